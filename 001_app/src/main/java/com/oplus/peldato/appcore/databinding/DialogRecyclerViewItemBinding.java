/*
 * Binds a RelativeLayout item holding an ImageView icon and a TextureView preview; bind looks both
 * up by id beneath an inflated root and hands them to the constructor, and getRoot returns that
 * root.
 */
package com.oplus.peldato.appcore.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oplus.peldato.appcore.R;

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

  /** Binds an inflated dialog_recycler_view_item; a missing child is reported by its id. */
  @NonNull
  public static DialogRecyclerViewItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return; id then holds whichever lookup failed,
    // with icon checked before preview.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.preview;
      TextureView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }
      // The cast fails with ClassCastException when the given root is not a RelativeLayout.
      return new DialogRecyclerViewItemBinding((RelativeLayout) rootView, icon, preview);
    }
    // The numeric id is turned into its resource name so the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
