/*
 * Logs when the receive MediaPlayer has finished preparing. It takes no other action and does not
 * start playback.
 */
package nfc.touching.animation;

import android.media.MediaPlayer;

public final class ReceivePreparedListener implements MediaPlayer.OnPreparedListener {
    public final NfcTouchingAnimationView presenter;

    public ReceivePreparedListener(NfcTouchingAnimationView presenter) {
        this.presenter = presenter;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.presenter.logger.info("initMediaPlayer mediaPlayerReceive OnPrepared");
    }
}
