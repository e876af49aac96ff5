package com.rensalia.aon.utils.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final int DEFAULTINSAMPLESIZE = 1;
    private static final int QUALITY_HIGH = 100;

    // Computes the sample size for downscaling a bitmap by the given scale:
    // a power of two up to 8, otherwise a multiple of 8.
    public static int computeSampleSize(float scale) {
        int roundedSize;
        // A zero or negative scale cannot be inverted into a sample size, so no downsampling is
        // applied.
        if (scale <= 0) {
            return DEFAULTINSAMPLESIZE;
        } else {
            // Example: scale 0.4 gives ceil(2.5) = 3, which nextPowerOf2 raises to 4.
            roundedSize = (int) Math.ceil(1.0f / scale);
            // Keeps the size at least 1. An infinite scale would otherwise give ceil(0) = 0.
            roundedSize = DEFAULTINSAMPLESIZE > roundedSize ? DEFAULTINSAMPLESIZE : roundedSize;
            if (roundedSize <= 8) {
                roundedSize = nextPowerOf2(roundedSize);
            } else {
                // Rounds up to a multiple of 8, e.g. 10 becomes 16.
                roundedSize = 8 * ((roundedSize + 7) / 8);
            }
        }
        return roundedSize;
    }

    /**
     * 功能描述: 将图片编码成Base64
     *
     * @param image 图片信息
     * @return Base64图片
     */
    public static String encodeImage(Bitmap image) {
        // Stays null when the bitmap is null.
        String imageEncoded = null;
        if (image != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG carries no alpha channel, so transparent pixels lose their transparency.
            image.compress(Bitmap.CompressFormat.JPEG, QUALITY_HIGH, bos);
            imageEncoded = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            try {
                bos.close();
            } catch (IOException e) {
                CVLog.e(TAG, e.getMessage());
            }
        }
        return imageEncoded;
    }

    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            return Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * Picks the smaller ratio so both sides fit within sideLength, e.g. 5120x2560 with 2560 gives
     * 0.5. Ratios above 1 enlarge the image.
     */
    public static float getScaleBySideLength(int width, int height, int sideLength) {
        float widthScale = sideLength / (float) width;
        float heightScale = sideLength / (float) height;
        return widthScale > heightScale ? heightScale : widthScale;
    }

    /**
     * Returns the smallest power of two greater than or equal to n.
     */
    private static int nextPowerOf2(int n) {
        // Callers in this class pass only 1 to 8, and for those the result is at least n: 3
        // gives 4, 4 gives 4.
        if (n > 0 && n <= (1 << 30)) {
            n--;
        }
        // Copies the highest set bit into every lower bit, so adding 1 yields the next power of
        // two.
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    /**
     * 功能描述: 重置bitmap大小
     *
     * @param originBitmap   原图
     * @param thumbnailSize 新图大小
     * @return 缩略图
     */
    public static Bitmap resizeBitmap(Bitmap originBitmap, int thumbnailSize) {
        if (originBitmap == null) {
            CVLog.e(TAG, "bitmap is null");
            return null;
        }

        int bitmapByteCount = originBitmap.getByteCount();
        Matrix matrix = new Matrix();
        // Byte count grows with area, so each side scales by the square root. Example: 4,000,000
        // bytes with a 1,000,000 target gives 0.5.
        float compressSize = (float) Math.sqrt((float) thumbnailSize / bitmapByteCount);
        CVLog.i(TAG, "compressSize=" + compressSize);
        matrix.postScale(compressSize, compressSize);
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
    }

    /**
     * 功能描述: 重置bitmap大小
     *
     * @param originBitmap  原图
     * @param maxWidth       缩略图宽度
     * @param maxHeight      缩略图高度
     * @return 缩略图
     */
    public static Bitmap resizeBitmap(Bitmap originBitmap, int maxWidth, int maxHeight) {
        CVLog.d(TAG, "resizeBitmap started");
        long startTime = System.currentTimeMillis();

        // The output has exactly the given size, so aspect ratio holds only if the caller passes
        // matching dimensions.
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(originBitmap, maxWidth, maxHeight, false);
        if (resizeBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            resizeBitmap = resizeBitmap.copy(Bitmap.Config.ARGB_8888, resizeBitmap.isMutable());
        }

        // CVLog.init turns debug output off, so this timing is not printed.
        CVLog.d(TAG, "resizeBitmap stopped, cost " + (System.currentTimeMillis() - startTime) + " ms.");
        return resizeBitmap;
    }
}
