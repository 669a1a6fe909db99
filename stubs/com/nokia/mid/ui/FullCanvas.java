// Stand-in for the Nokia UI API: a Canvas that fills the whole screen (MIDP 2.0 full screen mode).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    /** Left soft key, as MicroEmulator sends it. */
    public static final int KEY_SOFTKEY1 = -6;
    /** Right soft key, as MicroEmulator sends it. */
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
