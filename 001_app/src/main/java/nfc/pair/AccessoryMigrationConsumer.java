/*
 * Adapts a Kotlin Function1 to a Consumer: accept hands the value to the stored action and ignores
 * what it returns. The kind selects one of three branches that all invoke the action the same way;
 * kind 1 first reads the AccessoryDatabaseMig5to6 singleton.
 */
package nfc.pair;

import kotlin.jvm.functions.Function1;

import com.oplus.pantaconnect.datatrans.temp.base.database.AccessoryDatabaseMig5to6;

import java.util.function.Consumer;

/**
 * Adapts Function1 to a Consumer. Every kind passes the value to the action and discards its result.
 */
public final class AccessoryMigrationConsumer implements Consumer {
    public final int kind;
    public final Function1 action;

    public AccessoryMigrationConsumer(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                this.action.invoke(obj);
                return;
            case 1:
                AccessoryDatabaseMig5to6 accessoryDatabaseMig5to6 = AccessoryDatabaseMig5to6.INSTANCE;
                this.action.invoke(obj);
                return;
            default:
                this.action.invoke(obj);
                return;
        }
    }
}
