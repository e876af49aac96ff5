/*
 * Holds typed references to the views of a dialog layout: a ConstraintLayout root, five COUIButton
 * instances, two COUITextView lines, a COUIPageIndicator and a COUIButtonLayout. The static bind
 * method searches an already inflated root for each child by resource id and, only when all nine
 * are found, passes them with the root to the constructor; getRoot then returns that root. The
 * multiple and single device dialog bindings each hold an instance of this type as a nested field.
 */
package com.oplus.peldato.appcore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.peldato.appcore.R;

public final class DialogInformationLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final COUIButton buttonCancel;

  @NonNull
  public final COUIButton buttonConfirm;

  @NonNull
  public final COUIButton buttonSingleBig;

  @NonNull
  public final COUIButton buttonSingleLarge;

  @NonNull
  public final COUIButton buttonSingleSmall;

  @NonNull
  public final COUITextView descriptionSubTextView;

  @NonNull
  public final COUITextView descriptionTextView;

  @NonNull
  public final COUIPageIndicator pageIndicator;

  @NonNull
  public final COUIButtonLayout twoButtonLevel;

  /**
   * Stores each argument as given without checking it; bind is the path that guarantees every
   * reference was found, so direct callers must supply non-null views themselves.
   */
  public DialogInformationLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIButton buttonCancel, @NonNull COUIButton buttonConfirm,
      @NonNull COUIButton buttonSingleBig, @NonNull COUIButton buttonSingleLarge,
      @NonNull COUIButton buttonSingleSmall, @NonNull COUITextView descriptionSubTextView,
      @NonNull COUITextView descriptionTextView, @NonNull COUIPageIndicator pageIndicator,
      @NonNull COUIButtonLayout twoButtonLevel) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.buttonSingleBig = buttonSingleBig;
    this.buttonSingleLarge = buttonSingleLarge;
    this.buttonSingleSmall = buttonSingleSmall;
    this.descriptionSubTextView = descriptionSubTextView;
    this.descriptionTextView = descriptionTextView;
    this.pageIndicator = pageIndicator;
    this.twoButtonLevel = twoButtonLevel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns a binding when all nine children exist below rootView, otherwise throws
   * NullPointerException naming the first absent id. Because id is assigned before each lookup,
   * after a break it still holds the id that failed: with button_cancel and button_confirm present
   * but button_single_big absent, the checks stop at the third step and the message carries the
   * resource name of button_single_big.
   */
  @NonNull
  public static DialogInformationLevelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The label missingId lives in a separate namespace from the String variable of the same name
    // declared after the block, so both coexist; breaking out of the block skips the return and
    // reaches the throw.
    missingId: {
      id = R.id.button_cancel;
      COUIButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      COUIButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.button_single_big;
      COUIButton buttonSingleBig = ViewBindings.findChildViewById(rootView, id);
      if (buttonSingleBig == null) {
        break missingId;
      }

      id = R.id.button_single_large;
      COUIButton buttonSingleLarge = ViewBindings.findChildViewById(rootView, id);
      if (buttonSingleLarge == null) {
        break missingId;
      }

      id = R.id.button_single_small;
      COUIButton buttonSingleSmall = ViewBindings.findChildViewById(rootView, id);
      if (buttonSingleSmall == null) {
        break missingId;
      }

      id = R.id.description_sub_text_view;
      COUITextView descriptionSubTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionSubTextView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      COUITextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      COUIPageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.two_button_level;
      COUIButtonLayout twoButtonLevel = ViewBindings.findChildViewById(rootView, id);
      if (twoButtonLevel == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a ConstraintLayout; any other view type fails here
      // with ClassCastException even though every child was found.
      return new DialogInformationLevelBinding((ConstraintLayout) rootView, buttonCancel,
          buttonConfirm, buttonSingleBig, buttonSingleLarge, buttonSingleSmall,
          descriptionSubTextView, descriptionTextView, pageIndicator, twoButtonLevel);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
