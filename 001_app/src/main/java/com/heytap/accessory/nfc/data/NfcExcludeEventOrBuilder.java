package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its Builder, so callers can read fields from either. Each
 * string field is offered as a decoded String and as raw UTF-8 bytes.
 */
public interface NfcExcludeEventOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>string packageName = 1;</code>
   * @return The packageName.
   */
  String getPackageName();
  /**
   * <code>string packageName = 1;</code>
   * @return The bytes for packageName.
   */
  ByteString
      getPackageNameBytes();

  /**
   * <code>NfcAction nfcAction = 2;</code>
   * @return The enum numeric value on the wire for nfcAction.
   */
  int getNfcActionValue();
  /**
   * <code>NfcAction nfcAction = 2;</code>
   * @return The nfcAction.
   */
  NfcAction getNfcAction();

  /**
   * <pre>
   * 本地设备id
   * </pre>
   *
   * <code>string localDeviceId = 3;</code>
   * @return The localDeviceId.
   */
  String getLocalDeviceId();
  /**
   * <pre>
   * 本地设备id
   * </pre>
   *
   * <code>string localDeviceId = 3;</code>
   * @return The bytes for localDeviceId.
   */
  ByteString
      getLocalDeviceIdBytes();

  /**
   * <pre>
   * 远程设备id
   * </pre>
   *
   * <code>string remoteDeviceId = 4;</code>
   * @return The remoteDeviceId.
   */
  String getRemoteDeviceId();
  /**
   * <pre>
   * 远程设备id
   * </pre>
   *
   * <code>string remoteDeviceId = 4;</code>
   * @return The bytes for remoteDeviceId.
   */
  ByteString
      getRemoteDeviceIdBytes();
}
