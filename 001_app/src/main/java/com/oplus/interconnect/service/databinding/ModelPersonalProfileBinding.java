/*
 * Binds the model_personal_profile layout into typed fields: three row containers, where rows one
 * and two each carry an icon and a text view and row three only an icon, plus a title and three
 * images. Both inflate overloads inflate the layout and pass its root to bind, which callers may
 * also call directly on an existing root. bind checks twelve ids in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. The binding is built only when all
 * twelve are present.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

/**
 * All twelve child fields and the root are final and assigned once in the private constructor,
 * which bind calls only after every lookup succeeds.
 */
public final class ModelPersonalProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageView here, while the binding for model_default expects the same id to be a
   * RelativeLayout. The id constant is shared, but each layout decides the view class.
   */
  @NonNull
  public final ImageView bottomBlurImage;

  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final LinearLayout contentLn1;

  @NonNull
  public final ImageView contentLn1Icon;

  @NonNull
  public final TextView contentLn1Tv;

  @NonNull
  public final LinearLayout contentLn2;

  @NonNull
  public final ImageView contentLn2Icon;

  @NonNull
  public final TextView contentLn2Tv;

  @NonNull
  public final LinearLayout contentLn3;

  @NonNull
  public final ImageView contentLn3Icon;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView topImage;

  /**
   * Only reachable from bind, so every argument has already been checked for null there.
   */
  private ModelPersonalProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomBlurImage, @NonNull ImageView bottomImage,
      @NonNull LinearLayout contentLn1, @NonNull ImageView contentLn1Icon,
      @NonNull TextView contentLn1Tv, @NonNull LinearLayout contentLn2,
      @NonNull ImageView contentLn2Icon, @NonNull TextView contentLn2Tv,
      @NonNull LinearLayout contentLn3, @NonNull ImageView contentLn3Icon,
      @NonNull TextView titleTv, @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.bottomBlurImage = bottomBlurImage;
    this.bottomImage = bottomImage;
    this.contentLn1 = contentLn1;
    this.contentLn1Icon = contentLn1Icon;
    this.contentLn1Tv = contentLn1Tv;
    this.contentLn2 = contentLn2;
    this.contentLn2Icon = contentLn2Icon;
    this.contentLn2Tv = contentLn2Tv;
    this.contentLn3 = contentLn3;
    this.contentLn3Icon = contentLn3Icon;
    this.titleTv = titleTv;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelPersonalProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelPersonalProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root is returned directly for bind; attaching happens
    // only when requested.
    View root = inflater.inflate(R.layout.model_personal_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelPersonalProfileBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block while id still names that lookup. Control then skips
    // the return and reaches the throw. If content_ln2_icon is missing, the first six lookups pass
    // and the message names content_ln2_icon.
    missingId: {
      id = R.ViewIds.bottom_blur_image;
      ImageView bottomBlurImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlurImage == null) {
        break missingId;
      }

      id = R.ViewIds.bottom_image;
      ImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln1;
      LinearLayout contentLn1 = ViewBindings.findChildViewById(rootView, id);
      if (contentLn1 == null) {
        break missingId;
      }

      // The row icons and texts are looked up from the root, not from their row container, so any
      // descendant of the root with this id matches.
      id = R.ViewIds.content_ln1_icon;
      ImageView contentLn1Icon = ViewBindings.findChildViewById(rootView, id);
      if (contentLn1Icon == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln1_tv;
      TextView contentLn1Tv = ViewBindings.findChildViewById(rootView, id);
      if (contentLn1Tv == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln2;
      LinearLayout contentLn2 = ViewBindings.findChildViewById(rootView, id);
      if (contentLn2 == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln2_icon;
      ImageView contentLn2Icon = ViewBindings.findChildViewById(rootView, id);
      if (contentLn2Icon == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln2_tv;
      TextView contentLn2Tv = ViewBindings.findChildViewById(rootView, id);
      if (contentLn2Tv == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln3;
      LinearLayout contentLn3 = ViewBindings.findChildViewById(rootView, id);
      if (contentLn3 == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln3_icon;
      ImageView contentLn3Icon = ViewBindings.findChildViewById(rootView, id);
      if (contentLn3Icon == null) {
        break missingId;
      }

      id = R.ViewIds.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.ViewIds.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // Runs only when all twelve views were found; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ModelPersonalProfileBinding((ConstraintLayout) rootView, bottomBlurImage,
          bottomImage, contentLn1, contentLn1Icon, contentLn1Tv, contentLn2, contentLn2Icon,
          contentLn2Tv, contentLn3, contentLn3Icon, titleTv, topImage);
    }
    // getResourceName gives the full name of the failed id, or throws Resources.NotFoundException
    // if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
