/*
 * Forwards focus changes of the watched view to every FocusAnimationDrawable layer inside the
 * search bar's LayerDrawable f. It calls onFocusGained or onFocusLost on each one and ignores
 * layers of other types.
 */
package app.searchview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.garberex.appcompat.searchview.COUISearchBar;

import drawable.FocusAnimationDrawable;

public final class SearchBarFocusListener implements View.OnFocusChangeListener {
    public final COUISearchBar searchBar;

    public SearchBarFocusListener(COUISearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        LayerDrawable layerDrawable = this.searchBar.f;
        // Walks every layer instead of a fixed index, so zero, one or several focus-animation
        // layers are all handled.
        for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
            Drawable drawable = layerDrawable.getDrawable(i);
            if (drawable instanceof FocusAnimationDrawable) {
                if (hasFocus) {
                    ((FocusAnimationDrawable) drawable).onFocusGained();
                } else {
                    ((FocusAnimationDrawable) drawable).onFocusLost();
                }
            }
        }
    }
}
