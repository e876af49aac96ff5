/*
 * Binds the views of the model_styled layout into one object whose root is a ConstraintLayout.
 * inflate creates the view tree and hands its root to bind. bind looks up fifteen child views by
 * id and passes them, with the root, to the private constructor. The fields are public and final,
 * so callers reach each view directly and the set never changes after construction. A missing
 * child stops binding with an exception that names the first id not found, so a returned object
 * has every field filled.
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

public final class ModelStyledBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomBlurImage;

  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final ImageView content1Image;

  @NonNull
  public final TextView content1Tv;

  @NonNull
  public final ImageView content2Image;

  @NonNull
  public final TextView content2Tv;

  @NonNull
  public final TextView content3Tv;

  @NonNull
  public final LinearLayout contentLn1;

  @NonNull
  public final LinearLayout contentLn2;

  @NonNull
  public final LinearLayout contentLn3;

  @NonNull
  public final View line;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ImageView userAppIcon;

  @NonNull
  public final TextView userAppName;

  /**
   * Only bind calls this constructor, so every instance has passed bind's null checks for all
   * fifteen views.
   */
  private ModelStyledBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomBlurImage, @NonNull ImageView bottomImage,
      @NonNull ImageView content1Image, @NonNull TextView content1Tv,
      @NonNull ImageView content2Image, @NonNull TextView content2Tv,
      @NonNull TextView content3Tv, @NonNull LinearLayout contentLn1,
      @NonNull LinearLayout contentLn2, @NonNull LinearLayout contentLn3, @NonNull View line,
      @NonNull TextView titleTv, @NonNull ImageView topImage, @NonNull ImageView userAppIcon,
      @NonNull TextView userAppName) {
    this.rootView = rootView;
    this.bottomBlurImage = bottomBlurImage;
    this.bottomImage = bottomImage;
    this.content1Image = content1Image;
    this.content1Tv = content1Tv;
    this.content2Image = content2Image;
    this.content2Tv = content2Tv;
    this.content3Tv = content3Tv;
    this.contentLn1 = contentLn1;
    this.contentLn2 = contentLn2;
    this.contentLn3 = contentLn3;
    this.line = line;
    this.titleTv = titleTv;
    this.topImage = topImage;
    this.userAppIcon = userAppIcon;
    this.userAppName = userAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelStyledBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflated root gets no layout params from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelStyledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from parent,
    // while still returning the inflated root itself rather than parent, which bind needs for its
    // cast. A true attachToParent needs a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.model_styled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelStyledBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id holding the view that was
    // not found. The lookup order decides which id is reported when several are missing.
    missingId: {
      id = R.ViewIds.bottom_blur_image;
      // findChildViewById searches below rootView, not rootView itself. The declared type of each
      // local must match the view class in the layout; a mismatch fails with ClassCastException at
      // the assignment, not with the missing-id exception.
      ImageView bottomBlurImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlurImage == null) {
        break missingId;
      }

      id = R.ViewIds.bottom_image;
      ImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = R.ViewIds.content1_image;
      ImageView content1Image = ViewBindings.findChildViewById(rootView, id);
      if (content1Image == null) {
        break missingId;
      }

      id = R.ViewIds.content1_tv;
      TextView content1Tv = ViewBindings.findChildViewById(rootView, id);
      if (content1Tv == null) {
        break missingId;
      }

      id = R.ViewIds.content2_image;
      ImageView content2Image = ViewBindings.findChildViewById(rootView, id);
      if (content2Image == null) {
        break missingId;
      }

      id = R.ViewIds.content2_tv;
      TextView content2Tv = ViewBindings.findChildViewById(rootView, id);
      if (content2Tv == null) {
        break missingId;
      }

      id = R.ViewIds.content3_tv;
      TextView content3Tv = ViewBindings.findChildViewById(rootView, id);
      if (content3Tv == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln1;
      LinearLayout contentLn1 = ViewBindings.findChildViewById(rootView, id);
      if (contentLn1 == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln2;
      LinearLayout contentLn2 = ViewBindings.findChildViewById(rootView, id);
      if (contentLn2 == null) {
        break missingId;
      }

      id = R.ViewIds.content_ln3;
      LinearLayout contentLn3 = ViewBindings.findChildViewById(rootView, id);
      if (contentLn3 == null) {
        break missingId;
      }

      id = R.ViewIds.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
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

      id = R.ViewIds.user_app_icon;
      ImageView userAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (userAppIcon == null) {
        break missingId;
      }

      id = R.ViewIds.user_app_name;
      TextView userAppName = ViewBindings.findChildViewById(rootView, id);
      if (userAppName == null) {
        break missingId;
      }

      // Reaching this line means all fifteen lookups succeeded. The cast assumes rootView is the
      // root of model_styled, and a view of any other class fails here.
      return new ModelStyledBinding((ConstraintLayout) rootView, bottomBlurImage, bottomImage,
          content1Image, content1Tv, content2Image, content2Tv, content3Tv, contentLn1,
          contentLn2, contentLn3, line, titleTv, topImage, userAppIcon, userAppName);
    }
    // Example: if bottom_blur_image is found but bottom_image is not, id still holds
    // bottom_image's id, and the message reads "Missing required view with ID:
    // <package>:id/bottom_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
