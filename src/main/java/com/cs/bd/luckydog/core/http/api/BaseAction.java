package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import flow.frame.async.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the redeem server at LuckyDogCore's server address, run by exec (off the main
 * thread, e.g. through async()). The server answers {"code": 0, "data": ...} on success; another
 * code becomes an ApiException carrying it.
 *
 * @param <Output> the data read from the answer
 */
public abstract class BaseAction<Output> extends Task<Void, Output> {

    public static final String TAG = "BaseAction";

    protected static final Gson GSON = new Gson();

    private static final int TIMEOUT_MS = 15000;

    private final String mPath;
    private final Type mDataType;

    /**
     * @param path     the path and query after the server address, e.g. "/api/v2/goods?type=1"
     * @param dataType what Gson reads the answer's data as
     */
    protected BaseAction(String path, Type dataType) {
        mPath = path;
        mDataType = dataType;
    }

    /**
     * The body of a POST; null (the default) sends a GET.
     */
    @Nullable
    protected byte[] getBody() throws IOException {
        return null;
    }

    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * Sets extra headers on a POST, given its body.
     */
    protected void onPost(HttpURLConnection connection, byte[] body) throws Exception {
    }

    @Override
    public Output exec(Void input) throws Exception {
        String url = LuckyDogCore.getInstance().getParams().getServerUrl() + mPath;
        LogUtils.d(TAG, "request " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            byte[] body = getBody();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                connection.setRequestProperty("Content-Type", getContentType());
                onPost(connection, body);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            String text = new String(readAll(connection.getInputStream()), "UTF-8");
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            int code = answer.get("code").getAsInt();
            if (code != 0) {
                JsonElement msg = answer.get("msg");
                throw new ApiException(code, msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "");
            }
            return read(answer.get("data"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Turns the answer's data into the output; by default Gson reads it as the data type.
     */
    @SuppressWarnings("unchecked")
    protected Output read(JsonElement data) {
        return (Output) GSON.fromJson(data, mDataType);
    }

    /**
     * Reads the stream to its end and closes it.
     */
    protected static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
