package app.button.listener;

import android.view.View;

/** Told by a button (COUIButton.setOnSizeChangeListener) each time its size changes. */
public interface LayoutChangeListener {
    void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight);
}
