/*
 * Shows a static loading screen: the given image at the top-left corner and a large white message
 * centred horizontally at y 90. The constructor requests a repaint and services it at once, so the
 * screen is drawn before construction finishes.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// this class is displayed when game is loading
class LoadingCanvas extends FullCanvas {
    private Image bImg;

    public LoadingCanvas(midGame game, Image bImg) {
        this.bImg = bImg;
        this.repaint();
        this.serviceRepaints();
    }

    public void paint(Graphics g) {
        g.drawImage(this.bImg, 0, 0, Graphics.LEFT|Graphics.TOP);

        g.setColor(0xffffff);

        Font loadingFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE);
        g.setFont(loadingFont);

        String loadingMessage = "\u0141aduje...";

        g.drawString(loadingMessage, this.getWidth()/2 - loadingFont.stringWidth(loadingMessage)/2, 90, Graphics.LEFT|Graphics.TOP);

    }
}
