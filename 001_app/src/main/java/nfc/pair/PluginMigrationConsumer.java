package nfc.pair;

import kotlin.jvm.functions.Function1;

import com.oplus.peldato.pluginmgr.database.PluginDatabaseMig1to2;

import java.util.function.Consumer;

/**
 * Adapts Function1 to a Consumer. Every kind passes the value to the action and discards its result.
 */
public final class PluginMigrationConsumer implements Consumer {
    public final int kind;
    public final Function1 action;

    public PluginMigrationConsumer(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                this.action.invoke(obj);
                return;
            default:
                // For kinds other than 0, reading INSTANCE initialises PluginDatabaseMig1to2
                // before the action runs.
                PluginDatabaseMig1to2 pluginDatabaseMig1to2 = PluginDatabaseMig1to2.INSTANCE;
                this.action.invoke(obj);
                return;
        }
    }
}
