/*
 * Holds a dialog builder together with a container view group, as an implementation of
 * COUIMaxHeightNestedScrollView.b_2 that declares no methods of its own.
 */
package app.dialog;

import android.view.ViewGroup;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;

public final class DialogBuilderContainer implements COUIMaxHeightNestedScrollView.b_2 {
    public final COUIAlertDialogBuilder builder;
    public final ViewGroup container;

    public DialogBuilderContainer(COUIAlertDialogBuilder builder, ViewGroup container) {
        this.builder = builder;
        this.container = container;
    }
}
