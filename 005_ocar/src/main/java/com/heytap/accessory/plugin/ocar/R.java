package com.heytap.accessory.plugin.ocar;

public final class R {
  private R() {}
}
