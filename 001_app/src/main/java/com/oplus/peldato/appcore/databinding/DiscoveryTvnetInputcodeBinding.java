package com.oplus.peldato.appcore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.lockview.COUINumericKeyboard;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.pantaconnect.appcore.devicediscovery.ui.view.inputView.VerificationCodeInput;

/**
 * Binding for the code-entry screen. It holds a VerificationCodeInput, a COUINumericKeyboard and
 * three COUITextView labels under a ConstraintLayout root.
 */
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
   * subtitleText, titleText and hintText are all COUITextView. Misordered arguments compile
   * without error, so keep this exact parameter order.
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
}
