/*
 * Stand-in for the game server's getCTime service, on 127.0.0.1. The URL in PlatformSDK stays as
 * it is: start() points http.proxyHost/http.proxyPort here, so its requests reach this server;
 * https goes here too, so that no request of the app leaves this machine.
 * GET /entrance/base/getCTime?channel=..&account=..&server=.. answers the unix time (seconds) at
 * which that account and server first asked. See README.md.
 */
package org.welvavan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private static HttpServer server;
    private static final Map<String, Long> createTimes = new ConcurrentHashMap<String, Long>();

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/entrance/base/getCTime", GameServer::getCTime);
            server.start();
        }
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    private static void getCTime(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String account = query.get("account");
        String serverId = query.get("server");
        byte[] body;
        int status;
        if (account == null || serverId == null) {
            status = 400;
            body = "account and server are required".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            long now = System.currentTimeMillis() / 1000;
            body = String.valueOf(createTimes.computeIfAbsent(account + "@" + serverId, key -> now))
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
