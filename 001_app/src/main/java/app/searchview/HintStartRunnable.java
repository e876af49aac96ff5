/*
 * Starts the layout's animator set j when the runnable is posted; j has to be non-null by the time
 * it runs.
 */
package app.searchview;

import com.garberex.appcompat.searchview.COUIHintAnimationLayout;

public final class HintStartRunnable implements Runnable {
    public final COUIHintAnimationLayout layout;

    public HintStartRunnable(COUIHintAnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.layout.j.start();
    }
}
