// Stand-in for the statistics SDK's com.oplus.statistics.strategy.ChattyEventTracker (outside code that
// no registry serves): the SDK's pool that batches frequent events for upload. Its static a is the
// step the SDK posts to record one event; with no statistics service here the event is dropped.
package com.oplus.statistics.strategy;

import android.content.Context;

import com.oplus.statistics.data.CommonBean;

public class ChattyEventTracker {
    public static void a(ChattyEventTracker tracker, Context context, CommonBean bean) {
    }

    /** The step the SDK posts to upload the batched events; with no statistics service nothing is sent. */
    public static void b(ChattyEventTracker tracker, Context context) {
    }
}
