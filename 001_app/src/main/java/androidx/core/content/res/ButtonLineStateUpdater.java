package androidx.core.content.res;

import android.view.View;

import app.button.layout.ButtonLineTracker;
import app.button.layout.ResponsiveButtonLayout;

/**
 * Deferred UI steps posted to a view; kind picks the target's type. Kind 4 (a ButtonLineTracker,
 * with the button whose text changed): every tracked button takes the state of the tracker's line
 * count, so that the buttons side by side keep one height.
 */
public final class ButtonLineStateUpdater implements Runnable {
    private final int kind;
    private final Object target;
    private final View view;

    public ButtonLineStateUpdater(int kind, Object target, View view) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ButtonLineTracker tracker = (ButtonLineTracker) target;
            for (Object entry : tracker.trackedEntries) {
                ((ResponsiveButtonLayout) entry).setState(tracker.lineCount);
            }
            view.requestLayout();
        }
    }
}
