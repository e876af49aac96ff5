package com.oplus.pantaconnect.agents

/**
 * The discovery or publishing strategy an SDK client asks for. Bundles carry it by ordinal;
 * an ordinal no strategy has reads as UNRECOGNIZED.
 */
enum class StrategyType {
    AUTO,
    BLE,
    NSD,
    LAN,
    NFC,
    BASED_CONNECT,
    RTC,
    USB_CONNECT,
    UNRECOGNIZED
}
