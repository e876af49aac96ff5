/*
 * Starts the presenter's process MediaPlayer once a player reports that it is prepared.
 */
package nfc.touching.animation;

import android.media.MediaPlayer;

public final class ReceivePreparedStarter implements MediaPlayer.OnPreparedListener {
    public final NfcTouchingAnimationView presenter;

    public ReceivePreparedStarter(NfcTouchingAnimationView presenter) {
        this.presenter = presenter;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        NfcTouchingAnimationView presenter = this.presenter;
        presenter.logger.info("initMediaPlayer mediaPlayerProcess OnPrepared");
        // Starts processMediaPlayer as stored on the presenter, not the player passed in. If that
        // field is null, only the log line runs.
        MediaPlayer processMediaPlayer = presenter.processMediaPlayer;
        if (processMediaPlayer != null) {
            processMediaPlayer.start();
        }
    }
}
