/*
 * Keeps an animation's image assets by key, along with an image folder path and the host view's
 * application context, and lets decoded bitmaps be stored on those assets.
 */
package animation.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.oplus.anim.ImageAsset;

import java.util.Map;

import m7.Logger;

public final class BitmapAssetStore {
    public static final Object LOCK = new Object();
    public final Context context;
    public final Map<String, ImageAsset> imageAssets;
    public final String imageFolder;

    public BitmapAssetStore(Drawable.Callback callback, String str, Map map) {
        // A folder without a trailing slash gets one, so "images" becomes "images/"; a null or
        // empty folder is stored unchanged.
        if (!TextUtils.isEmpty(str) && str.charAt(str.length() - 1) != '/') {
            str = str.concat("/");
        }
        this.imageFolder = str;
        this.imageAssets = map;
        if (!(callback instanceof View)) {
            Logger.warning("EffectiveAnimationDrawable must be inside of a view for images to work.");
            this.context = null;
            return;
        }
        this.context = ((View) callback).getContext().getApplicationContext();
    }

    public final void putBitmap(@Nullable Bitmap bitmap, String str) {
        // LOCK is static, so bitmap writes from all stores are serialized together, not per
        // instance.
        synchronized (LOCK) {
            Logger.warning("putBitmap key = " + str);
            // The key must already be present in imageAssets.
            this.imageAssets.get(str).bitmap = bitmap;
        }
    }
}
