/*
 * Binds the model_view_base layout, whose root is a COEFrameLayout with one required child,
 * top_image. inflate creates the tree, and bind checks that child before it builds the object. If
 * top_image is missing, bind throws a NullPointerException that names its id, so a returned
 * binding never holds a null view.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.nfc.ui.cardmodleview.COEFrameLayout;
import com.oplus.interconnect.service.R;

public final class ModelViewBaseBinding implements ViewBinding {
  @NonNull
  private final COEFrameLayout rootView;

  @NonNull
  public final ImageView topImage;

  private ModelViewBaseBinding(@NonNull COEFrameLayout rootView, @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public COEFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelViewBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelViewBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.model_view_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelViewBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.ViewIds.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when rootView is not a COEFrameLayout, for example
      // a view inflated from another layout.
      return new ModelViewBaseBinding((COEFrameLayout) rootView, topImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
