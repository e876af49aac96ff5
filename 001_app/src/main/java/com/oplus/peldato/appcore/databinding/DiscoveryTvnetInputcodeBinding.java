/*
 * Wraps a ConstraintLayout screen holding title, subtitle and hint text views, a
 * VerificationCodeInput and a COUINumericKeyboard. The static inflate method builds the view tree
 * from its layout resource, fetches each child by id and passes them to the constructor, and
 * getRoot returns the inflated root.
 */
package com.oplus.peldato.appcore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.lockview.COUINumericKeyboard;
import com.oplus.peldato.appcore.R;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.pantaconnect.appcore.devicediscovery.ui.view.inputView.VerificationCodeInput;

public final class DiscoveryTvnetInputcodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final VerificationCodeInput codeInput;

  @NonNull
  public final COUINumericKeyboard keyboard;

  @NonNull
  public final COUITextView subtitleText;

  @NonNull
  public final COUITextView titleText;

  @NonNull
  public final COUITextView hintText;

  /**
   * subtitleText comes first in the parameter list though titleText is declared later among the
   * fields; the three COUITextView parameters share a type, so their order is checked only by
   * position.
   */
  public DiscoveryTvnetInputcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUITextView subtitleText, @NonNull VerificationCodeInput codeInput,
      @NonNull COUINumericKeyboard keyboard, @NonNull COUITextView titleText,
      @NonNull COUITextView hintText) {
    this.rootView = rootView;
    this.codeInput = codeInput;
    this.keyboard = keyboard;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryTvnetInputcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the unattached root, so the root's layout_
    // attributes are not turned into layout parameters.
    ConstraintLayout root =
        (ConstraintLayout) inflater.inflate(R.layout.discovery_tvnet_inputcode, null, false);
    // findViewById gives null for an id absent from the tree and the casts let null through, so no
    // missing-view exception is raised here, unlike the bind methods elsewhere.
    return new DiscoveryTvnetInputcodeBinding(root,
        (COUITextView) root.findViewById(R.id.subtitle_text),
        (VerificationCodeInput) root.findViewById(R.id.code_input),
        (COUINumericKeyboard) root.findViewById(R.id.keyboard),
        (COUITextView) root.findViewById(R.id.title_text),
        (COUITextView) root.findViewById(R.id.hint_text));
  }
}
