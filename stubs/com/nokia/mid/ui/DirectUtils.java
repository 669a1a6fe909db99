// Stand-in for the Nokia UI API: a DirectGraphics over MIDP 2.0 Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
    /** Sprite transforms by [mirrored][clockwise quarter turns]. */
    private static final int[][] TRANSFORMS = {
        {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270},
        {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270}};

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                boolean h = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean v = (manipulation & FLIP_VERTICAL) != 0;
                // A vertical flip is a mirror turned half round; both flips are a half turn.
                int quarters = (v ? 2 : 0) + (4 - (manipulation & 0x1FF) / 90 % 4);
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                        TRANSFORMS[h != v ? 1 : 0][quarters % 4], x, y, anchor);
            }
        };
    }
}
