/*
 * Holds one input image that arrives as a bitmap, a file path or raw YUV bytes, and produces a
 * copy whose longer side is set to MAX_LENGTH. Each setter records in imageSource which source was
 * set last. setFilePath defers decoding, and getBitmap decodes and caches the file on its first
 * call. getTargetBitmap picks its path by whether a file path is set, and stores the ratio it
 * applied through setScale, so getScale returns 1.0 until it runs. isNeedResize reads the
 * dimensions the same way without decoding pixels.
 */
package com.rensalia.aon.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.text.TextUtils;

public class CVFrame {
    private static final String TAG = "CVFrame";

    /**
     * Side limits in pixels: isNeedResize ignores images whose shorter side is below MIN_LENGTH,
     * and getTargetBitmap scales the longer side to MAX_LENGTH.
     */
    private static final int MIN_LENGTH = 224;
    private static final int MAX_LENGTH = 2560;
    /**
     * Values reported by getImageSourceType; imageSource stays 0, which matches none of them,
     * until a setter runs.
     */
    public static final int SOURCE_YUV_BYTES = 1;
    public static final int SOURCE_FILE = 2;
    public static final int SOURCE_BITMAP = 3;

    private Bitmap mBitmap;
    private String mFilePath;

    /**
     * 图片缩放比
     */
    private float mScale = 1.0f;

    private int imageSource = 0;

    /**
     * 功能描述: 若Frame中携带源文件路径，则优先解析该文件并返回Bitmap
     *
     * @return Bitmap的引用 或 null
     */
    public Bitmap getBitmap() {
        // Decodes only while nothing is cached: after a successful decode the cached bitmap is
        // returned even if the path changes later, while a failed decode leaves mBitmap null so
        // the next call tries again.
        if(mBitmap == null && !TextUtils.isEmpty(mFilePath)) {
            mBitmap = BitmapFactory.decodeFile(mFilePath);
        }

        return mBitmap;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getImageSourceType() {
        return imageSource;
    }

    public float getScale() {
        return mScale;
    }

    public Bitmap getTargetBitmap() {
        Bitmap ret = null;
        // An empty or null path selects the in-memory branch, which needs a bitmap from setBitmap
        // or setYUVBytes.
        if (TextUtils.isEmpty(getFilePath())) {
            Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                float scale_bm;
                // Takes the smaller of MAX_LENGTH/width and MAX_LENGTH/height, so the longer side
                // becomes MAX_LENGTH and smaller images are enlarged: 1280x720 gives 2.0 and a
                // 2560x1440 result.
                scale_bm = BitmapUtils.getScaleBySideLength(bitmap.getWidth(), bitmap.getHeight(), MAX_LENGTH);
                // resizeBitmap scales without filtering and converts the result to ARGB_8888 if it
                // is in another config.
                ret = BitmapUtils.resizeBitmap(bitmap, (int) (bitmap.getWidth() * scale_bm), (int) (bitmap.getHeight() * scale_bm));
                setScale(scale_bm);
            } else {
                CVLog.e(TAG, "return of getBitmap() is null in" + "getTargetBitmap()");
            }
        } else {
            // 先读出图片信息
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getFilePath(), opts);
            // 获取原图大小
            int densityDPI = Math.max(opts.outWidth, opts.outHeight);
            // 计算缩放比
            float scale = BitmapUtils.getScaleBySideLength(opts.outWidth, opts.outHeight, MAX_LENGTH);
            opts.inJustDecodeBounds = false;
            // inScaled together with inDensity and inTargetDensity lets the decoder apply the part
            // of the scale that the whole divisor inSampleSize cannot; a longer side of 1280 gives
            // scale 2.0 and sample size 1, and 2560 over 1280 doubles the image.
            opts.inScaled = true;
            opts.inSampleSize = BitmapUtils.computeSampleSize(scale);
            // densityDPI holds the source's longer side in pixels.
            opts.inDensity = densityDPI;
            // The decoder divides by inSampleSize, then multiplies by inTargetDensity / inDensity,
            // so the longer side lands on MAX_LENGTH. Example: longer side 5120 gives
            // scale 0.5 and sample size 2, and 2560 times 1 gives 2560.
            opts.inTargetDensity = opts.inSampleSize * MAX_LENGTH;
            // 以缩放模式解码图片
            ret = BitmapFactory.decodeFile(getFilePath(), opts);
            setScale(scale);
        }
        return ret;
    }

    public boolean isNeedResize() {
        int length, width;
        // The file case uses a bounds-only decode, so the check allocates no pixel memory.
        if (!TextUtils.isEmpty(getFilePath())) {
            // 先读出图片信息
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getFilePath(), opts);
            length = opts.outHeight;
            width = opts.outWidth;
        } else {
            // With no image at all, no resize is needed.
            if (getBitmap() == null ) {
                return false;
            }
            // 计算宽高
            length = getBitmap().getHeight();
            width = getBitmap().getWidth();
        }
        boolean result = false;
        // 计算长边宽边
        int sideMax = length > width ? length : width;
        int sideMin = length <= width ? length : width;
        // Too-small images are never resized, even if the other side exceeds MAX_LENGTH: 3000x200
        // gives false, 3000x1000 gives true and 2000x1000 gives false.
        if (sideMin < CVFrame.MIN_LENGTH) {
            result = false;
        } else if (sideMax > CVFrame.MAX_LENGTH) {// 需要做缩放处理
            result = true;
        }
        return result;
    }
    /**
     * 功能描述: 传入解析后的Bitmap
     *
     * @param bmp bmp.
     */
    public void setBitmap(Bitmap bmp) {
        // Does not clear mFilePath, so if a path was set earlier, getTargetBitmap still takes the
        // file branch.
        imageSource = SOURCE_BITMAP;
        CVLog.d(TAG, "setBitmap is called!");
        this.mBitmap = bmp;
    }

    /**
     * 功能描述: 传入本地源文件路径，在使用getBitmap()时才进行解析
     *
     * @param filePath 文件路径.
     */
    public void setFilePath(String filePath) {
        // Leaves any earlier mBitmap in place, and getBitmap returns that bitmap instead of
        // decoding this file.
        imageSource = SOURCE_FILE;
        this.mFilePath = filePath;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * 功能描述: 传入图片字节流
     *
     * @param yuvData yuv bytes.
     */
    public void setYUVBytes(byte[] yuvData, int w, int h, Context context) {
        imageSource = SOURCE_YUV_BYTES;
        CVLog.d(TAG, "setBytes is called");
        // The conversion runs synchronously; the allocations, the script and the context are all
        // destroyed before returning, so only mBitmap keeps the result.
        RenderScript rs = RenderScript.create(context);
        if (rs != null) {
            ScriptIntrinsicYuvToRGB script = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
            // The input is one-dimensional and sized to the raw byte count, so yuvData must not be
            // null; w and h only describe the RGBA output and must match the frame the bytes
            // encode.
            Type.Builder yuvType = new Type.Builder(rs, Element.YUV(rs)).setX(yuvData.length);
            Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
            Type.Builder rgbType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(w).setY(h);
            Allocation out = Allocation.createTyped(rs, rgbType.create(), Allocation.USAGE_SCRIPT);
            in.copyFrom(yuvData);
            script.setInput(in);
            // forEach fills out, so copying into mBitmap must come after it and the destroy calls
            // after the copy.
            script.forEach(out);
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out.copyTo(mBitmap);
            in.destroy();
            out.destroy();
            script.destroy();
            rs.destroy();
        } else {
            CVLog.e(TAG, "return of RenderScript.create(context) is null");
        }
    }
}
