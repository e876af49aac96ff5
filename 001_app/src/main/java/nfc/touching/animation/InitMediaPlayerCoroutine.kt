/*
 * Rebuilds the view's three sound players from raw resources: start, cancel and receive. Each new
 * player gets its own prepared listener. A player that is still playing is stopped and released
 * before its field is overwritten.
 */
package nfc.touching.animation

import android.media.MediaPlayer
import com.oplus.peldato.appcore.R

internal class InitMediaPlayerCoroutine(private val view: NfcTouchingAnimationView) {
    suspend operator fun invoke() {
        with(view) {
            if (startMediaPlayer?.isPlaying == true) {
                startMediaPlayer?.stop()
                startMediaPlayer?.release()
            }
            // MediaPlayer.create returns null when it fails, which is why every later use of these
            // fields goes through ?.
            startMediaPlayer = MediaPlayer.create(context, R.raw.touching_start)
            startMediaPlayer?.setOnPreparedListener(ReceivePreparedStarter(view))

            if (admissionPlayer?.isPlaying == true) {
                admissionPlayer?.stop()
                admissionPlayer?.release()
            }
            admissionPlayer = MediaPlayer.create(context, R.raw.card_cancel)
            admissionPlayer?.setOnPreparedListener(CancelPreparedListener(view))

            if (receivePlayer?.isPlaying == true) {
                receivePlayer?.stop()
                receivePlayer?.release()
            }
            receivePlayer = MediaPlayer.create(context, R.raw.card_receive)
            receivePlayer?.setOnPreparedListener(ReceivePreparedListener(view))
        }
    }
}
