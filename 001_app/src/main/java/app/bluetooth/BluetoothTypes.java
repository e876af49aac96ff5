/*
 * Plain data holders: ConnectionState groups times, a frame, a count, two byte codes and an item
 * list in public mutable fields, and IdPair holds one or two immutable ids.
 */
package app.bluetooth;

import java.util.ArrayList;

import protocol.message.Frame;

public final class BluetoothTypes {
    // Static final fields
    public static final int DEFAULT_VALUE = 0; // zero-initialized

    // Nested final class
    public static final class ConnectionState {
        // Fields
        public long startTime;           // zero-initialized
        public long endTime;             // zero-initialized

        public Frame address;   // null
        public int count;                     // zero-initialized

        public byte typeCode;                      // zero-initialized

        public byte statusCode;                      // zero-initialized

        public ArrayList items;
    }

    // Nested final class
    public static final class IdPair {
        // Fields
        public final long id;

        /**
         * -1 marks a pair built from a single id.
         */
        public final long secondId;

        // Constructors
        public IdPair(long value) {
            this.id = value;
            this.secondId = -1L;
        }

        public IdPair(long value, long sValue) {
            this.id = value;
            this.secondId = sValue;
        }

        // Override toString()
        @Override
        public final String toString() {
            // Prints (5) when secondId is -1, and (5,7) for ids 5 and 7.
            StringBuilder sb = new StringBuilder();
            sb.append("(").append(id);
            sb.append(secondId != -1L ? "," + secondId + ")" : ")");
            return sb.toString();
        }
    }
}
