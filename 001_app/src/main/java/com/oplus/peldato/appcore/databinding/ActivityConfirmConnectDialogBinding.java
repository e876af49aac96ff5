/*
 * Implements ViewBinding with no view fields, constructor or factory methods; getRoot is its sole
 * member.
 */
package com.oplus.peldato.appcore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityConfirmConnectDialogBinding implements ViewBinding {
  @Override
  @NonNull
  public View getRoot() {
    return null;
  }
}
