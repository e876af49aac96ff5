/*
 * Holds typed references to the same twenty child views as NfcCardOperateViewLand270Binding, but
 * builds them from the nfc_card_operate_view_land_90 layout. inflate produces the tree and hands
 * it to bind, or a caller passes an already inflated tree to bind directly. bind looks up each ID
 * in a fixed order and creates the binding only when every one is present, so a caller never sees
 * an instance with a field left empty.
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

/**
 * @see Generated from layout nfc_card_operate_view_land_90.xml.
 */
public final class NfcCardOperateViewLand90Binding implements ViewBinding {
  /**
   * Root of the tree. bind casts the view it is given to CardViewLayout before storing it here,
   * and getRoot exposes it unchanged.
   */
  @NonNull
  private final CardViewLayout rootView;

  /**
   * Like every public field here, set once by the constructor and guaranteed non-null, since bind
   * throws on any absent ID.
   */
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
   * The one reject control typed as plain TextView; COUIButton members need a cast to use through
   * this field.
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
   * A nested binding over the card_progress_view subtree rather than a view; its own fields give
   * access to that subtree.
   */
  @NonNull
  public final CardProgressBarBinding cardProgressView;

  @NonNull
  public final TextView cardTitle;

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
   * Only bind calls this private constructor, passing references it has already found; nothing is
   * checked again here.
   */
  private NfcCardOperateViewLand90Binding(@NonNull CardViewLayout rootView,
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

  /**
   * Shorthand for inflating with no parent and no attachment, so the root gets no parent-based
   * layout params.
   */
  @NonNull
  public static NfcCardOperateViewLand90Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because the parent is used directly to add the
   * root.
   */
  @NonNull
  public static NfcCardOperateViewLand90Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here and attaching happens below, so the returned view is
    // the layout's own root, which is the view bind must inspect, not the parent.
    View root = inflater.inflate(R.layout.nfc_card_operate_view_land_90, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup below searches the views under rootView. A full pass builds the binding, and the
   * first miss leaves the block and reaches the throw.
   */
  @NonNull
  public static NfcCardOperateViewLand90Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup and read only after a break, so the exception names the first
    // view missing in this order; with btn_2_cancel and loop_anim_up both absent, btn_2_cancel is
    // reported.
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
      // Kept as a plain View only long enough to hand it to CardProgressBarBinding.bind on the
      // next line.
      View cardProgressView = ViewBindings.findChildViewById(rootView, id);
      if (cardProgressView == null) {
        break missingId;
      }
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

      // Runs only once all twenty views are found; a root that is not a CardViewLayout makes this
      // cast throw ClassCastException.
      return new NfcCardOperateViewLand90Binding((CardViewLayout) rootView, bottomServiceName,
          btn2Agree, btn2Cancel, btn2Reject, btn3Exchange, btn3Receive, btn3Reject, buttonContainer,
          cardOperateView, cardPlaceholder, binding_cardProgressView, cardTitle, guide, hint,
          hintText, loopAnimDown, loopAnimUp, surfaceView, threeButtonGroup, twoButtonGroup);
    }
    // Maps the ID of the failed lookup to its resource name so the message points at the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as NullPointerException carrying the resolved name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
