/*
 * Posts an encoded protobuf message in an HTTP POST and returns the reply body as bytes. The two
 * static methods use different stacks and share no state between calls. send uses
 * HttpURLConnection, streams the exact body length and lets I/O failures escape. httpSend uses the
 * Apache HttpClient with 10-second connect and read timeouts, and returns null for caught errors.
 */
package com.bralatia.moreapp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendProtocolBuffer {

    /**
     * 1024 * 1024 = 1,048,576 bytes, allocated once per read loop, so even a tiny reply costs a
     * full 1 MiB array.
     */
    static final int BUFFER_SIZE = 1024 * 1024;
    private static final int SO_TIMEOUT = 1000 * 10;
    private static final int REQUEST_TIMEOUT = 1000 * 10;

	/**
	 * URL parsing, connecting or writing can throw IOException, but once a status arrives it
	 * returns a body: the reply for 2xx, the error body otherwise. A caller cannot tell the two
	 * apart from the bytes alone.
	 */
	public static byte[] send(String path, byte[] messageBytes)
			throws IOException {
		boolean status = true;
		URL url = new URL(path);
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setRequestProperty("Content-Type",
				"application/x-protobuf");
		urlConnection.setRequestProperty("Accept", "application/x-protobuf");
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Connect-Length",
				Integer.toString(messageBytes.length));
		// Fixed-length mode streams the body without buffering it, and writing any byte count
		// other than messageBytes.length fails with an IOException.
		urlConnection.setFixedLengthStreamingMode(messageBytes.length);
		OutputStream out = urlConnection.getOutputStream();
		out.write(messageBytes);

		out.flush();
		// Blocks until the status line arrives; 200 to 299 count as success, so 204 succeeds while
		// 304 or 500 take the error branch.
		int status_num = urlConnection.getResponseCode();
		if (status_num < 200 || status_num >= 300) {
			status = false;

		}

		if (status) {
			InputStream is = urlConnection.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bufferMsg = new byte[BUFFER_SIZE];
			int count;
			// A read may return fewer than BUFFER_SIZE bytes, so only count bytes are copied each
			// pass, until -1 marks end of stream.
			while ((count = is.read(bufferMsg, 0, BUFFER_SIZE)) != -1) {
				outStream.write(bufferMsg, 0, count);
			}
			is.close();
			out.close();
			return outStream.toByteArray();
		} else {

			// getErrorStream() returns null when the server sent no error body; that body is empty.
			InputStream is = urlConnection.getErrorStream();
			if (is == null) {
				is = new ByteArrayInputStream(new byte[0]);
			}
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bufferMsg = new byte[BUFFER_SIZE];
			int count;
			while ((count = is.read(bufferMsg, 0, BUFFER_SIZE)) != -1) {
				outStream.write(bufferMsg, 0, count);
			}
			is.close();
			out.close();
			return outStream.toByteArray();
		}
	}

    /**
     * Only status exactly 200 yields bytes, so 201 or 204 return null like any failure. Protocol,
     * timeout, I/O and out-of-memory errors are printed and also return null.
     */
    public static byte[] httpSend(String path, byte[] messageBytes) {
        HttpPost httpRequest = new HttpPost(path);
        HttpParams httpParams = new BasicHttpParams();
        InputStream is = null;
        ByteArrayOutputStream outStream = null;

        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        httpRequest.setHeader("Content-Type",
                "application/x-protobuf");
        httpRequest.setHeader("Accept",
                "application/x-protobuf");
        // The length goes into client parameters, not request headers, so it is not sent on the
        // wire as a header.
        httpParams.setParameter("Connect-Length",
                Integer.toString(messageBytes.length));
        // Each call builds its own client around httpParams, which carry both timeouts, and
        // finally shuts its connection manager down.
        HttpClient httpclient = new DefaultHttpClient(httpParams);
        try {

            HttpEntity entity = new ByteArrayEntity(messageBytes);
            httpRequest.setEntity(entity);

            HttpResponse httpResponse = httpclient
                    .execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                is = httpResponse.getEntity().getContent();
                outStream = new ByteArrayOutputStream();
                byte[] bufferMsg = new byte[BUFFER_SIZE];
                int count;
                while ((count = is.read(bufferMsg, 0, BUFFER_SIZE)) != -1) {
                    outStream.write(bufferMsg, 0, count);
                }
                is.close();
                outStream.close();
                return outStream.toByteArray();

            } else {
                return null;
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            // This covers early exits such as a timeout inside the read loop, where is was opened
            // but never closed.
            try {
                if (is != null) {
                    is.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            httpclient.getConnectionManager().shutdown();
        }
    }
}
