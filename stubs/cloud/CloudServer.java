// Stand-in for the app's cloud, a separate server that is not to be had here: a small program on
// the JDK's HTTP server. It keeps the alarm events it is given, answers the alarm device list, one
// event by am_id, the third-party sign-in and the order calls. As a billing stand-in it answers
// every order unpaid unless a test's own call (markPaid) has marked that order paid. It also serves
// the events' pictures from stubs/cloud/pic/.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudServer {
    private static final File PICTURES = new File("stubs/cloud/pic");
    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();
    private final Set<String> paid = new HashSet<>();
    private final AtomicInteger orders = new AtomicInteger();

    private CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on this machine's port, with the events of a JSON array file (or none). */
    public static CloudServer start(int port, File eventsFile) throws IOException, JSONException {
        CloudServer cloud = new CloudServer(port);
        if (eventsFile != null) {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(eventsFile.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) cloud.addEvent(list.getJSONObject(i));
        }
        cloud.server.start();
        return cloud;
    }

    /** An event: device_id, device_name, am_id, type, create_time (UTC), pic. */
    public synchronized void addEvent(JSONObject event) {
        events.add(event);
    }

    /** A test's own call: the order (order_id, txn_id, or the device_id of a gift) is paid. */
    public synchronized void markPaid(String order) {
        paid.add(order);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/pic/")) {
            File picture = new File(PICTURES, new File(path).getName());
            byte[] bytes = picture.isFile() ? Files.readAllBytes(picture.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null) out.write(bytes);
            }
            return;
        }
        JSONObject reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(text.isEmpty() ? "{}" : text));
        } catch (JSONException e) {
            reply = error(10004, "bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "alarm/device_list": {
                Map<String, JSONObject> devices = new LinkedHashMap<>();
                for (JSONObject event : events) {
                    devices.put(event.optString("device_id"), new JSONObject().put("device_id", event.optString("device_id"))
                            .put("device_name", event.optString("device_name")));
                }
                return ok(new JSONArray(devices.values()));
            }
            case "alarm/event":
                for (JSONObject event : events) {
                    if (event.optString("am_id").equals(request.optString("am_id"))) return ok(event);
                }
                return error(40004, "no event " + request.optString("am_id"));
            case "user/third_login":
                if (request.optString("token").isEmpty()) return error(30002, "no token from " + request.optString("type"));
                return ok(new JSONObject().put("user_id", request.optString("type") + "_" + digest(request.optString("token")).substring(0, 12)));
            case "pay/wechat_order": {
                JSONObject order = new JSONObject().put("order_id", "WX" + orders.incrementAndGet())
                        .put("appid", "wx_stand_in_app").put("partnerid", "stand_in_partner")
                        .put("prepayid", "prepay_" + orders.get()).put("package", "Sign=WXPay")
                        .put("noncestr", digest(request.toString() + orders.get()).substring(0, 16))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return ok(order.put("sign", digest(order.toString())));
            }
            case "pay/check_wechat_order":
                return checked(request.optString("order_id"));
            case "pay/check_paypal_order":
                return checked(request.optString("txn_id"));
            case "pay/gift":
                return checked(request.optString("device_id"));
            default:
                return error(40400, "no such path " + path);
        }
    }

    private JSONObject checked(String order) throws JSONException {
        if (!paid.contains(order)) return ok(new JSONObject().put("check_result", "0").put("end_time", ""));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String end = format.format(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        return ok(new JSONObject().put("check_result", "1").put("end_time", end));
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
