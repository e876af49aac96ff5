// Stand-in for the OEM framework wrapper com.oplus.wrapper.content.BroadcastReceiver (not served by
// any registry): the framework BroadcastReceiver under the wrapper's name.
package com.oplus.wrapper.content;

public abstract class BroadcastReceiver extends android.content.BroadcastReceiver {
}
