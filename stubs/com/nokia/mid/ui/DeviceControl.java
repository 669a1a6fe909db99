// Stand-in for the Nokia UI API: the phone's backlight is a device, so this does nothing.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
