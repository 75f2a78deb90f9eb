package com.fenlenia.lsplat.work.net;

import com.fenlenia.lsplat.work.api.HttpAPI;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.log.KLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Asks the cloud: a JSON POST to its address + api, answered by {"code", "msg", "data"}. */
public class HttpRequest {
    /** The code of a request that got no answer. */
    public static final int NO_ANSWER = -1;

    /**
     * Sends the fields that params names; with fromJson their values come from json, a field that
     * json lacks keeps the map's value. Tries up to tries times while no answer comes. The reply's
     * code becomes the Result's; on 0 its object is the reply, otherwise the reply's message. With no
     * answer the code is NO_ANSWER and the object the last failure's message.
     */
    public Result commonRequest(Map<String, Object> params, String json, String api, int cmd, int tries, boolean fromJson) {
        // Built once and sent unchanged on every try.
        JSONObject body = new JSONObject();
        try {
            // With fromJson off, or a null or empty json, nothing overrides, so every field keeps
            // its map value.
            JSONObject values = fromJson && json != null && !json.isEmpty() ? new JSONObject(json) : new JSONObject();
            // Only params' keys are sent. With json {"type":"line","other":1} and fields {type:"",
            // token:"kept"}, the body is {type:"line", token:"kept"} and "other" is dropped.
            for (Map.Entry<String, Object> field : params.entrySet()) {
                body.put(field.getKey(), values.has(field.getKey()) ? values.get(field.getKey()) : field.getValue());
            }
        } catch (JSONException e) {
            // A malformed json ends the call with code 10004 before any request goes out.
            return Result.getFastResult(10004, cmd).setObj(e.getMessage());
        }
        String failure = null;
        // With tries 0 or less, nothing is sent and the result is NO_ANSWER with a null object.
        for (int i = 0; i < tries; i++) {
            try {
                // Only an I/O failure or an unparsable reply leads to another try. Any parsed
                // reply returns at once, even one whose code is non-zero.
                JSONObject reply = new JSONObject(post(HttpAPI.getCloudUrl() + api, body.toString()));
                // A reply without "code" reports NO_ANSWER but is not retried.
                int code = reply.optInt("code", NO_ANSWER);
                return Result.getFastResult(code, cmd).setObj(code == 0 ? reply : reply.optString("msg"));
            } catch (IOException | JSONException e) {
                KLog.getInstance().e("commonRequest %s: %s", api, e).print();
                // After any failed try this is non-null: a failure with no message gives the text
                // "null".
                failure = String.valueOf(e.getMessage());
            }
        }
        return Result.getFastResult(NO_ANSWER, cmd).setObj(failure);
    }

    private String post(String url, String body) throws IOException {
        // Each try opens a fresh connection.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 5 s, and each read up to 10 s.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        // Writing a body turns the default GET into a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The request body is written and closed before the status is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // From 400 on, getInputStream would throw, so the error stream is read instead. That way
        // the cloud's JSON error body still yields its code and msg.
        try (InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            // Decoded as UTF-8, the same charset the request declares.
            return reply.toString("UTF-8");
        } finally {
            // Runs even when reading fails, so no connection is left open.
            connection.disconnect();
        }
    }
}
