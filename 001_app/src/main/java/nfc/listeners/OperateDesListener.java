package nfc.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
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
import com.oplus.peldato.appcore.R$id;
import com.oplus.statistics.record.ContentProviderRecorder;
import com.oplus.statistics.util.Supplier;
import com.oplus.tbl.exoplayer2.extractor.BinarySearchSeeker;
import com.oplus.tbl.exoplayer2.extractor.FlacStreamMetadata;
import com.oplus.tbl.exoplayer2.upstream.cache.CacheWriter;
import com.oplus.tblplayer.IMediaPlayer;
import com.oplus.tblplayer.cache.impl.CacheTaskImpl;

import span.LinkSpan;

public final class OperateDesListener implements Toolbar.OnMenuItemClickListener,
    LinkSpan.OnLinkClickListener,
    COUIPageIndicator.b_2,
    IMediaPlayer.OnPreparedListener,
    Supplier,
    BinarySearchSeeker.SeekTimestampConverter,
    CacheWriter.ProgressListener {
  public final Object target;

  public OperateDesListener(Object target) {
    super();
    this.target = target;
  }

  @Override
  public final void b() {
    Context context = (Context) target;
    ServiceLogger.logInfo("OperateDesUtil", "click go to watch support app");
    try {
      if (context instanceof Activity) {
        if (((Activity) context).getClass().equals(SupportAppActivity.class)) {
          ServiceLogger.logInfo("OperateDesUtil", "context is SupportAppActivity");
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

  @Override
  public final Object get() {
    return ContentProviderRecorder.o((DeadObjectException) target);
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    TouchInteractionSettingsFragment fragment = (TouchInteractionSettingsFragment) target;
    int id = TouchInteractionSettingsFragment.PLACEHOLDER_ID;
    fragment.getClass();

    ServiceLogger.logInfo("NfcConnectSettingsFragment", "click menu");
    int itemId = menuItem.getItemId();
    if (itemId == R$id.operate_des_switch) {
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
    if (config != null) {
      PreparedListener mediaController = config.playerSettings;
      if (mediaController != null) {
        mediaController.onPrepared();
      }
    }

  }

  @Override
  public final void onProgress(long testPos, long totalBytesCached, long newBytesCached) {
    CacheTaskImpl.a((CacheTaskImpl) target, testPos, totalBytesCached, newBytesCached);
  }

  @Override
  public final long timeUsToTargetTime(long timeUs) {
    return ((FlacStreamMetadata) target).getSampleNumber(timeUs);
  }
}
