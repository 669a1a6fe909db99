// Stand-in for the Nokia UI API: drawing with flips and rotations.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;

    /**
     * Draws the image with a manipulation: FLIP_HORIZONTAL and/or FLIP_VERTICAL, plus a
     * counter-clockwise rotation of 0, 90, 180 or 270 degrees, applied after the flips.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
