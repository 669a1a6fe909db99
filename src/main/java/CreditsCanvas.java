import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Plansza z opisem gry i sterowaniem, przewijana w pionie
 */
public class CreditsCanvas extends FullCanvas implements Runnable {
	
	/** referencje do obiektu gry - przekazanie stanów itp...*/
	private midGame game;

	private int scrollY = 30;
	private String[] lines;
	private int lineGap = 2;
	private int scrollRange;
	private Font font;

	
	/**
	 * Konstruktor
	 * inicjalizacja pól
	 */
	public CreditsCanvas(midGame game) {
		super();
		this.game = game;
		try {
			// Linie tekstu
			lines = new String[20];
			lines[0] = "Przemierzasz obszary";
			lines[1] = "lasu w poszukiwaniu";
			lines[2] = "zwierzyny :-) ale ";
			lines[3] = "uważaj bo za krzakami,";
			lines[4] = "czają się...";
			lines[5] = "niespodziewani";
			lines[6] = "goście. Unikaj ich";
			lines[7] = "za wszelką cenę";
			lines[8] = "zabij jeżeli musisz.";
			lines[9] = "To nie ty jesteś";
			lines[10] = "myśliwym !!!";
			lines[11] = "Twoje wdzięki ...";
			lines[12] = "przyciągają ICH.";
			lines[13] = "Sterowanie";
			lines[14] = "4 - obrót w lewo";
			lines[15] = "6 - obrót w prawo";
			lines[16] = "2 - krok do przodu";
			lines[17] = "8 - krok do tyłu";
			lines[18] = "5 - strzał";
			lines[19] = "* - przeładuj broń";
			
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			// With scrollRange 300 the text bounces between getHeight() - 300 and getHeight() / 2.
			// On a 128 px tall screen these bounds are -172 and 64.
			scrollRange = 300;
			// The scrolling thread starts from the constructor, so each instance scrolls on its
			// own as soon as it is built.
			new Thread(this).start();
		}
		catch( Exception e ) {
			System.out.println("BLAD");
		}
	}

	/** Rysowanie mapki*/
	public void paint(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		
		// Ustawienie clipping area :-)
		g.setClip(0, 0, getWidth(), getHeight());
		// Tło
		g.setColor(100, 130, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// Narożniki ramki
		dg.drawImage(game.bkgElements[0], 7, 5, 
				Graphics.TOP | Graphics.LEFT, 
				0);
		// One corner image is drawn four times with flips. Positions 7, 5, 121 and 101 are fixed
		// pixels, not taken from the canvas size.
		dg.drawImage(game.bkgElements[0], 7, 101-game.bkgElements[0].getHeight(), 
				Graphics.TOP | Graphics.LEFT, 
				DirectGraphics.FLIP_VERTICAL);
		dg.drawImage(game.bkgElements[0], 121-game.bkgElements[0].getWidth(), 5, 
				Graphics.TOP | Graphics.LEFT, 
				DirectGraphics.FLIP_HORIZONTAL);
		dg.drawImage(game.bkgElements[0], 
				121-game.bkgElements[0].getWidth(), 101-game.bkgElements[0].getHeight(), 
				Graphics.TOP | Graphics.LEFT, 
				DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
		
		// Ramka
		g.drawImage(game.frontImg, 0, 0, Graphics.TOP | Graphics.LEFT );
		// Ustaw clip
		g.setClip(0, 7, getWidth(), 90);
		// Wypisz na zmianę teksty
		g.setFont(font);
		g.setColor(0, 0, 0);
		int h = font.getHeight();
		// Wypisuj teksty
		for( int i=0; i < lines.length ; i++ ) {
			// Each line is centred and placed h + lineGap below the previous one, starting at
			// scrollY. Only rows inside the clip, y 7 to 97, show.
			g.drawString(lines[i], 
					getWidth() / 2 - font.stringWidth(lines[i]) / 2,
					scrollY + i * (h + lineGap), 
					Graphics.TOP | Graphics.LEFT );
		}
	}
	
	/** 
	 * Przewija tekst w górę i w dół aż do wyjścia,
	 * potem wraca do menu
	 */
	public void run() {
		// co 20ms przesunięcie tekstu, odbicie na granicach zakresu
		try {
			while( !stopped ) {
				// The check runs before the move, so at a bound a direction that points out flips
				// first and the next 3 px step goes back inside. A paused direction of 0 stays 0.
				if( scrollY <= getHeight() - scrollRange && direction < 0 ||
					scrollY >= getHeight() / 2 && direction > 0 ) {
						direction = -direction;
				}
				scrollY += direction * 3;
				repaint();
				serviceRepaints();
				// Czekaj jakis czas az sie znowu przesunie
				try {
				// The 20 ms pause with 3 px steps moves the text about 150 px per second.
				Thread.sleep(20);
				}
				catch( Exception e ) {}
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		// This is reached only after softkey 2 sets stopped; control then returns to the menu.
		game.setMainDisplay(midGame.STATE_GAME_MENU);
	}

	int savedDirection = 0;
	volatile int direction = -1;
	volatile boolean stopped = false;
	/**
	 * Obsługa klawiszy: kierunek przewijania, pauza, wyjście
	 */
	protected void keyPressed(int keyCode) {
		switch( keyCode ) {
			case FullCanvas.KEY_SOFTKEY2 :
				stopped = true;
				break;
			// Softkey 1 toggles a pause: the current direction is kept in savedDirection and
			// restored on the next press.
			case FullCanvas.KEY_SOFTKEY1 :
				if( direction != 0 ) {
					savedDirection = direction;
					direction = 0;
				}
				else {
					direction = savedDirection;
				}
				break;
			case Canvas.KEY_NUM2 :
				direction = 1;
				break;
			case Canvas.KEY_NUM8 : 
				direction = -1;
				break;
		}
		// This switch runs after the first one, so for a key mapped to UP or DOWN the direction
		// set here wins.
		switch( getGameAction(keyCode) ) {
			case Canvas.UP:
				direction = -1;
				break;
			case Canvas.DOWN :
				direction = 1;
				break;
		}
	}
	


	
	
}
