/*
 * Shows the end-of-game screen over the game's background image: a heading, a win or loss message
 * and the total score. run repaints synchronously in a loop, advancing colorCounter each pass,
 * until keyPressed or keyReleased sets exitFlag; it then hands control on through
 * game.loadQuestionForm(). paint reads colorCounter, so the message fades from white and the score
 * label pulses in red.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameOverCanvas extends FullCanvas implements Runnable {

    private midGame game;
    /**
     * volatile because key events write it while the run loop on another thread reads it.
     */
    private volatile boolean exitFlag = false;
    private boolean isGameWon;

    private int colorCounter = 0;

    public GameOverCanvas( midGame game, boolean isGameWon ) {
        this.game = game;
        this.isGameWon = isGameWon;
    }

    public void paint( Graphics g ) {
        g.drawImage(game.bkgImg, 0, 0, Graphics.LEFT|Graphics.TOP);
        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_MEDIUM);
        g.setFont(f);
        g.setColor(255, 255, 255);

        g.drawString
        ("Koniec gry", (3*this.getWidth()/4-f.stringWidth("Koniec gry")/2)-2, 30,
                Graphics.LEFT|Graphics.TOP);

        String msg;
        if ( this.isGameWon ) {
            g.setColor(255-colorCounter,255-colorCounter,255-colorCounter);
            msg = "Wygrana";
        }
        else {
            g.setColor(255-colorCounter,255-colorCounter,255-colorCounter);
            msg = "Przegrana";
        }
        f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(f);
        g.drawString(msg, (3*this.getWidth()/4-f.stringWidth(msg)/2)+2, 60, Graphics.LEFT|Graphics.TOP);

        f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(f);
        // Evaluates as 100 + (2*colorCounter)%155, keeping red within 100..254; colorCounter 100
        // gives 200%155 = 45, so red 145.
        g.setColor(100+2*colorCounter%155, 0, 0);
        g.drawString("Punkty", 4*this.getWidth()/5-f.stringWidth("Punkty")/2, 80, Graphics.LEFT|Graphics.TOP);
        g.drawString(new Integer(game.totalScore).toString(), 4*this.getWidth()/5-f.stringWidth(new Integer(game.totalScore).toString())/2, 90, Graphics.LEFT|Graphics.TOP);
        
    }    

    // animates the screen until a key is pressed, then shows the question form
    public void run() {
            do {
                // Steps by 10 modulo 255, so 250 is followed by 5 rather than 0.
                this.colorCounter=(this.colorCounter+10)%255;
                this.repaint();
                this.serviceRepaints();
            } while ( !this.exitFlag );
   
        game.loadQuestionForm();
    }

    protected void keyPressed( int keyCode ) {

            exitFlag = true;
        }

    protected void keyReleased( int keyCode ) {
            exitFlag = true;
        }
}
