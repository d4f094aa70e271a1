/*
 * Runs SendProtocolBuffer against one local MoreAppServer shared by every test: the client
 * program's list-then-click run, list sizes and order by language, the httpSend transport, and an
 * error reply with no body. The server's click log lives across all tests, so the single click
 * checked below holds only while no other test clicks.
 */
package com.bralatia.moreapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralatia.moreapp.client.PBClientTest;
import com.bralatia.moreapp.protocol.buffer.MoreAppInfo;
import com.bralatia.moreapp.server.MoreAppServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;

public class SendProtocolBufferTest {

    private static MoreAppServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MoreAppServer(0, MoreAppServer.APPS);
        // The real port is read back with getPort, so base holds the address the server listens
        // on.
        base = "http://localhost:" + server.getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Only lang and num vary; id 1 and pack "p" are fixed for every request.
     */
    private static MoreAppInfo.AppRespone list(String lang, int num) throws Exception {
        byte[] request = MoreAppInfo.AppRequest.newBuilder().setId(1).setPack("p").setLang(lang).setNum(num).build()
                .toByteArray();
        return MoreAppInfo.AppRespone.parseFrom(SendProtocolBuffer.send(base + "/pbtest/getList.do", request));
    }

    @Test
    public void clientListsAppsThenLogsClick() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The client prints its results; System.out is swapped for a UTF-8 buffer and restored in
        // finally, even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            PBClientTest.main(new String[]{base});
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString("UTF-8");
        // The split count minus one is how often "adInfo is :" was printed: three apps.
        assertEquals(3, printed.split("adInfo is :").length - 1);
        assertTrue(printed, printed.contains("status: 0"));
        // One logged click, carrying the package and cid that the client sent.
        assertEquals(1, server.getClicks().size());
        assertEquals("com.rcplatform.hk", server.getClicks().get(0).getPack());
        assertEquals(100001, server.getClicks().get(0).getCid());
    }

    @Test
    public void listHoldsUpToNumAppsOfTheLanguage() throws Exception {
        // num caps the count and keeps the server's order; num 0 gives an empty list.
        MoreAppInfo.AppRespone two = list("en", 2);
        assertEquals(2, two.getAdInfoesCount());
        assertEquals("Notes", two.getAdInfoes(0).getName());
        assertEquals("Weather", two.getAdInfoes(1).getName());
        assertEquals("计算器", list("cn", 5).getAdInfoes(2).getName());
        assertEquals(0, list("en", 0).getAdInfoesCount());
    }

    @Test
    public void apacheTransportReachesServerAndGivesNullOnError() throws Exception {
        byte[] request = MoreAppInfo.AppRequest.newBuilder().setLang("en").setNum(5).build().toByteArray();
        byte[] reply = SendProtocolBuffer.httpSend(base + "/pbtest/getList.do", request);
        assertEquals(3, MoreAppInfo.AppRespone.parseFrom(reply).getAdInfoesCount());
        // An unknown path gives null from httpSend instead of an exception.
        assertNull(SendProtocolBuffer.httpSend(base + "/pbtest/none.do", request));
    }

    @Test
    public void anErrorWithoutBodyGivesAnEmptyReply() throws Exception {
        HttpServer busy = HttpServer.create(new InetSocketAddress(0), 0);
        busy.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body, so send returns a zero-length array.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        try {
            byte[] request = MoreAppInfo.AppRequest.newBuilder().setLang("en").setNum(5).build().toByteArray();
            String url = "http://localhost:" + busy.getAddress().getPort() + "/pbtest/getList.do";
            assertEquals(0, SendProtocolBuffer.send(url, request).length);
        } finally {
            // stop(0) stops at once, without waiting for open exchanges.
            busy.stop(0);
        }
    }
}
