package com.bralatia.moreapp.server;

import com.bralatia.moreapp.protocol.buffer.MoreAppInfo;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the "more apps" server that PBClientTest talks to (not the real service): a small
 * HTTP server speaking the MoreAppInfo messages. /pbtest/getList.do answers an AppRequest with up
 * to num apps of its language, read from apps.tsv; /pbtest/sendLog.do records the AppLogRequest
 * (a click) and answers a BaseResponse with status 0.
 * Run: java com.bralatia.moreapp.server.MoreAppServer [port [apps file]]
 */
public class MoreAppServer {

    /**
     * The app list shipped beside this class, relative to the project directory.
     */
    public static final String APPS = "stubs/com/bralatia/moreapp/server/apps.tsv";

    private final HttpServer server;
    /**
     * Lines of the app list: language, id, package, name.
     */
    private final List<String[]> apps = new ArrayList<>();
    private final List<MoreAppInfo.AppLogRequest> clicks = Collections.synchronizedList(new ArrayList<MoreAppInfo.AppLogRequest>());

    /**
     * Reads the app list and starts serving on the port (0 picks a free one).
     */
    public MoreAppServer(int port, String appsFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(appsFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                apps.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/pbtest/getList.do", this::getList);
        server.createContext("/pbtest/sendLog.do", this::sendLog);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The clicks logged so far, oldest first.
     */
    public List<MoreAppInfo.AppLogRequest> getClicks() {
        return clicks;
    }

    public void stop() {
        server.stop(0);
    }

    private void getList(HttpExchange exchange) throws IOException {
        MoreAppInfo.AppRequest request = MoreAppInfo.AppRequest.parseFrom(exchange.getRequestBody());
        MoreAppInfo.AppRespone.Builder response = MoreAppInfo.AppRespone.newBuilder();
        for (String[] app : apps) {
            if (response.getAdInfoesCount() < request.getNum() && app[0].equals(request.getLang())) {
                response.addAdInfoes(MoreAppInfo.AppRespone.AdInfo.newBuilder()
                        .setId(Integer.parseInt(app[1])).setPack(app[2]).setName(app[3]));
            }
        }
        reply(exchange, response.build());
    }

    private void sendLog(HttpExchange exchange) throws IOException {
        MoreAppInfo.AppLogRequest request = MoreAppInfo.AppLogRequest.parseFrom(exchange.getRequestBody());
        clicks.add(request);
        System.out.println("click cid " + request.getCid() + " from " + request.getPack() + " (" + request.getBrand()
                + " " + request.getModel() + ", " + request.getMac() + ")");
        reply(exchange, MoreAppInfo.BaseResponse.newBuilder().setStatus(0).setMsg("ok").build());
    }

    private static void reply(HttpExchange exchange, MessageLite message) throws IOException {
        byte[] bytes = message.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        // -1: no body (an empty list serializes to no bytes)
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        MoreAppServer server = new MoreAppServer(port, args.length > 1 ? args[1] : APPS);
        System.out.println("more-apps stand-in listening on http://localhost:" + server.getPort());
    }
}
