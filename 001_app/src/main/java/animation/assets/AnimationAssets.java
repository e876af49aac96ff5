/*
 * Holds the AssetManager of the view that hosts an animation drawable, plus caches and a font file
 * extension that defaults to .ttf. When the callback is not a View, the constructor logs a warning
 * and leaves assets null, so callers must handle a null manager.
 */
package animation.assets;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import f7.MutablePair;

import java.util.HashMap;

import m7.Logger;

public final class AnimationAssets {
    public final AssetManager assets;
    public final MutablePair<String> lruCache = new MutablePair<>();
    public final HashMap bitmapCache = new HashMap();
    public final HashMap fontCache = new HashMap();
    public String fontExtension = ".ttf";

    public AnimationAssets(Drawable.Callback callback) {
        if (!(callback instanceof View)) {
            Logger.warning("EffectiveAnimationDrawable must be inside of a view for images to work.");
            this.assets = null;
            return;
        }
        this.assets = ((View) callback).getContext().getAssets();
    }
}
