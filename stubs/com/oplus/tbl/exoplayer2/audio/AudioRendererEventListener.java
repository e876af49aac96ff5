// Stand-in for the bundled media player library's audio renderer event listener (the player
// engine is not rebuilt). EventDispatcher's static c, d, e, g and i are the dispatch steps that the
// program's runnables call: each hands one event to the dispatcher's listener.
package com.oplus.tbl.exoplayer2.audio;

import com.oplus.tbl.exoplayer2.Format;
import com.oplus.tbl.exoplayer2.decoder.DecoderCounters;
import com.oplus.tbl.exoplayer2.decoder.DecoderReuseEvaluation;

public interface AudioRendererEventListener {
    default void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    default void onAudioCodecError(Exception audioCodecError) {
    }

    default void onAudioEnabled(DecoderCounters counters) {
    }

    default void onAudioDisabled(DecoderCounters counters) {
    }

    default void onAudioPositionAdvancing(long playoutStartSystemTimeMs) {
    }

    final class EventDispatcher {
        public final AudioRendererEventListener listener;

        public EventDispatcher(AudioRendererEventListener listener) {
            this.listener = listener;
        }

        public static void e(EventDispatcher dispatcher, Exception audioCodecError) {
            dispatcher.listener.onAudioCodecError(audioCodecError);
        }

        public static void c(EventDispatcher dispatcher, DecoderCounters counters) {
            dispatcher.listener.onAudioEnabled(counters);
        }

        public static void i(EventDispatcher dispatcher, DecoderCounters counters) {
            dispatcher.listener.onAudioDisabled(counters);
        }

        public static void d(EventDispatcher dispatcher, long playoutStartSystemTimeMs) {
            dispatcher.listener.onAudioPositionAdvancing(playoutStartSystemTimeMs);
        }

        public static void g(EventDispatcher dispatcher, Format format,
                             DecoderReuseEvaluation decoderReuseEvaluation) {
            dispatcher.listener.onAudioInputFormatChanged(format, decoderReuseEvaluation);
        }
    }
}
