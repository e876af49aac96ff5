package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by the sync request message and its builder. getDeviceTypeValue keeps the raw
 * wire number, which may have no matching NfcDeviceType constant.
 */
public interface NfcDataSyncRequestOrBuilder extends MessageOrBuilder {

  /**
   * @return The enum numeric value on the wire for deviceType.
   */
  int getDeviceTypeValue();
  /**
   * @return The deviceType.
   */
  NfcDeviceType getDeviceType();

  /**
   * @return The account hash data.
   */
  ByteString getAccountHashData();

  /**
   * @return Whether the nfcEvent field is set.
   */
  boolean hasNfcEvent();
  /**
   * @return The nfcEvent.
   */
  NfcEvent getNfcEvent();

  /**
   * Gives read access to nfcEvent whether it is held as a message or as a builder.
   */
  NfcEventOrBuilder getNfcEventOrBuilder();

  /**
   * @return The remoteDeviceName.
   */
  String getRemoteDeviceName();
  /**
   * @return The bytes for remoteDeviceName.
   */
  ByteString getRemoteDeviceNameBytes();

  List<NfcExcludeEvent> getNfcExcludeEventList();

  /**
   * Valid indices run from 0 to getNfcExcludeEventCount() minus one.
   */
  NfcExcludeEvent getNfcExcludeEvent(int index);

  int getNfcExcludeEventCount();

  List<? extends NfcExcludeEventOrBuilder>
      getNfcExcludeEventOrBuilderList();

  NfcExcludeEventOrBuilder getNfcExcludeEventOrBuilder(
      int index);
}
