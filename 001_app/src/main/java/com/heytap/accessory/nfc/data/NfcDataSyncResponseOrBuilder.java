package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the sync response message and its builder. hasNfcEvent tells an unset
 * nfcEvent apart from one set to its default.
 */
public interface NfcDataSyncResponseOrBuilder extends MessageOrBuilder {

  /**
   * @return The accountEqualResult.
   */
  boolean getAccountEqualResult();

  /**
   * @return The nfcEventSender.
   */
  int getNfcEventSender();

  /**
   * @return The confirmResult.
   */
  int getConfirmResult();

  /**
   * @return Whether the nfcEvent field is set.
   */
  boolean hasNfcEvent();
  /**
   * @return The nfcEvent.
   */
  NfcEvent getNfcEvent();

  NfcEventOrBuilder getNfcEventOrBuilder();

  /**
   * @return The remoteDeviceName.
   */
  String getRemoteDeviceName();
  /**
   * @return The bytes for remoteDeviceName.
   */
  ByteString getRemoteDeviceNameBytes();
}
