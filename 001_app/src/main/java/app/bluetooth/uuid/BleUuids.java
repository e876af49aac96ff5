/*
 * Fixed 128-bit UUIDs in the Bluetooth base form xxxxxxxx-0000-1000-8000-00805f9b34fb, parsed once
 * when the class loads.
 */
package app.bluetooth.uuid;

import java.util.UUID;

public final class BleUuids {
    public final static UUID aa15Uuid = UUID.fromString("0000aa15-0000-1000-8000-00805f9b34fb");
    public final static UUID aa16Uuid = UUID.fromString("0000aa16-0000-1000-8000-00805f9b34fb");
    public final static UUID aa17Uuid = UUID.fromString("0000aa17-0000-1000-8000-00805f9b34fb");
    public final static UUID aa20Uuid = UUID.fromString("0000aa20-0000-1000-8000-00805f9b34fb");
    public final static UUID aa18Uuid = UUID.fromString("0000aa18-0000-1000-8000-00805f9b34fb");
    /**
     * The first group has seven digits. UUID.fromString reads each group as a hex number, so this
     * equals 00002902-0000-1000-8000-00805f9b34fb.
     */
    public final static UUID descriptorUuid = UUID.fromString("0002902-0000-1000-8000-00805f9b34fb");

    // These UUIDs are parsed but not kept
    static {
        // Parsing still checks these strings at class load. A malformed one here or in the fields
        // above makes BleUuids fail to initialise with ExceptionInInitializerError.
        UUID.fromString("0000bb15-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000bb16-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000bb17-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000bb18-0000-1000-8000-00805f9b34fb");
    }
}
