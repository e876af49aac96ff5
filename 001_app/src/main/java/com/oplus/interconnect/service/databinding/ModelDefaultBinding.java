/*
 * Binds the model_default layout into one object whose final fields give typed access to each
 * named child view. A caller either inflates the layout through one of the two inflate overloads,
 * which both end in bind, or passes an already inflated root straight to bind. bind looks up
 * fourteen child ids in a fixed order and builds the object only when every one is found. The
 * first missing id stops the search and is reported by resource name in a NullPointerException.
 * The root must be a ConstraintLayout, since bind casts it.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

/**
 * Holds the root and fourteen child references, all assigned once in the private constructor, so a
 * binding can only be obtained through inflate or bind.
 */
public final class ModelDefaultBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and typed as ConstraintLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomBlurImage;

  @NonNull
  public final LinearLayout bottomContent;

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
  public final LinearLayout contentLn1;

  @NonNull
  public final LinearLayout contentLn2;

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
   * Only bind calls this, and only after every lookup has returned non-null, so no field of a
   * built binding holds null.
   */
  private ModelDefaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomBlurImage, @NonNull LinearLayout bottomContent,
      @NonNull ImageView bottomImage, @NonNull ImageView content1Image,
      @NonNull TextView content1Tv, @NonNull ImageView content2Image,
      @NonNull TextView content2Tv, @NonNull LinearLayout contentLn1,
      @NonNull LinearLayout contentLn2, @NonNull View line, @NonNull TextView titleTv,
      @NonNull ImageView topImage, @NonNull ImageView userAppIcon,
      @NonNull TextView userAppName) {
    this.rootView = rootView;
    this.bottomBlurImage = bottomBlurImage;
    this.bottomContent = bottomContent;
    this.bottomImage = bottomImage;
    this.content1Image = content1Image;
    this.content1Tv = content1Tv;
    this.content2Image = content2Image;
    this.content2Tv = content2Tv;
    this.contentLn1 = contentLn1;
    this.contentLn2 = contentLn2;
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

  /**
   * Passes a null parent and no attaching, so the root gets no layout params from a parent and
   * stays detached.
   */
  @NonNull
  public static ModelDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach set to false, so the inflater can still build layout params
    // from it but returns the inflated root itself rather than the parent, and that root is what
    // bind needs.
    View root = inflater.inflate(R.layout.model_default, parent, false);
    // Attaching needs a non-null parent; the single-argument overload always passes false, so it
    // never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelDefaultBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each lookup assigns id before searching, and a null result breaks out of this block,
    // skipping the return and reaching the throw. For example, if bottom_image is absent,
    // bottom_blur_image and bottom_content pass, id is set to bottom_image, and the message names
    // that resource.
    missingId: {
      id = R.ViewIds.bottom_blur_image;
      // The lookup's result takes the type of the variable it is assigned to, so a view of another
      // class under this id raises ClassCastException instead of breaking out.
      RelativeLayout bottomBlurImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlurImage == null) {
        break missingId;
      }

      id = R.ViewIds.bottom_content;
      LinearLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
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

      // Reached only when all fourteen lookups returned non-null. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ModelDefaultBinding((ConstraintLayout) rootView, bottomBlurImage, bottomContent,
          bottomImage, content1Image, content1Tv, content2Image, content2Tv, contentLn1,
          contentLn2, line, titleTv, topImage, userAppIcon, userAppName);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
