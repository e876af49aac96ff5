/*
 * Binds the model_view_unique_visual_share layout, rooted at a COUICardView, to twelve typed child
 * views. inflate creates the tree and passes its root to bind, which finds each child in a fixed
 * order and hands all of them to the private constructor. The ids are those of model_styled
 * without content3_tv, content_ln3 and line. The first id that bind cannot find ends binding with
 * a NullPointerException, so callers never get an object with a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.cardview.COUICardView;
import com.oplus.interconnect.service.R;

public final class ModelViewUniqueVisualShareBinding implements ViewBinding {
  @NonNull
  private final COUICardView rootView;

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
  public final LinearLayout contentLn1;

  @NonNull
  public final LinearLayout contentLn2;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ImageView userAppIcon;

  @NonNull
  public final TextView userAppName;

  private ModelViewUniqueVisualShareBinding(@NonNull COUICardView rootView,
      @NonNull ImageView bottomBlurImage, @NonNull ImageView bottomImage,
      @NonNull ImageView content1Image, @NonNull TextView content1Tv,
      @NonNull ImageView content2Image, @NonNull TextView content2Tv,
      @NonNull LinearLayout contentLn1, @NonNull LinearLayout contentLn2,
      @NonNull TextView titleTv, @NonNull ImageView topImage, @NonNull ImageView userAppIcon,
      @NonNull TextView userAppName) {
    this.rootView = rootView;
    this.bottomBlurImage = bottomBlurImage;
    this.bottomImage = bottomImage;
    this.content1Image = content1Image;
    this.content1Tv = content1Tv;
    this.content2Image = content2Image;
    this.content2Tv = content2Tv;
    this.contentLn1 = contentLn1;
    this.contentLn2 = contentLn2;
    this.titleTv = titleTv;
    this.topImage = topImage;
    this.userAppIcon = userAppIcon;
    this.userAppName = userAppName;
  }

  @Override
  @NonNull
  public COUICardView getRoot() {
    // When inflate was called without attaching, callers must add this view to a hierarchy
    // themselves before it can be shown.
    return rootView;
  }

  @NonNull
  public static ModelViewUniqueVisualShareBinding inflate(@NonNull LayoutInflater inflater) {
    // The root returned here has no parent and no layout params from one until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelViewUniqueVisualShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params for the root, and it returns the
    // inflated root rather than parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.model_view_unique_visual_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelViewUniqueVisualShareBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it holds exactly the id that came
    // back null. Views checked earlier in the order are the ones already confirmed present.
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

      id = R.ViewIds.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The same id name also appears in the other layouts. Each bind searches only under its own
      // rootView, so the bindings do not pick up each other's views.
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

      // All twelve lookups have returned non-null here. The cast requires the layout's root to be
      // a COUICardView; a view of another class throws ClassCastException instead of the
      // missing-id exception.
      return new ModelViewUniqueVisualShareBinding((COUICardView) rootView, bottomBlurImage,
          bottomImage, content1Image, content1Tv, content2Image, content2Tv, contentLn1,
          contentLn2, titleTv, topImage, userAppIcon, userAppName);
    }
    // Example: if everything through content_ln1 is found but content_ln2 is not, id holds
    // content_ln2's id and the message ends in ":id/content_ln2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
