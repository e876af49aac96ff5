package com.oplus.peldato.appcore.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for one recycler item. The RelativeLayout root holds an icon and a TextureView preview,
 * and both are required.
 */
public final class DialogRecyclerViewItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextureView preview;

  public DialogRecyclerViewItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull TextureView preview) {
    this.rootView = rootView;
    this.icon = icon;
    this.preview = preview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
