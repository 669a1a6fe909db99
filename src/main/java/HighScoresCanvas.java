/*
 * Displays the stored high scores over the background image and slides the list sideways while
 * cycling its colours. The constructor paints once and starts a thread on run, which updates
 * myColor and imageX every 30 ms and repaints. paint and drawScores read those fields to place and
 * colour the text. Records arrive as strings of the form name$$score, and the left softkey returns
 * to the game menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HighScoresCanvas extends FullCanvas implements Runnable {

    private midGame game;
    private Vector scores;

    Font labelFont;
    boolean exitFlag = false;
    int imageX = 0;
    /**
     * Direction of the horizontal slide, +1 or -1; run flips it at the edges.
     */
    int xOffset = 1;
    int myColor = 0;

    // construct HighScore canvas
    public HighScoresCanvas(Vector scores, midGame game) {
        this.scores = scores;
        this.game = game;
        this.repaint();
        this.serviceRepaints();

        Thread animThread = new Thread(this);
        animThread.start();
    }

    private void drawScores( Vector scores, Graphics g, int height ) {
        for
        ( int i=0; i<=scores.size()-1; i++ ) {
            // At most nine entries are drawn, and each only while its row stays at least 12 pixels
            // above the bottom edge, leaving room for the exit label.
            if ( i < 9 ) {
                if ( 20+height+height*i <= this.getHeight()-12 ) {
                    String currentRecord = (String)scores.elementAt(i);

                    String currentScore =
                            currentRecord.substring(currentRecord.indexOf("$$")+2);
                    String currentName=currentRecord.substring(0,currentRecord.indexOf("$$"));

                    currentRecord = new Integer(i+1).toString() + " " + currentName + " " + currentScore;
                    // Blue cycles per row and over time: row 2 with myColor 10 gives
                    // (50+40+10)%255 = 100.
                    g.setColor(0xff,0xff,(50+i*20+this.myColor)%255);
                    g.drawString
                    (currentRecord, this.imageX+this.getWidth()/2-this.labelFont.stringWidth(currentRecord)/2, 29+height+height*i, Graphics.LEFT|Graphics.TOP);
                }
            }
        }
    }

    public void paint(Graphics g) {

        g.drawImage(game.bkgImg, 0, 0, Graphics.LEFT|Graphics.TOP);

        this.labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_MEDIUM);
        
       // Parsed as 100 + (10*myColor)%150; myColor 20 gives 200%150 = 50, so red 150.
       g.setColor(100+10*this.myColor%150, 0, 0);
        g.setFont(labelFont);
        int fontHeight = labelFont.getHeight();
        g.drawString("WYNIKI", this.imageX+this.getWidth()/2-this.labelFont.stringWidth("WYNIKI")/2, 20,  Graphics.LEFT|Graphics.TOP);

       
        g.setFont(labelFont);
        drawScores(this.scores, g, fontHeight);

        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE);
        g.setFont(f);
        g.setColor(255, 255, 255);
        g.drawString("Wyj\u015bcie", 5, this.getHeight()-2-f.getHeight(), Graphics.LEFT|Graphics.TOP);
    }

    protected void keyPressed( int keyCode ) {
        switch ( keyCode ) {
            // Exit command
            case FullCanvas.KEY_SOFTKEY1:
                game.setMainDisplay(midGame.STATE_GAME_MENU);
                break;
        }
    }

    protected void keyReleased(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    // moves the score list back and forth and cycles its colours
    public void run() {
        while ( !this.exitFlag ) {
            this.myColor=(this.myColor+1)%50;
            this.imageX+=2*this.xOffset;
            // At width 120 the limit is 24, so imageX, moving 2 per frame, turns at 26 and at -26.
            if ( this.imageX < -(this.getWidth()/5) || this.imageX > this.getWidth()/5 )
                this.xOffset *= -1;

            try {
                Thread.sleep(30);
            } catch (Exception e) {}
            this.repaint();
            this.serviceRepaints();
        }
        return;
    }
}
