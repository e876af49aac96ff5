// Stand-in for the vendor video player SDK's media address (com.oplus.tblplayer, which no registry
// serves): a URI string with an optional clip end and loop count, made through its Builder.
package com.oplus.tblplayer.misc;

public final class MediaUrl {
    public final String uri;
    /** Where playback of this clip ends, in ms; -1 plays to the end. */
    public final long clipEndPositionMs;
    /** How many times the clip plays; 1 plays it once. */
    public final int loopCount;

    private MediaUrl(Builder builder) {
        this.uri = builder.uri;
        this.clipEndPositionMs = builder.clipEndPositionMs;
        this.loopCount = builder.loopCount;
    }

    public static final class Builder {
        private final String uri;
        private long clipEndPositionMs = -1L;
        private int loopCount = 1;

        public Builder(String uri) {
            this.uri = uri;
        }

        public Builder setClipEndPositionMs(long clipEndPositionMs) {
            this.clipEndPositionMs = clipEndPositionMs;
            return this;
        }

        public Builder setLoopCount(int loopCount) {
            this.loopCount = loopCount;
            return this;
        }

        public MediaUrl build() {
            return new MediaUrl(this);
        }
    }
}
