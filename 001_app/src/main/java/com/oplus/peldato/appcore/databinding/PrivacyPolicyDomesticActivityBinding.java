/*
 * Holds a LinearLayout root and a nested LinearLayout content area; inflate creates the tree and
 * looks up the content area by id, and getRoot returns the root.
 */
package com.oplus.peldato.appcore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.oplus.peldato.appcore.R;

public final class PrivacyPolicyDomesticActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  public PrivacyPolicyDomesticActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates privacy_policy_domestic_activity with no parent and binds its views. */
  @NonNull
  public static PrivacyPolicyDomesticActivityBinding inflate(@NonNull LayoutInflater inflater) {
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.privacy_policy_domestic_activity, null, false);
    // findViewById searches the root and its descendants; if content_layout is absent the field is
    // set to null instead of an exception being thrown.
    return new PrivacyPolicyDomesticActivityBinding(root, (LinearLayout) root.findViewById(R.id.content_layout));
  }
}
