/*
 * Broadcast receiver that passes every intent it receives to the StateUpdateRegister it was built
 * with. That register's handleIntent decides what the intent means.
 */
package app.split.state;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StateReceiver extends BroadcastReceiver {
    public final StateUpdateRegister<?> register;

    public StateReceiver(StateUpdateRegister<?> stateUpdateRegister) {
        this.register = stateUpdateRegister;
    }

    @Override
    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    public final void onReceive(Context context, Intent intent) {
        this.register.handleIntent(intent);
    }
}
