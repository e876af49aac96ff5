/*
 * Logs when the cancel MediaPlayer finishes preparing. It does not start playback itself.
 */
package nfc.touching.animation;

import android.media.MediaPlayer;

public final class CancelPreparedListener implements MediaPlayer.OnPreparedListener {
    public final NfcTouchingAnimationView presenter;

    public CancelPreparedListener(NfcTouchingAnimationView presenter) {
        this.presenter = presenter;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.presenter.logger.info("initMediaPlayer mediaPlayerCancel OnPrepared");
    }
}
