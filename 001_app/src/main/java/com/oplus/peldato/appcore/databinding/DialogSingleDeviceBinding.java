/*
 * Holds a plain View root, a name text view, an icon, two TextureView previews and a nested
 * DialogInformationLevelBinding; it has no bind or inflate method, so its only source is the
 * constructor.
 */
package com.oplus.peldato.appcore.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.textview.COUITextView;

public final class DialogSingleDeviceBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final DialogInformationLevelBinding informationLevel;

  @NonNull
  public final COUITextView nameText;

  @NonNull
  public final TextureView previewFirstAppCenter;

  @NonNull
  public final TextureView previewSecondFirstAppCenter;

  /**
   * The signature orders nameText before icon and places the nested binding last, unlike the field
   * order; swapping the two TextureView arguments would pass the compiler since they share a type.
   */
  public DialogSingleDeviceBinding(@NonNull View rootView, @NonNull COUITextView nameText,
      @NonNull ImageView icon, @NonNull TextureView previewFirstAppCenter,
      @NonNull TextureView previewSecondFirstAppCenter,
      @NonNull DialogInformationLevelBinding informationLevel) {
    this.rootView = rootView;
    this.icon = icon;
    this.informationLevel = informationLevel;
    this.nameText = nameText;
    this.previewFirstAppCenter = previewFirstAppCenter;
    this.previewSecondFirstAppCenter = previewSecondFirstAppCenter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
