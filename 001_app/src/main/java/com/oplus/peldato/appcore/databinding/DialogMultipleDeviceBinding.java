/*
 * Holds a ConstraintLayout root, a title text view, a COUIRecyclerView and a nested
 * DialogInformationLevelBinding; instances come only from its constructor, and getRoot returns the
 * stored root.
 */
package com.oplus.peldato.appcore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.textview.COUITextView;

public final class DialogMultipleDeviceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DialogInformationLevelBinding informationLevel;

  @NonNull
  public final COUIRecyclerView recyclerView;

  @NonNull
  public final COUITextView titleText;

  /**
   * Parameters arrive title first, then the nested binding and the recycler view, which differs
   * from the field declaration order, so positional calls must follow this signature.
   */
  public DialogMultipleDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUITextView titleText, @NonNull DialogInformationLevelBinding informationLevel,
      @NonNull COUIRecyclerView recyclerView) {
    this.rootView = rootView;
    this.informationLevel = informationLevel;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
