/*
 * Stand-in for the game's servers (www.wordgame.example, www.ranking.example, www.scoreserver.example,
 * www.game-server.example and www.appvendor.example, all on port 46436), which can't be had here. It
 * answers the requests the app makes, in the forms the app parses, over HTTPS on 127.0.0.1 only. Its
 * version, notice and partner page come from gameserver.properties; the scores it lists are only those
 * it was sent. The JVM reaches it through -Djdk.net.hosts.file and trusts its key through
 * -Djavax.net.ssl.trustStore (both set by the pom); stub.keystore and stub.password name its key.
 */
package com.zalrotro.korea.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

    public static final int PORT = 46436;

    /** Loaded from gameserver.properties; may be changed while the server runs. */
    public final Properties settings = new Properties();

    /** Received scores, each {date, name, count}. */
    private final List<String[]> scores = new ArrayList<>();
    private HttpsServer server;

    public static GameServer start(String settingsFile) throws Exception {
        GameServer gameServer = new GameServer();
        try (InputStream in = new FileInputStream(settingsFile)) {
            gameServer.settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        gameServer.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        gameServer.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        gameServer.server.createContext("/", gameServer::handle);
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestURI().toString();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        switch (target) {
            case "/appVersion/version.word.txt":
                // char 0 is the notice code, chars 7 to 9 the version
                reply = String.format("%.1s word %03d", settings.getProperty("notice.code"),
                        Integer.parseInt(settings.getProperty("app.version").trim()));
                break;
            case "/ScoreData/message.txt":
                reply = settings.getProperty("notice");
                break;
            case "/adData/app.url.txt":
                reply = settings.getProperty("partner.url");
                break;
            case "/api/v2/q-00b":
                // the first element's count is the month number
                reply = result(jsonArray(List.<String[]>of(new String[]{form.getOrDefault("n", ""),
                        String.valueOf(LocalDate.now().getMonthValue())})));
                break;
            case "/api/v2/u-00r":
                reply = storeScore(form);
                break;
            case "/api/v2/q-00r":
                reply = result(scores.isEmpty() ? "ERROR" : jsonArray(sortedScores()));
                break;
            case "//ScoreData/totalranking.txt":
                StringBuilder text = new StringBuilder();
                for (String[] score : scores) {
                    text.append(score[0]).append("--").append(score[1]).append("--").append(score[2]).append("--");
                }
                reply = text.toString();
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String storeScore(Map<String, String> form) {
        String name = form.get("n");
        String count = form.get("c");
        if (name == null || count == null || !count.matches("\\d+")) {
            return result("ERROR");
        }
        scores.add(new String[]{form.getOrDefault("vd", ""), name, count});
        return result("OK");
    }

    /** {name, count} pairs, best first. */
    private List<String[]> sortedScores() {
        List<String[]> sorted = new ArrayList<>();
        for (String[] score : scores) {
            sorted.add(new String[]{score[1], score[2]});
        }
        sorted.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
        return sorted;
    }

    private static String jsonArray(List<String[]> rows) {
        StringBuilder array = new StringBuilder("[");
        for (String[] row : rows) {
            if (array.length() > 1) {
                array.append(',');
            }
            array.append("{\"name\":\"").append(URLEncoder.encode(row[0], StandardCharsets.UTF_8))
                    .append("\",\"count\":\"").append(row[1]).append("\"}");
        }
        return array.append(']').toString();
    }

    /** {"result": text}, the text quoted as a JSON string. */
    private static String result(String text) {
        return "{\"result\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
