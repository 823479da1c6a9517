/*
 * Two bitmap helpers. One re-encodes a bitmap as JPEG at falling quality until it fits the size
 * cap, then writes it to a file. The other averages each pixel with its neighbours to soften a
 * picture.
 */
package com.dy.yirenyibang.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving pictures for upload and blurring header backgrounds.
 */
public class GraphicUtils {

    /**
     * Writes the bitmap as a JPEG of at most about 100 KB to path.
     */
    public static void compressImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 100 and stops at the first encoding of at most 100 KB or
        // at quality 10, whichever comes first, so at most ten encodings run.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try {
            File file = new File(path);
            // Creates any missing folders in the path before opening the file.
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A box blur of the given radius over a copy of the bitmap (or the bitmap itself when
     * canReuseInBitmap).
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Samples a (2·radius+1)-pixel square around each pixel, e.g. 9 pixels for radius
                // 1, so the cost grows with the square of the radius.
                for (int dy = -radius; dy <= radius; dy++) {
                    // Edge coordinates are clamped, so border pixels repeat beyond the picture
                    // instead of being skipped.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int p = pix[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        // The unsigned shift keeps alpha in 0..255.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Writes to a separate array so later pixels average the original values, not
                // already blurred ones.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
