/*
 * Drains an input stream into memory and decodes it as one UTF-8 string.
 */
package cn.brivara.global.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = is) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Decoding only after every byte is gathered keeps multi-byte characters that were split
        // across two buffers intact.
        return out.toString("UTF-8");
    }
}
