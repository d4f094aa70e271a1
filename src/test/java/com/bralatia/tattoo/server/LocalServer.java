package com.bralatia.tattoo.server;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

/**
 * Runs the TattooServer replacement for tests, one per JVM, at the address of the system
 * property tattoo.server that Constants reads; with no such property it picks a free port and
 * sets it. Constants reads the property when the application starts, so call this first
 * (from @BeforeClass).
 */
public class LocalServer {

    public static String start() throws IOException {
        String url = System.getProperty("tattoo.server");
        if (url == null) {
            url = "http://127.0.0.1:" + new TattooServer(0, TattooServer.STICKERS).getPort();
            System.setProperty("tattoo.server", url);
        } else {
            try {
                new TattooServer(URI.create(url).getPort(), TattooServer.STICKERS);
            } catch (BindException running) {
                // started before, in this JVM or by hand
            }
        }
        return url;
    }
}
