/*
 * Binds the model_large_image layout, including an included sub-layout that is wrapped in its own
 * TextContentAreaBinding. inflate creates the layout and passes the root to bind, or a caller
 * passes an existing root. bind looks up nine ids in order and stops at the first missing one,
 * throwing a NullPointerException with its resource name. Only when every lookup succeeds is the
 * binding built around the root, cast to ConstraintLayout.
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
 * Holds eight child views and one nested binding, all final and filled once by the private
 * constructor.
 */
public final class ModelLargeImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout imageViewgroup;

  /**
   * A nested binding rather than a view; its root is the view found under text_content.
   */
  @NonNull
  public final TextContentAreaBinding textContent;

  @NonNull
  public final LinearLayout topCommentLn;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ImageView userAppIcon;

  @NonNull
  public final TextView userAppName;

  @NonNull
  public final ImageView userCommentIcon;

  @NonNull
  public final TextView userCommentTv;

  @NonNull
  public final LinearLayout userInfo;

  private ModelLargeImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout imageViewgroup, @NonNull TextContentAreaBinding textContent,
      @NonNull LinearLayout topCommentLn, @NonNull ImageView topImage,
      @NonNull ImageView userAppIcon, @NonNull TextView userAppName,
      @NonNull ImageView userCommentIcon, @NonNull TextView userCommentTv,
      @NonNull LinearLayout userInfo) {
    this.rootView = rootView;
    this.imageViewgroup = imageViewgroup;
    this.textContent = textContent;
    this.topCommentLn = topCommentLn;
    this.topImage = topImage;
    this.userAppIcon = userAppIcon;
    this.userAppName = userAppName;
    this.userCommentIcon = userCommentIcon;
    this.userCommentTv = userCommentTv;
    this.userInfo = userInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelLargeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelLargeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the inflated root, not the parent, is returned and handed to
    // bind.
    View root = inflater.inflate(R.layout.model_large_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelLargeImageBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so a break leaves id on the failed lookup and the code after
    // the block reports it.
    missingId: {
      id = R.ViewIds.image_viewgroup;
      RelativeLayout imageViewgroup = ViewBindings.findChildViewById(rootView, id);
      if (imageViewgroup == null) {
        break missingId;
      }

      id = R.ViewIds.text_content;
      // Looked up as a plain View, because its inner structure is handled by
      // TextContentAreaBinding rather than here.
      View textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }
      // Bound right after its own lookup and before the later ids are checked. This nested bind
      // therefore runs even when a later id turns out to be missing and this method then throws.
      TextContentAreaBinding binding_textContent = TextContentAreaBinding.bind(textContent);

      id = R.ViewIds.top_comment_ln;
      LinearLayout topCommentLn = ViewBindings.findChildViewById(rootView, id);
      if (topCommentLn == null) {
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

      id = R.ViewIds.user_comment_icon;
      ImageView userCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (userCommentIcon == null) {
        break missingId;
      }

      id = R.ViewIds.user_comment_tv;
      TextView userCommentTv = ViewBindings.findChildViewById(rootView, id);
      if (userCommentTv == null) {
        break missingId;
      }

      id = R.ViewIds.user_info;
      LinearLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new ModelLargeImageBinding((ConstraintLayout) rootView, imageViewgroup,
          binding_textContent, topCommentLn, topImage, userAppIcon, userAppName, userCommentIcon,
          userCommentTv, userInfo);
    }
    // The failed id is turned into its resource name so the message identifies which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
