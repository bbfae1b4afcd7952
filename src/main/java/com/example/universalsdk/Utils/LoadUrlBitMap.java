/*
 * Fetches an image over HTTP, with connect and read limits of 5000 ms each, and decodes the bytes
 * into a Bitmap.
 */
package com.example.universalsdk.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and decodes it; blocking, so call it off the UI thread.
 */
public class LoadUrlBitMap {
    /**
     * @return the decoded image, or null when the address is missing, unreachable or not an image
     */
    public Bitmap getHttpBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The stream closes before the finally block disconnects; decodeStream gives null when
            // the bytes are not an image.
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
