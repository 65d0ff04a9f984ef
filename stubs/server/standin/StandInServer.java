/*
 * Stands in for the outside sites the app talks to: the translation sites (Utibet, Fantizi, the
 * nhxz.com web dictionary, Niutrans, Baidu), the feedback server with its update check, and the
 * crash-report endpoint. The app keeps its own addresses: the JVM proxy setting sends its plain-http
 * requests here, and the server routes them by Host and path. It translates on glossary.txt.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    /** Crash reports as posted (ACRA's JSON). */
    public static final List<String> crashReports = new CopyOnWriteArrayList<>();
    /** Submitted feedback in the shape the list returns (id, type, content, date, ...), oldest first. */
    public static final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();

    /**
     * Only these three language codes are accepted here, far fewer than the NiuTrans service
     * supports.
     */
    private static final List<String> NIUTRANS_CODES = Arrays.asList("ti", "zh", "en");
    /**
     * Only zh and en are accepted here. Baidu's API takes many more language codes and "auto" for
     * detection, and here every other code gets the "400" error.
     */
    private static final List<String> BAIDU_CODES = Arrays.asList("zh", "en");
    private static final String NIUTRANS_KEY = "YOUR_NIUTRANS_API_KEY";
    private static final String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";
    private static final String BAIDU_KEY = "YOUR_BAIDU_SECRET_KEY";
    private static final Gson GSON = new Gson();

    /** One word map per language (0 Tibetan, 1 Chinese, 2 English, lower-cased), key to its entry. */
    private static final List<Map<String, String[]>> words = new ArrayList<>();
    private static int longest;
    private static HttpServer server;

    /** Starts on a free port of 127.0.0.1 and returns it. */
    public static int start() throws IOException {
        if (words.isEmpty()) {
            loadGlossary();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Sends the JVM's plain-http requests (OkHttp, HttpURLConnection) to the server on this port. */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Stops answering; the proxy setting stays, so requests then fail to connect. */
    public static void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange);
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        switch (host + path) {
            case "mt.utibet.edu.cn/mt": {
                int from = "ct".equals(params.get("lang")) ? 1 : 0;
                String src = params.getOrDefault("src", "");
                reply(exchange, "text/html", "<html><body><form method=\"post\" action=\"mt\">"
                        + "<textarea name=\"src\" id=\"txt1\">" + src + "</textarea>"
                        + "<textarea name=\"dst\" id=\"txt2\">" + translate(src, from, 1 - from)
                        + "</textarea></form></body></html>");
                return;
            }
            case "www.fantizi5.com/fanyi/zangwen/h.asp": {
                int from = "ct".equals(params.get("inway")) ? 1 : 0;
                reply(exchange, "text/plain", "Www.fantizi5.com " + translate(params.getOrDefault("input", ""), from, 1 - from));
                return;
            }
            case "www.nhxz.com/zangwen/fanyi.php": {
                int from = "待翻译中文".equals(params.get("from")) ? 1 : 0;
                int to = "翻译成藏文".equals(params.get("to")) ? 0 : 1;
                String dst = translate(params.getOrDefault("text", ""), from, to)
                        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                reply(exchange, "text/html", "<html><body><div class=\"result\" id=\"entxt\">"
                        + "<p><font color=\"red\">译文：</font></p><p><font>" + dst + "</font></p></div>\n"
                        + "<mip-form method=\"post\" url=\"zangwen/fanyi.php\" target=\"_self\">"
                        + "<textarea name=\"text\"></textarea></mip-form></body></html>");
                return;
            }
            case "api.niutrans.com/NiuTransServer/translation": {
                int from = NIUTRANS_CODES.indexOf(params.get("from"));
                int to = NIUTRANS_CODES.indexOf(params.get("to"));
                Map<String, Object> json = new LinkedHashMap<>();
                if (!NIUTRANS_KEY.equals(params.get("apikey"))) {
                    error(json, "401", "apikey is not valid");
                } else if (from < 0 || to < 0 || from == to || params.getOrDefault("src_text", "").isEmpty()) {
                    error(json, "400", "src_text, from or to is not valid");
                } else {
                    json.put("from", params.get("from"));
                    json.put("to", params.get("to"));
                    json.put("tgt_text", translate(params.get("src_text"), from, to));
                }
                reply(exchange, "application/json", GSON.toJson(json));
                return;
            }
            case "api.fanyi.baidu.com/api/trans/vip/translate": {
                int from = BAIDU_CODES.indexOf(params.get("from")) + 1;
                int to = BAIDU_CODES.indexOf(params.get("to")) + 1;
                String q = params.getOrDefault("q", "");
                Map<String, Object> json = new LinkedHashMap<>();
                if (!BAIDU_APP_ID.equals(params.get("appid"))
                        || !md5(BAIDU_APP_ID + q + params.get("salt") + BAIDU_KEY).equals(params.get("sign"))) {
                    // Baidu's real API reports failures with its own five-digit error codes; this
                    // stub answers "401" for a wrong appid and a wrong sign alike, and "400"
                    // otherwise.
                    error(json, "401", "sign is not valid");
                } else if (from < 1 || to < 1 || q.isEmpty()) {
                    error(json, "400", "q, from or to is not valid");
                } else {
                    Map<String, String> pair = new LinkedHashMap<>();
                    pair.put("src", q);
                    pair.put("dst", translate(q, from, to));
                    json.put("from", params.get("from"));
                    json.put("to", params.get("to"));
                    // Baidu's API returns one trans_result entry per line of q; this stub always
                    // returns a single entry for the whole text.
                    json.put("trans_result", Collections.singletonList(pair));
                }
                reply(exchange, "application/json", GSON.toJson(json));
                return;
            }
            case "feedback-service.example/api/v1/feedback/add": {
                Map<String, Object> feedback = new LinkedHashMap<>();
                feedback.put("id", feedbacks.size() + 1);
                feedback.put("type", Integer.parseInt(params.getOrDefault("type", "0")));
                feedback.put("content", params.get("feedback"));
                feedback.put("particulars", params.get("particulars"));
                feedback.put("phone", params.get("phone"));
                feedback.put("destEmail", params.get("email"));
                feedback.put("androidKey", params.get("androidKey"));
                feedback.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                feedback.put("readState", 0);
                feedback.put("replyState", 0);
                feedbacks.add(feedback);
                result(exchange, String.valueOf(feedback.get("id")));
                return;
            }
            case "feedback-service.example/api/v1/feedback/list/allByAndroid": {
                List<Map<String, Object>> own = new ArrayList<>();
                for (Map<String, Object> feedback : feedbacks) {
                    if (feedback.get("androidKey") != null && feedback.get("androidKey").equals(params.get("androidKey"))) {
                        own.add(0, feedback);
                    }
                }
                int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
                int start = Math.max(Integer.parseInt(params.getOrDefault("page", "1")) - 1, 0) * limit;
                result(exchange, own.subList(Math.min(start, own.size()), Math.min(start + limit, own.size())));
                return;
            }
            case "feedback-service.example/api/v1/feedback/signListDot": {
                boolean unread = false;
                for (Map<String, Object> feedback : feedbacks) {
                    unread |= feedback.get("androidKey") != null && feedback.get("androidKey").equals(params.get("androidKey"))
                            && feedback.get("replyState").equals(1) && feedback.get("readState").equals(0);
                }
                result(exchange, unread);
                return;
            }
            case "feedback-service.example/api/v1/feedback/feedbackUser": {
                // Opening one's feedback marks it read.
                for (Map<String, Object> feedback : feedbacks) {
                    if (String.valueOf(feedback.get("id")).equals(params.get("id"))) {
                        feedback.put("readState", 1);
                        result(exchange, feedback);
                        return;
                    }
                }
                result(exchange, null);
                return;
            }
            case "feedback-service.example/api/v1/feedback/getKey": {
                Map<String, String> key = new LinkedHashMap<>();
                key.put("key", md5(params.get("key") + params.get("secretkey")));
                result(exchange, key);
                return;
            }
            case "feedback-service.example/api/v1/update/check":
                // No release is published here, so there is never a newer version.
                result(exchange, null);
                return;
            case "errlog.example/api/v1/ErrLog/add":
                crashReports.add(new String(body, StandardCharsets.UTF_8));
                reply(exchange, "application/json", "{\"code\":0}");
                return;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
        }
    }

    /**
     * Longest entry first at each place; a Tibetan or English entry must end on a syllable or word
     * end. Words not in the glossary pass through unchanged.
     */
    static String translate(String text, int from, int to) {
        Map<String, String[]> map = words.get(from);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '་' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int len = Math.min(longest, text.length() - i);
            String[] entry = null;
            while (len > 0 && !fits(entry = map.get(key(text.substring(i, i + len), from)), to, text, i + len)) {
                len--;
            }
            String piece;
            if (len > 0) {
                piece = entry[to];
            } else {
                len = 1;
                while (isWordChar(c) && i + len < text.length() && isWordChar(text.charAt(i + len))
                        && isTibetan(c) == isTibetan(text.charAt(i + len))) {
                    len++;
                }
                piece = text.substring(i, i + len);
            }
            char first = piece.charAt(0);
            if (out.length() > 0 && isWordChar(first)) {
                char last = out.charAt(out.length() - 1);
                if (isWordChar(last)) {
                    out.append(isTibetan(last) && isTibetan(first) ? '་' : ' ');
                } else if (to == 2 && !Character.isWhitespace(last) || last == '།') {
                    out.append(' ');
                }
            } else if (piece.length() == 1 && !Character.isLetter(first) && out.toString().endsWith(piece)) {
                // A phrase that brings its own closing mark is not closed twice.
                piece = "";
            }
            out.append(piece);
            i += len;
        }
        return out.toString();
    }

    private static boolean fits(String[] entry, int to, String text, int end) {
        return entry != null && !entry[to].isEmpty() && (end == text.length()
                || !isWordChar(text.charAt(end)) || !isWordChar(text.charAt(end - 1)));
    }

    /** Tibetan letters and signs, and letters or digits of the Latin and other small scripts. */
    private static boolean isWordChar(char c) {
        return isTibetan(c) || (c < 0x3000 && Character.isLetterOrDigit(c));
    }

    private static boolean isTibetan(char c) {
        return c >= 0x0F20 && c <= 0x0FBC;
    }

    private static String key(String word, int lang) {
        return lang == 2 ? word.toLowerCase(Locale.ROOT) : word;
    }

    private static void loadGlossary() throws IOException {
        for (int lang = 0; lang < 3; lang++) {
            words.add(new HashMap<String, String[]>());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("glossary.txt"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] entry = line.split("\\|", -1);
            for (int lang = 0; lang < 3; lang++) {
                String word = key(entry[lang], lang);
                String bare = word.replaceAll("[།。？！，.?!,]+$", "");
                for (String k : new String[]{word, bare}) {
                    if (!k.isEmpty() && !words.get(lang).containsKey(k)) {
                        words.get(lang).put(k, entry);
                        longest = Math.max(longest, k.length());
                    }
                }
            }
        }
        reader.close();
    }

    private static void error(Map<String, Object> json, String code, String message) {
        json.put("error_code", code);
        json.put("error_msg", message);
    }

    /** The feedback server's envelope: code 0 with the data, or code 1 when there is none to give. */
    private static void result(HttpExchange exchange, Object data) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", data == null ? 1 : 0);
        json.put("msg", data == null ? "not found" : "ok");
        json.put("data", data);
        reply(exchange, "application/json", GSON.toJson(json));
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
