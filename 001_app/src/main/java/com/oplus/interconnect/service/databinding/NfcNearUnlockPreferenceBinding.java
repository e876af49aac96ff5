/*
 * Binds a preference row whose root LinearLayout is itself exposed as couiPreference, with title,
 * summary and widget frame children found under platform android.R.id IDs. inflate builds the row
 * and passes it to bind. bind either returns a binding with all three children found or throws,
 * naming the first missing ID.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

/**
 * @see Generated from layout nfc_near_unlock_preference.xml.
 */
public final class NfcNearUnlockPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView: bind casts the root once and passes that reference for both
   * fields.
   */
  @NonNull
  public final LinearLayout couiPreference;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private NfcNearUnlockPreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout couiPreference, @NonNull TextView summary, @NonNull TextView title,
      @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.couiPreference = couiPreference;
    this.summary = summary;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcNearUnlockPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then adds to parent only when attachToParent is true, which then needs a
   * non-null parent.
   */
  @NonNull
  public static NfcNearUnlockPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nfc_near_unlock_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to LinearLayout before any lookup, so a root of another type fails with
   * ClassCastException rather than a missing-view message.
   */
  @NonNull
  public static NfcNearUnlockPreferenceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    LinearLayout couiPreference = (LinearLayout) rootView;

    int id;
    // Only three children are required, checked as summary, title, widget_frame; id keeps the last
    // attempted ID, so a break reports the first absent one.
    missingId: {
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      return new NfcNearUnlockPreferenceBinding((LinearLayout) rootView, couiPreference, summary,
          title, widgetFrame);
    }
    // Platform IDs resolve to names under the android package, so the message names the platform
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
