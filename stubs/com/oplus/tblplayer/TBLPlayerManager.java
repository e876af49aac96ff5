// Stand-in for the vendor video player SDK's entry point (com.oplus.tblplayer, which no registry
// serves): createPlayer gives a player over the platform's android.media.MediaPlayer. Clips play
// whole (a clip end is not applied); a clip's loop count and the playlist order are kept.
package com.oplus.tblplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.oplus.tblplayer.misc.MediaUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TBLPlayerManager {
    private TBLPlayerManager() {
    }

    public static IMediaPlayer createPlayer(Context context) {
        return new PlatformPlayer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Plays a playlist through one MediaPlayer, clip by clip. */
    private static final class PlatformPlayer implements IMediaPlayer {
        private final Context context;
        private final MediaPlayer player = new MediaPlayer();
        private List<MediaUrl> playlist = Collections.emptyList();
        private Surface surface;
        private OnPreparedListener preparedListener;
        private OnCompletionListener completionListener;
        private boolean looping;
        private int index;
        private int playsLeft;
        /** False until the first clip is prepared; later clips start as soon as they are ready. */
        private boolean firstPrepared;

        PlatformPlayer(Context context) {
            this.context = context;
            player.setOnPreparedListener(mp -> {
                if (firstPrepared) {
                    mp.start();
                    return;
                }
                firstPrepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(this);
                }
            });
            player.setOnCompletionListener(mp -> onClipCompleted());
        }

        private void onClipCompleted() {
            if (--playsLeft > 0) {
                player.seekTo(0);
                player.start();
                return;
            }
            if (index + 1 < playlist.size()) {
                index++;
            } else if (looping && !playlist.isEmpty()) {
                index = 0;
            } else {
                if (completionListener != null) {
                    completionListener.onCompletion(this);
                }
                return;
            }
            openClip();
        }

        private void openClip() {
            MediaUrl clip = playlist.get(index);
            playsLeft = Math.max(1, clip.loopCount);
            player.reset();
            try {
                player.setDataSource(context, Uri.parse(clip.uri));
            } catch (IOException e) {
                throw new IllegalStateException("cannot open " + clip.uri, e);
            }
            player.setSurface(surface);
            player.prepareAsync();
        }

        @Override
        public void setDataSource(MediaUrl mediaUrl) {
            playlist = Collections.singletonList(mediaUrl);
        }

        @Override
        public void setPlaylist(List<MediaUrl> playlist) {
            this.playlist = new ArrayList<>(playlist);
        }

        @Override
        public void setSurface(Surface surface) {
            this.surface = surface;
            player.setSurface(surface);
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        @Override
        public void prepareAsync() {
            if (playlist.isEmpty()) {
                throw new IllegalStateException("no data source set");
            }
            index = 0;
            firstPrepared = false;
            openClip();
        }

        @Override
        public void start() {
            player.start();
        }

        @Override
        public void stop() {
            player.stop();
        }

        @Override
        public void reset() {
            player.reset();
            playlist = Collections.emptyList();
            firstPrepared = false;
        }

        @Override
        public void release() {
            player.release();
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }
    }
}
