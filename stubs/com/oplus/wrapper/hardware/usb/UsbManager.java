// Stand-in for the OEM framework wrapper com.oplus.wrapper.hardware.usb.UsbManager (not served by
// any registry): it hands the calls on to the framework's own UsbManager.
package com.oplus.wrapper.hardware.usb;

public class UsbManager {
    /** The accessory function bit of the USB gadget functions. */
    public static final long FUNCTION_ACCESSORY = android.hardware.usb.UsbManager.FUNCTION_ACCESSORY;

    private final android.hardware.usb.UsbManager usbManager;

    public UsbManager(android.hardware.usb.UsbManager usbManager) {
        this.usbManager = usbManager;
    }

    /** Sets the active USB gadget functions to the given bits. */
    public void setCurrentFunctions(long functions) {
        usbManager.setCurrentFunctions(functions);
    }
}
