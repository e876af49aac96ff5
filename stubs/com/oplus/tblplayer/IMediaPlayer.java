// Stand-in for the vendor video player SDK's player interface (com.oplus.tblplayer, which no
// registry serves): the calls the program makes. TBLPlayerManager makes the player.
package com.oplus.tblplayer;

import android.view.Surface;

import com.oplus.tblplayer.misc.MediaUrl;

import java.util.List;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mediaPlayer);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mediaPlayer);
    }

    void setDataSource(MediaUrl mediaUrl);

    /** Plays the clips one after another. */
    void setPlaylist(List<MediaUrl> playlist);

    void setSurface(Surface surface);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setLooping(boolean looping);

    void prepareAsync();

    void start();

    void stop();

    void reset();

    void release();

    boolean isPlaying();
}
