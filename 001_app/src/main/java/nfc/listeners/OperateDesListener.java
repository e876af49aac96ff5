/*
 * Serves four unrelated callbacks from one object, and each callback casts the single target to
 * the type it needs. Link clicks expect a Context, dot clicks a NfcGuideSettingPreference, toolbar
 * menu clicks a TouchInteractionSettingsFragment, and player preparation a TblPlaybackController.
 * A callback called on an instance built with another kind of target fails with
 * ClassCastException, so each instance fits only the role that matches its target.
 */
package nfc.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.dialog.callback.NfcSettingsCallback;
import logging.Logger2;
import app.listener.PreparedListener;
import app.logging.ServiceLogger;
import app.media.TBLPlayerConfigBean;
import app.player.TblPlaybackController;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment;
import com.oplus.interconnect.nfc.ui.SupportAppActivity;
import com.oplus.interconnect.nfc.ui.TouchInteractionSettingsFragment;
import com.oplus.interconnect.nfc.ui.widgets.NfcGuideSettingPreference;
import com.oplus.peldato.appcore.R;
import com.oplus.tblplayer.IMediaPlayer;

import span.LinkSpan;

public final class OperateDesListener implements Toolbar.OnMenuItemClickListener,
    LinkSpan.OnLinkClickListener,
    COUIPageIndicator.OnDotClickListener,
    IMediaPlayer.OnPreparedListener {
  public final Object target;

  public OperateDesListener(Object target) {
    super();
    this.target = target;
  }

  @Override
  public final void onLinkClick() {
    Context context = (Context) target;
    ServiceLogger.logInfo("OperateDesUtil", "click go to watch support app");
    try {
      if (context instanceof Activity) {
        // Matches the exact class only, so a subclass of SupportAppActivity takes the other branch
        // and starts a new SupportAppActivity.
        if (((Activity) context).getClass().equals(SupportAppActivity.class)) {
          ServiceLogger.logInfo("OperateDesUtil", "context is SupportAppActivity");
          // The app is already on the support screen, so closing its bottom sheet is enough and no
          // activity starts. A missing sheet is only logged.
          COUIBottomSheetDialogFragment dialogFragment = ((SupportAppActivity) context).bottomSheetFragment;
          if (dialogFragment == null) {
            ServiceLogger.logInfo("SupportAppActivity", "mBottomSheetDialogFragment == null");
          } else {
            dialogFragment.dismiss();
          }

        } else {
          ServiceLogger.logInfo("OperateDesUtil", "context is not SupportAppActivity");
          Intent intent = new Intent(context, SupportAppActivity.class);
          intent.addFlags(268435456);
          context.startActivity(intent);
        }
      } else {
        ServiceLogger.logInfo("OperateDesUtil", "context is not Activity");
        Intent intent = new Intent(context, SupportAppActivity.class);
        intent.addFlags(268435456);
        context.startActivity(intent);
      }
    } catch (ActivityNotFoundException e) {
      ServiceLogger.logError("OperateDesUtil", "Activity not found: " + e.getMessage());
    }

  }

  // A tap on a guide dot shows that page of the guide carousel.
  @Override
  public final void onClick(int position) {
    ((NfcGuideSettingPreference) target).carouselPager.setCurrentItem(position);
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    TouchInteractionSettingsFragment fragment = (TouchInteractionSettingsFragment) target;
    int id = TouchInteractionSettingsFragment.PLACEHOLDER_ID;
    fragment.getClass();

    ServiceLogger.logInfo("NfcConnectSettingsFragment", "click menu");
    int itemId = menuItem.getItemId();
    // Only the operate_des_switch item opens a new FullScreenPanelFragment, and only when
    // toolbarCallback is set. Every item, handled or not, is reported as consumed.
    if (itemId == R.id.operate_des_switch) {
      {
        NfcSettingsCallback callback = fragment.toolbarCallback;
        if (callback != null) {
          callback.showPanel(new FullScreenPanelFragment());
        }
      }
    }

    return true;
  }


  @Override
  public final void onPrepared(IMediaPlayer mediaPlayer) {
    TblPlaybackController controller = (TblPlaybackController) target;
    Logger2.logInfo("TBLPlayerManager", "tbl player on prepared");
    TBLPlayerConfigBean config = controller.sourceRequest;
    // Passes preparation on to the request's playerSettings listener. Nothing happens if either
    // the request or the listener is null.
    if (config != null) {
      PreparedListener mediaController = config.playerSettings;
      if (mediaController != null) {
        mediaController.onPrepared();
      }
    }

  }
}
