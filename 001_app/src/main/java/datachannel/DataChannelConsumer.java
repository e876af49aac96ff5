/*
 * Consumer that calls isSameManager on a given DataChannel, passing the stored manager as both
 * arguments and discarding the boolean result; the Context is not kept.
 */
package datachannel;

import android.content.Context;

import java.util.function.Consumer;

public final class DataChannelConsumer implements Consumer {
    public final DataChannelManager manager;

    public DataChannelConsumer(DataChannelManager dataChannelManager, Context context) {
        this.manager = dataChannelManager;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        ((DataChannel) value).isSameManager(this.manager, this.manager);
    }
}
