/*
 * Runs the main menu: text entries drawn over the game background, with the selected one in an
 * animated yellow. A thread started by the constructor advances currentAffectValue every 90 ms and
 * repaints. keyPressed moves selectedMenuItem with UP and DOWN and passes it to activate on FIRE
 * or key 5, and activate dispatches to the game: start, high scores, credits or exit. listStatus
 * gates the display; when false only the background is drawn and keys just repaint.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// this class is intended to display game main menu
public class MainMenuCanvas extends FullCanvas implements Runnable {
    /**
     * Only the first itemCount slots of item are drawn and cycled through, although the array has
     * room for seven.
     */
    int itemCount = 4; // number of item in main menu
    String item[] = new String[7]; // contents of main menu
   
    midGame game; // the game MIDlet
    int selectedMenuItem = 0;
    byte itemSpacing = 1;
    byte itemYPos = 25;
    boolean listStatus = true;

    /**
     * volatile since activate sets it from key handling while run polls it on the animation
     * thread.
     */
    private volatile boolean exitFlag = false;
    private int currentAffectValue = 0; // used to animate menu text

    public MainMenuCanvas(midGame game) {
        this.game = game;
        try {
            this.initItems(0);
        }
        catch ( Exception e ) {
        }

        Thread anim = new Thread(this);
        anim.start();
    }

    // initialize main menu items
    private void initItems(int level) throws IOException {

        this.item[0] = "Start";
        this.item[1] = "Wyniki";
        this.item[2] = "Info";
        this.item[3] = "Wyj\u015bcie";
    }

    public void paint( Graphics g ) {
        if ( this.listStatus ) {
            g.drawImage(game.bkgImg, 0, 0, Graphics.LEFT|Graphics.TOP);
            for (int i=0; i<this.itemCount; i++ ) {
                Font f;
                if ( i == this.selectedMenuItem ) {
                    // Red and green fall together from 255, so the highlight darkens from yellow
                    // as the counter rises.
                    g.setColor(255 - this.currentAffectValue, 255 - this.currentAffectValue, 0);
                    f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE);
                }
                else {
                    g.setColor(180, 0, 0);
                    f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE);
                }
                g.setFont(f);

                // Entries are centred 42 pixels right of the screen middle and stacked one font
                // height plus itemSpacing apart, starting at itemYPos.
                g.drawString
                (this.item[i], 42+this.getWidth()/2-f.stringWidth(this.item[i])/2, this.itemYPos+i*(f.getHeight()+this.itemSpacing),
                Graphics.LEFT|Graphics.TOP);

                f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE);
                g.setFont(f);
                g.setColor(255, 255, 255);
                g.drawString("Wyj\u015bcie", 5, this.getHeight()-2-f.getHeight(), Graphics.LEFT|Graphics.TOP);
            }
        }
        else {
            g.drawImage(game.bkgImg, 0, 0, Graphics.LEFT|Graphics.TOP);
        }
    }    

    // animates the colour of the selected menu item
    public void run() {
        while ( !this.exitFlag ) {
            // Adds 60 modulo 255: 0, 60, 120, 180, 240, then 300%255 = 45.
            this.currentAffectValue=(50+this.currentAffectValue+10)%255; // compute colour in current thread
            try {
                Thread.sleep(90);
            } catch (Exception e) {}
            this.repaint();
            this.serviceRepaints();
        }
        return;
    }

    private void activate(int index) {
        switch (index) {
            case 0: // start game
                game.startGame();
                break;
            case 1: // view game highscore
                try{
                game.viewGameRecords();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                break;
            case 2: // credits screen
                game.display.setCurrent(new CreditsCanvas(game));
                break;
            case 3: // exit game
                // Stops the animation loop before the MIDlet is destroyed.
                this.exitFlag = true;
                game.destroyApp(false);
                game.notifyDestroyed();
                break;
        }
    }

    protected void keyPressed( int keyCode ) {
        // Each key press restarts the highlight at full yellow.
        this.currentAffectValue = 0; // reset animation counter

        if ( this.listStatus ) {
            switch (keyCode) {
                // Exit command
                case FullCanvas.KEY_SOFTKEY1:
                    game.destroyApp(false);
                    game.notifyDestroyed();
                    break;
                case KEY_NUM5:
                    this.activate( this.selectedMenuItem );
                    return; // where 5 is also FIRE, the switch below must not open it again
            }

            switch (this.getGameAction( keyCode )) {
                // Fire command 
                case FIRE:
                    this.activate( this.selectedMenuItem );
                    break;
                case UP:
                    // Java's remainder keeps the sign, so from item 0 the expression gives -1 and
                    // the selection wraps to itemCount-1, that is 3.
                    this.selectedMenuItem = ((this.selectedMenuItem-1)%this.itemCount < 0) ? this.itemCount-1 : (this.selectedMenuItem-1)%this.itemCount;
                    this.repaint();
                    this.serviceRepaints();
                    break;
                case DOWN:
                    // From the last item, 4%4 = 0 wraps the selection back to the top.
                    this.selectedMenuItem = (this.selectedMenuItem+1)%this.itemCount;
                    this.repaint();
                    this.serviceRepaints();
                    break;
            }
        }
        else {
            this.repaint();
            this.serviceRepaints();
        }
    }

    protected void keyReleased(int keyCode) {
        // do nothing
    }
}
