/*
 * Binds the nfc_card_operate_view layout, rooted at a CardViewLayout, to twenty child references.
 * They cover buttons, two button groups, title and hint texts, two animation views, a SurfaceView,
 * a Guideline, and a nested binding for the card_progress_view include. inflate creates the tree
 * and passes its root to bind. bind looks up each id in a fixed order, turns card_progress_view
 * into a CardProgressBarBinding rather than keeping it as a plain view, and then calls the private
 * constructor. The first id that is not found ends binding with a NullPointerException naming it.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView;
import com.oplus.interconnect.nfc.ui.cardmodleview.CardViewLayout;
import com.oplus.interconnect.service.R;

public final class NfcCardOperateViewBinding implements ViewBinding {
  @NonNull
  private final CardViewLayout rootView;

  @NonNull
  public final LinearLayout bottomServiceName;

  @NonNull
  public final COUIButton btn2Agree;

  @NonNull
  public final COUIButton btn2Cancel;

  @NonNull
  public final COUIButton btn2Reject;

  @NonNull
  public final COUIButton btn3Exchange;

  @NonNull
  public final COUIButton btn3Receive;

  /**
   * Typed as TextView, while the other btn fields are COUIButton. The type must match the class
   * used in the layout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView btn3Reject;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final CardOperateView cardOperateView;

  @NonNull
  public final View cardPlaceholder;

  /**
   * Holds a binding object built from the card_progress_view view, not the view itself.
   */
  @NonNull
  public final CardProgressBarBinding cardProgressView;

  @NonNull
  public final TextView cardTitle;

  /**
   * A Guideline is a ConstraintLayout helper used to position other views.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final LinearLayout hint;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final EffectiveAnimationView loopAnimDown;

  @NonNull
  public final EffectiveAnimationView loopAnimUp;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final LinearLayout threeButtonGroup;

  @NonNull
  public final RelativeLayout twoButtonGroup;

  /**
   * Private, so instances come only from bind after every required view has been found.
   */
  private NfcCardOperateViewBinding(@NonNull CardViewLayout rootView,
      @NonNull LinearLayout bottomServiceName, @NonNull COUIButton btn2Agree,
      @NonNull COUIButton btn2Cancel, @NonNull COUIButton btn2Reject,
      @NonNull COUIButton btn3Exchange, @NonNull COUIButton btn3Receive,
      @NonNull TextView btn3Reject, @NonNull LinearLayout buttonContainer,
      @NonNull CardOperateView cardOperateView, @NonNull View cardPlaceholder,
      @NonNull CardProgressBarBinding cardProgressView, @NonNull TextView cardTitle,
      @NonNull Guideline guide, @NonNull LinearLayout hint, @NonNull TextView hintText,
      @NonNull EffectiveAnimationView loopAnimDown, @NonNull EffectiveAnimationView loopAnimUp,
      @NonNull SurfaceView surfaceView, @NonNull LinearLayout threeButtonGroup,
      @NonNull RelativeLayout twoButtonGroup) {
    this.rootView = rootView;
    this.bottomServiceName = bottomServiceName;
    this.btn2Agree = btn2Agree;
    this.btn2Cancel = btn2Cancel;
    this.btn2Reject = btn2Reject;
    this.btn3Exchange = btn3Exchange;
    this.btn3Receive = btn3Receive;
    this.btn3Reject = btn3Reject;
    this.buttonContainer = buttonContainer;
    this.cardOperateView = cardOperateView;
    this.cardPlaceholder = cardPlaceholder;
    this.cardProgressView = cardProgressView;
    this.cardTitle = cardTitle;
    this.guide = guide;
    this.hint = hint;
    this.hintText = hintText;
    this.loopAnimDown = loopAnimDown;
    this.loopAnimUp = loopAnimUp;
    this.surfaceView = surfaceView;
    this.threeButtonGroup = threeButtonGroup;
    this.twoButtonGroup = twoButtonGroup;
  }

  @Override
  @NonNull
  public CardViewLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcCardOperateViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and without attaching, so the caller must add getRoot() to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcCardOperateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false returns the inflated CardViewLayout itself, which bind
    // casts. A true attachToParent needs a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.nfc_card_operate_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardOperateViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view in this
    // order.
    missingId: {
      id = R.ViewIds.bottom_service_name;
      LinearLayout bottomServiceName = ViewBindings.findChildViewById(rootView, id);
      if (bottomServiceName == null) {
        break missingId;
      }

      id = R.ViewIds.btn_2_agree;
      COUIButton btn2Agree = ViewBindings.findChildViewById(rootView, id);
      if (btn2Agree == null) {
        break missingId;
      }

      id = R.ViewIds.btn_2_cancel;
      COUIButton btn2Cancel = ViewBindings.findChildViewById(rootView, id);
      if (btn2Cancel == null) {
        break missingId;
      }

      id = R.ViewIds.btn_2_reject;
      COUIButton btn2Reject = ViewBindings.findChildViewById(rootView, id);
      if (btn2Reject == null) {
        break missingId;
      }

      id = R.ViewIds.btn_3_exchange;
      COUIButton btn3Exchange = ViewBindings.findChildViewById(rootView, id);
      if (btn3Exchange == null) {
        break missingId;
      }

      id = R.ViewIds.btn_3_receive;
      COUIButton btn3Receive = ViewBindings.findChildViewById(rootView, id);
      if (btn3Receive == null) {
        break missingId;
      }

      id = R.ViewIds.btn_3_reject;
      TextView btn3Reject = ViewBindings.findChildViewById(rootView, id);
      if (btn3Reject == null) {
        break missingId;
      }

      id = R.ViewIds.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.ViewIds.cardOperateView;
      CardOperateView cardOperateView = ViewBindings.findChildViewById(rootView, id);
      if (cardOperateView == null) {
        break missingId;
      }

      id = R.ViewIds.card_placeholder;
      View cardPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (cardPlaceholder == null) {
        break missingId;
      }

      id = R.ViewIds.card_progress_view;
      // Looked up as a plain View because its only job here is to be present. The typed binding is
      // built from it on the next step.
      View cardProgressView = ViewBindings.findChildViewById(rootView, id);
      if (cardProgressView == null) {
        break missingId;
      }
      // Runs only after the null check, so it always receives a non-null view. No exception from
      // this call is caught here, so a failure inside it propagates straight out of this bind.
      CardProgressBarBinding binding_cardProgressView = CardProgressBarBinding.bind(cardProgressView);

      id = R.ViewIds.card_title;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.ViewIds.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.ViewIds.hint;
      LinearLayout hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.ViewIds.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.ViewIds.loop_anim_down;
      // EffectiveAnimationView is the class expected in the layout for both loop_anim ids. Any
      // other class fails the implicit cast at assignment.
      EffectiveAnimationView loopAnimDown = ViewBindings.findChildViewById(rootView, id);
      if (loopAnimDown == null) {
        break missingId;
      }

      id = R.ViewIds.loop_anim_up;
      EffectiveAnimationView loopAnimUp = ViewBindings.findChildViewById(rootView, id);
      if (loopAnimUp == null) {
        break missingId;
      }

      id = R.ViewIds.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.ViewIds.three_button_group;
      LinearLayout threeButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (threeButtonGroup == null) {
        break missingId;
      }

      id = R.ViewIds.two_button_group;
      RelativeLayout twoButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (twoButtonGroup == null) {
        break missingId;
      }

      // All twenty references are resolved here. The cast requires rootView to be a
      // CardViewLayout, and a view from another layout fails with ClassCastException.
      return new NfcCardOperateViewBinding((CardViewLayout) rootView, bottomServiceName, btn2Agree,
          btn2Cancel, btn2Reject, btn3Exchange, btn3Receive, btn3Reject, buttonContainer,
          cardOperateView, cardPlaceholder, binding_cardProgressView, cardTitle, guide, hint,
          hintText, loopAnimDown, loopAnimUp, surfaceView, threeButtonGroup, twoButtonGroup);
    }
    // Example: if every view through three_button_group is found but two_button_group is not, id
    // holds two_button_group's id and the message ends in ":id/two_button_group".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
