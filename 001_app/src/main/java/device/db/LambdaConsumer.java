/*
 * Adapts a Kotlin Function1 to java.util.function.Consumer: accept passes the value to action
 * exactly once and discards its result. The kind fixed at construction only decides whether
 * AccessoryDatabaseMig5to6.INSTANCE is read first, which happens for kind 0.
 */
package device.db;

import kotlin.jvm.functions.Function1;

import com.oplus.pantaconnect.datatrans.temp.base.database.AccessoryDatabaseMig5to6;

import java.util.function.Consumer;

public final class LambdaConsumer implements Consumer {
    public final int kind;
    public final Function1 action;

    public LambdaConsumer(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
            {
                // The value is unused; only the static read is kept.
                AccessoryDatabaseMig5to6 migration = AccessoryDatabaseMig5to6.INSTANCE;
                action.invoke(value);
                return;
            }
            case 1:
                action.invoke(value);
                return;
            default:
                action.invoke(value);
        }
    }
}
