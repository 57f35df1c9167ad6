/*
 * Loads a named asset into a String, copying its stream in chunks and decoding all bytes as UTF-8
 * at the end.
 */
package com.evtaren.app.commons;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsHelper {

    /**
     * Reads the whole asset as UTF-8 text.
     */
    public static String assetToString(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once, after the loop, keeps intact any multi-byte character split across
            // two reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
