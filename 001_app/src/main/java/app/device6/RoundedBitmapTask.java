/*
 * Runnable that scales a source bitmap into a new 150 by 150 ARGB_8888 bitmap with rounded corners
 * of radius 34. It then sends that bitmap as the obj of a message on the given handler. The
 * drawing happens on whichever thread runs the task, and the handler receives the result on its
 * own looper.
 */
package app.device6;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;

import app.ui.AppIconHandler;

public final class RoundedBitmapTask implements Runnable {
    public final int height = 150;
    public final int radius = 34;
    public final Bitmap bitmap;
    public final Handler handler;
    public final int width = 150;
    public RoundedBitmapTask(Bitmap bitmap, AppIconHandler handler) {
        this.bitmap = bitmap;
        this.handler = handler;
    }

    @Override
    public final void run() {
        int targetWidth = width;
        float size = targetWidth;
        // Each axis is scaled on its own, so aspect ratio is not kept: a 300x600 source gives
        // scaleX 0.5 and scaleY 0.25.
        float scaleX = (size * 1.0f) / this.bitmap.getWidth();
        int targetHeight = height;
        float scaleY = (targetHeight * 1.0f) / this.bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // CLAMP repeats edge pixels past the bitmap's bounds, which covers rounding gaps at the
        // scaled edges.
        BitmapShader bitmapShader = new BitmapShader(this.bitmap, tileMode, tileMode);
        bitmapShader.setLocalMatrix(matrix);
        Bitmap createBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        // The rectangle uses the width for both sides, which matches the target only because width
        // and height are both 150.
        RectF rectF = new RectF(0.0f, 0.0f, size, size);
        int cornerRadius = radius;
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        Handler handler = this.handler;
        Message obtainMessage = handler.obtainMessage();
        obtainMessage.obj = createBitmap;
        handler.sendMessage(obtainMessage);
    }

}
