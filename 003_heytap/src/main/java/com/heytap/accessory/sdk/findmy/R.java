package com.heytap.accessory.sdk.findmy;

public final class R {
  private R() {
  }
}
