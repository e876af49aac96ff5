// Stand-in for the OEM wrapper of android.util.StatsEvent (no registry serves it): hands each
// field on to the framework's StatsEvent builder.
package com.oplus.wrapper.util;

public final class StatsEvent {
    final android.util.StatsEvent event;

    private StatsEvent(android.util.StatsEvent event) {
        this.event = event;
    }

    public static Builder newBuilder() {
        return new Builder(android.util.StatsEvent.newBuilder());
    }

    public static final class Builder {
        private final android.util.StatsEvent.Builder builder;

        private Builder(android.util.StatsEvent.Builder builder) {
            this.builder = builder;
        }

        public Builder setAtomId(int atomId) {
            builder.setAtomId(atomId);
            return this;
        }

        public Builder writeInt(int value) {
            builder.writeInt(value);
            return this;
        }

        public Builder writeLong(long value) {
            builder.writeLong(value);
            return this;
        }

        public Builder writeString(String value) {
            builder.writeString(value);
            return this;
        }

        public Builder writeBoolean(boolean value) {
            builder.writeBoolean(value);
            return this;
        }

        public StatsEvent build() {
            return new StatsEvent(builder.usePooledBuffer().build());
        }
    }
}
