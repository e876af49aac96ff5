package com.heytap.smarthome.quickconfig;

/**
 * A key pair that the native quick-config library (hey_quickconfig) builds and returns from
 * PrivisionManager.generateKeyPair; no Java caller reads it yet.
 */
public class KeyPairData {
}
