/*
 * Reads whole texts, from assets or any stream, as UTF-8; NetApiClient uses readText for server
 * answers.
 */
package com.wf.sdk.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ConfigFileUtil {
    private static final String TAG = ConfigFileUtil.class.getSimpleName();

    /**
     * The text of an asset file, or "" when it is missing or can't be read.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        // try-with-resources closes the asset. A missing file, a read failure and an empty file
        // all give "", so callers can't tell them apart.
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            LogUtil.iT(TAG, "no asset " + fileName);
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readText(InputStream in) throws IOException {
        // All bytes are gathered before decoding, so a multi-byte character split across two
        // 1024-byte reads still decodes whole. The stream stays open for the caller to close.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
