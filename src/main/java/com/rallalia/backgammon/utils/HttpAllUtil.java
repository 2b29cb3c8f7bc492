package com.rallalia.backgammon.utils;

import android.util.Log;

import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.ELogType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Requests to the game server. The paths are relative to baseUrl.
 */
public class HttpAllUtil {
    /**
     * The game server's base URL: the GAME_SERVER_URL environment variable when set, else
     * MainActivity.INTERFACE_URL().
     */
    public static String baseUrl = System.getenv("GAME_SERVER_URL");

    private static String getBaseUrl() {
        // Read on every request, so assigning baseUrl later, as Game does, takes effect at once;
        // null falls back to the activity's URL.
        return baseUrl != null ? baseUrl : MainActivity.getInstance().INTERFACE_URL();
    }

    public static String httpGet(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return readBody(conn);
    }

    /**
     * Returns the response body, or "" when the request fails.
     */
    public static String httpPost(String path, JSONObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // An HTTP error status makes getInputStream throw IOException, so a failed response
            // also yields "".
            return readBody(conn);
        } catch (IOException e) {
            Log.e(ELogType.TAG.getTypeValue(), ELogType.ERROR.getTypeValue() + "httpPost " + path + ": " + e);
            return "";
        }
    }

    public static String getEncodeValue(String value) {
        if (value == null) {
            return "";
        }
        // null becomes "" rather than "null", and spaces encode as "+". For example, "a b&c"
        // becomes "a+b%26c".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 at end of stream. Bytes are collected before decoding, so a multi-byte
        // character split across two 1024-byte reads still decodes correctly.
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
