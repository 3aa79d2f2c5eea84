/*
 * Stub: xUtils 2's request parameters (not served by any registry). A file parameter makes the
 * body multipart/form-data (built with the served httpmime), otherwise it is form-urlencoded.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<NameValuePair> texts = new ArrayList<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        texts.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    /** Writes the body into the connection, with its content type. */
    public void writeTo(HttpURLConnection conn) throws IOException {
        HttpEntity entity;
        if (files.isEmpty()) {
            entity = new UrlEncodedFormEntity(texts, StandardCharsets.UTF_8);
        } else {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            for (NameValuePair text : texts) {
                builder.addTextBody(text.getName(), String.valueOf(text.getValue()),
                        ContentType.create("text/plain", StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                builder.addBinaryBody(file.getKey(), file.getValue());
            }
            entity = builder.build();
        }
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
        try (OutputStream out = conn.getOutputStream()) {
            entity.writeTo(out);
        }
    }
}
