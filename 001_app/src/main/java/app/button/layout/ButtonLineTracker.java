/*
 * Keeps up to two COUIButtons agreeing on one line count. attachButton wraps each button in a
 * ResponsiveButtonLayout set up for at most two lines, then registers this tracker for the
 * button's text and layout changes. A text change records the button in pendingButton and requests
 * layout. The next layout of that same button counts lines for every tracked button, stores the
 * largest count in lineCount and that button's index in selectedIndex, then posts an updater to
 * apply the result. onTextChanged must come first, because a layout change is ignored unless it
 * belongs to the pending button.
 */
package app.button.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.garberex.appcompat.grid.COUIResponsiveUtils;
import com.support.button.R;

import app.button.listener.LayoutChangeListener;
import app.button.listener.TextChangeListener;

import java.util.LinkedList;

public final class ButtonLineTracker
        implements TextChangeListener, LayoutChangeListener, View.OnLayoutChangeListener {
    /**
     * Button whose text changed and whose next layout is awaited; null when nothing is pending.
     */
    public COUIButton pendingButton;
    /**
     * Index in trackedEntries of the button needing the most lines; -1 until the first
     * computation.
     */
    public int selectedIndex = -1;
    /**
     * ResponsiveButtonLayout wrappers in attach order, never more than two.
     */
    public final LinkedList trackedEntries = new LinkedList();
    /**
     * Largest line count found, starting at 1.
     */
    public int lineCount = 1;

    public static int countLines(COUIButton button) {
        Context context = button.getContext();
        if (TextUtils.isEmpty(button.getText())) {
            return 1;
        }
        if (!(button.getParent() instanceof COUIButtonLayout)) {
            return button.getLineCount();
        }
        // A true result here counts as a single line without measuring.
        if (button.d()) {
            return 1;
        }
        COUIButtonLayout parent = (COUIButtonLayout) button.getParent();
        int measureMaxWidth = button.getMeasureMaxWidth();
        float measureText = button.getPaint().measureText(button.getText().toString());
        // Off small screens the measured max width is replaced by a fixed dimension: medium when
        // the parent's orientation is 0, larger otherwise.
        if (!COUIResponsiveUtils.isSmallScreen(
                context, context.getResources().getDisplayMetrics().widthPixels)) {
            measureMaxWidth =
                    parent.getOrientation() == 0
                            ? context.getResources()
                                    .getDimensionPixelSize(R.dimen.coui_medium_btn_width)
                            : context.getResources()
                                    .getDimensionPixelSize(R.dimen.coui_larger_btn_width);
        }
        int availableWidth =
                measureMaxWidth
                        - button.getPaddingStart()
                        - button.getPaddingEnd();
        // Example: max width 300 with padding 20 and 20 leaves 260, so text measuring 280 gives 2
        // and text measuring 200 gives 1. A max width of 0 always gives 1.
        return measureText > ((float) availableWidth) && measureMaxWidth != 0 ? 2 : 1;
    }

    @Override
    public final void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight) {}

    @Override
    public final void onTextChanged(View view) {
        this.pendingButton = (COUIButton) view;
        view.requestLayout();
    }

    public final void attachButton(COUIButton button) {
        LinkedList linkedList = this.trackedEntries;
        // A third or later button is silently ignored.
        if (linkedList.size() >= 2) {
            return;
        }
        ResponsiveButtonLayout responsiveButtonLayout = new ResponsiveButtonLayout();
        responsiveButtonLayout.values = new SparseArray<>();
        responsiveButtonLayout.state = 0;
        responsiveButtonLayout.style = 0;
        responsiveButtonLayout.horizontalPadding = 0;
        responsiveButtonLayout.relayoutTask = new ResponsiveButtonLayout.RelayoutTask(responsiveButtonLayout);
        // The null check comes after the wrapper is created, so a null button throws
        // IllegalArgumentException before anything is registered or tracked.
        if (button == null) {
            throw new IllegalArgumentException(
                    ResponsiveButtonLayout.class.getSimpleName().concat(": parameter is null!"));
        }
        responsiveButtonLayout.button = button;
        button.setDrawableRadius(-1);
        button.setIncludeFontPadding(false);
        responsiveButtonLayout.style = 3;
        button.setOnSizeChangeListener(responsiveButtonLayout);
        button.setOnTextChangeListener(responsiveButtonLayout);
        button.setSingleLine(false);
        button.setMaxLines(2);
        responsiveButtonLayout.horizontalPadding =
                button.getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.coui_small_single_btn_padding_horizontal);
        responsiveButtonLayout.applyPadding();
        responsiveButtonLayout.applyLayoutParams();
        boolean limitMaxWidth = responsiveButtonLayout.shouldLimitWidth();
        responsiveButtonLayout.button.setNeedLimitMaxWidth(limitMaxWidth);
        linkedList.add(responsiveButtonLayout);
        button.setOnTextChangeListener(this);
        button.addOnLayoutChangeListener(this);
        // Re-sets the current text only after both listeners are registered, so any text-change
        // notification this causes reaches the tracker.
        button.setText(button.getText());
    }

    // After a text change, finds the tracked button needing the most lines
    @Override
    public final void onLayoutChange(
            View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts not caused by a recorded text change of this button are skipped.
        if (!(view instanceof COUIButton) || view != this.pendingButton) {
            return;
        }
        // Cleared first so later layout passes of the same button do not repeat the work.
        this.pendingButton = null;
        COUIButton button = (COUIButton) view;
        int countLines = countLines(button);
        // Starting at -1 lets any real count, which is at least 1, beat it.
        int maxOtherLines = -1;
        int maxIndex = -1;
        int index = 0;
        while (true) {
            LinkedList linkedList = this.trackedEntries;
            if (index < linkedList.size()) {
                COUIButton other = ((ResponsiveButtonLayout) linkedList.get(index)).button;
                int otherLines = countLines(other);
                if (other == view) {
                    this.selectedIndex = index;
                } else if (otherLines > maxOtherLines) {
                    maxIndex = index;
                    maxOtherLines = otherLines;
                }
                index++;
            } else {
                // Example: for A and B, if the changed A needs 2 lines and B needs 1, lineCount is
                // 2 and selectedIndex stays on A. If A needs 1 and B needs 2, or both need 1, the
                // tie goes to B: lineCount takes B's count and selectedIndex becomes B's index.
                // With only A tracked, maxOtherLines stays -1, so A's count always wins.
                if (countLines > maxOtherLines) {
                    this.lineCount = countLines;
                } else {
                    this.lineCount = maxOtherLines;
                    this.selectedIndex = maxIndex;
                }
                // Posted so the update runs after the current layout pass rather than during it.
                button.post(new androidx.core.content.res.ButtonLineStateUpdater(4, this, button));
                return;
            }
        }
    }
}
