/*
 * Builds multipart POST bodies with Apache HttpClient and returns the response body as text.
 * uploadFile and post both pass through sendFile, which owns the request from building to reading.
 * Text parts go in first, then file parts, each in the order their map iterates.
 */
package cn.brivara.global.core.http;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Multipart uploads of text fields and files. */
public class UploadImage {

    /** POSTs the fields and files (each part named by its key); answers the server's body. */
    public static String sendFile(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each text part declares UTF-8, so non-ASCII values reach the server intact.
            builder.addTextBody(param.getKey(), param.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // The part takes its file name from the File and gets a generic binary content type.
            builder.addBinaryBody(file.getKey(), file.getValue());
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        // The body is read into a String before try-with-resources closes the client, and a
        // response with any status code comes back the same way.
        try (DefaultHttpClient client = new DefaultHttpClient()) {
            return EntityUtils.toString(client.execute(post).getEntity(), StandardCharsets.UTF_8);
        }
    }

    /** POSTs the file (part "file"); answers the server's body, or "" when no server answers. */
    public static String uploadFile(File file, String url) {
        try {
            return sendFile(url, java.util.Collections.<String, String>emptyMap(), java.util.Collections.singletonMap("file", file));
        } catch (IOException e) {
            // Every IOException ends as "", so a failed upload and an empty reply look the same to
            // callers.
            return "";
        }
    }

    /** The same upload; the server answers "ok" on success. */
    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        return sendFile(url, params, files);
    }
}
