/*
 * Turns a map of file paths into File objects and hands the upload to UploadImage.sendFile, which
 * builds and sends the request.
 */
package cn.brivara.global.httpclients;

import cn.brivara.global.core.http.UploadImage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpUploadFile {

    /**
     * One multipart/form-data POST of the text fields and the files (part name = key, file =
     * path); answers the server's body, or "" when no server answers.
     */
    public static String formUpload(String urlStr, Map<String, String> textMap, Map<String, String> fileMap,
                                    String contentType) {
        Map<String, File> files = new HashMap<String, File>();
        for (Map.Entry<String, String> file : fileMap.entrySet()) {
            // Each path becomes a File as given, without checking that it exists.
            files.put(file.getKey(), new File(file.getValue()));
        }
        try {
            return UploadImage.sendFile(urlStr, textMap, files);
        } catch (IOException e) {
            // Failures are printed and returned as "", so an empty reply and a failed request look
            // the same.
            e.printStackTrace();
            return "";
        }
    }
}
