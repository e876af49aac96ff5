package blr;

import androidx.annotation.NonNull;

import app.psm.BtConnectParams;
import datatrans.logging.DatatransLog;

import java.util.UUID;

public final class BtUuidParam extends BtConnectParams {
    public UUID uuid;

    @Override
    public final void configure(int type, int nameType) {
        this.type = type;
        // Type 1 uses a fixed UUID per nameType. Other types add type + 1 to the nameType's base
        // group instead.
        if (type == 1) {
            if (nameType == 1) {
                uuid = UUID.fromString("a49ebb15-cb06-495c-9f4f-bb80a90cdf00");
            } else if (nameType == 2) {
                uuid = UUID.fromString("a49ecc15-cb06-495c-9f4f-bb80a90cdf00");
            } else if (nameType == 3) {
                uuid = UUID.fromString("a49eee15-cb06-495c-9f4f-bb80a90cdf00");
            } else {
                uuid = UUID.fromString("a49eaa15-cb06-495c-9f4f-bb80a90cdf00");
            }
            return;
        }

        int btDefaultValue = Integer.parseInt("aa15", 16);
        if (nameType == 1) {
            btDefaultValue = Integer.parseInt("bb15", 16);
        } else if (nameType == 2) {
            btDefaultValue = Integer.parseInt("cc15", 16);
        } else if (nameType == 3) {
            btDefaultValue = Integer.parseInt("ee15", 16);
        }
        DatatransLog.debugWithTag("BtConnectionParam", "btDefaultValue:" + btDefaultValue + "; uunameType: " + nameType);
        // For example, type 2 with nameType 1 gives 0xbb15 + 3 = 0xbb18, so the UUID starts
        // a49ebb18.
        String formatStr = Integer.toHexString(btDefaultValue + type + 1);
        uuid = UUID.fromString("a49e" + formatStr + "-cb06-495c-9f4f-bb80a90cdf00");
    }

    @Override
    @NonNull
    public final String getValueText() {
        // uuid is set only by configure, so calling this first fails on null.
        return uuid.toString();
    }
}
