import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plansza która wyświetla wynik po ukończeniu kolejnego level'a
 */
public class LevelResultCanvas extends FullCanvas implements Runnable {
	/** Guziczki nawigacyjne */
	private volatile boolean finished = false;
	/** referencje do obiektu gry - przekazanie stanów itp...*/
	private midGame game;
	
	/** Stats obliczeniowe */
	private int pedalScore; // Punkty za pedaly
	private int ammoScore;  // Punkty za amunicję
	private int lifeScore;  // Punkty za życie (odejmowane)
	private int bulletPenalty;  // Punkty za strzały (odejmowane)
	private int levelScore;      // Total za wyżej wymienione
	
	/** Faza wyświetlania efektów na kursorach :-) */
	private int phase = 0;  // starting color
	
	/**
	 * Konstruktor
	 * Musi przetworzyć level stats itp
	 */
	public LevelResultCanvas(midGame game) {
		super();
		this.game = game;
		// Puknkty właściwe
		pedalScore = game.curLevelStats[0] * 50;
		ammoScore = game.curLevelStats[1] * 10;
		lifeScore = game.curLevelStats[2] * 10;
		bulletPenalty = game.curLevelStats[3] * 5;
		// Each finished level is worth a base of 100. Pedals and ammo add to it, lives and shots
		// subtract from it. Example: stats {2, 3, 1, 4} give 100 + 100 + 30 - 10 - 20 = 200, and
		// large penalties can push the result below zero.
		levelScore = 100 + pedalScore + ammoScore - lifeScore - bulletPenalty;
		// The constructor itself adds this level's score to game.totalScore, so build exactly one
		// instance per finished level. A second instance would count the level twice.
		game.totalScore += levelScore;
	}

	/** Rysowanie mapki*/
	public void paint(Graphics g) {
		// Ustawienie clipping area :-)
		g.setClip(0, 0, getWidth(), getHeight());
		// Tło
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Tytuł
		g.setColor(0, 0xFF, 0);
		Font f1 = Font.getFont(
				Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setFont(f1);
		String title = "NASTEPNY REWIR";
		g.drawString(title, 
				getWidth() / 2 - f1.stringWidth(title) / 2, 2,
				Graphics.TOP | Graphics.LEFT);
		// Kolory i obliczenia pozostałych linii
		g.setColor(0xFFFFFF);
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		// The constructor has already added levelScore, so this difference is the total from
		// before the level.
		drawLabeledValue(g, 0xFFFFFF, "Ostatni rewir:", 0x00FF, game.totalScore - levelScore, 5, f, 15);
		// Stan liczników
		// Pedaly
		int tempPhase = 0x00FF00 + phase ;
		// The mask keeps the colour pure green while phase grows by 0xA00 per frame. After one
		// frame, 0x00FF00 + 0xA00 masks to 0x000900. The mask also keeps the colour in range once
		// phase wraps negative.
		tempPhase &= 0x00FF00;
		drawIconStat(g, game.images[6], 
				0,
				game.images[6].getWidth(),
				game.images[6].getHeight(),
				0x00FFFFFF,
				game.curLevelStats[0],
				tempPhase,
				pedalScore,  3,
				f, 5, 40);
		// Amunicja
		drawIconStat(g, game.images[3], 
				0,
				game.images[3].getWidth(),
				game.images[3].getHeight(),
				0x00FFFFFF,
				game.curLevelStats[1],
				tempPhase,
				ammoScore, 3,
				f, 5, 55);
		// Życie :-)
		tempPhase = 0xFF0000 + phase * 32;
		// Penalty rows share a red that follows phase * 32. After four frames phase is 0x2800, and
		// 0xFF0000 + 0x50000 masks to 0x040000.
		tempPhase &= 0xFF0000;
		drawIconStat(g, game.images[5], 
				0,
				game.images[5].getWidth(),
				game.images[5].getHeight(),
				0x00FFFFFF,
				game.curLevelStats[2],
				tempPhase,
				lifeScore, 3,
				f, 10, 70);
		// Strzaly :-)
		drawIconStat(g, game.images[4], 
				0,
				game.images[4].getWidth(),
				game.images[4].getHeight(),
				0x00FFFFFF,
				game.curLevelStats[3],
				tempPhase,
				bulletPenalty, 3,
				f, 10, 85);
		// Punktacja :-)
		drawLabeledValue(g, 0xFFFFFF, "Wynik:", 0x00FF, levelScore, 4, f, 105);
		// Punktacja motywacyjna :-)
		tempPhase = 0xFFFFFF + phase;
		// Phase is added and the result is cut to 24 bits. On the first frame, 0xFFFFFF + 0xA00
		// gives 0x0009FF.
		tempPhase &= 0xFFFFFF;
		drawLabeledValue(g, 0xFFEE00, "Punktacja:", tempPhase,
				game.totalScore, 6, f, 117);
	}

	/**
	 * Animacja :-)
	 * Odświeża planszę aż do naciśnięcia klawisza
	 */
	public void run() {
		do {
			// The loop has no sleep; serviceRepaints waits until the frame is painted, and that
			// paces the animation.
			repaint();
			serviceRepaints();
			// Update
			phase += 0xA00;
		}
		while( !finished );
		System.out.println("" + game.currentLevel + " " + midGame.levels.length);
		// The last index of levels leads to the win screen; any other index loads the next level.
		// Because of this check currentLevel + 1 is always below levels.length, so the modulo
		// never wraps.
		if( game.currentLevel >= midGame.levels.length-1 ) {
			game.setMainDisplay(midGame.STATE_GAME_WIN_GAME);
		}
		else {
			game.loadLevel( (byte)((game.currentLevel+1) % midGame.levels.length) );
		}
	}
	
	/**
	 * Sikanie linii z LABEL i wartością oraz zadana cyfr znaczących
	 * @param g
	 * @param labelColor
	 * @param label
	 * @param valueColor
	 * @param value
	 * @param digitsCount - ilość cyfr znaczących
	 */
	private void drawLabeledValue( Graphics g, int labelColor,
			String label, int valueColor,
			int value, int digitsCount,
			Font font, int yPos) {
		Font oldFont = g.getFont();
		g.setFont(font);
		// Label
		g.setColor(labelColor);
		g.drawString(label, 10, yPos, Graphics.LEFT | Graphics.TOP);
		// Value
		g.setColor(valueColor);
		String sVal = new Integer(value).toString();
		// Values are zero-padded to digitsCount, so 42 with 4 digits becomes "0042". Longer values
		// are drawn whole.
		if( sVal.length() < digitsCount ) {
			for(int i=sVal.length(); i < digitsCount ; i++ ) {
				sVal = "0" + sVal; 
			}
		} 
		g.drawString(sVal, getWidth() - 20,yPos,
				Graphics.RIGHT | Graphics.TOP);
		g.setFont(oldFont);
	}
	
	/** 
	 * Sikanie liny z ikoną, ilością, punktacją :-))))
	 * @param g
	 * @param aImg
	 * @param iFrame
	 * @param iWidth
	 * @param iHeight
	 * @param labelColor
	 * @param amount
	 * @param valColor
	 * @param value
	 * @param digitsCount - ilość cyfr znaczących
	 * @param font
	 * @param leftOffset
	 * @param yPos
	 */
	private void drawIconStat( Graphics g,
			Image aImg, int iFrame,
			int iWidth, int iHeight,
			int labelColor,
			int amount, int valColor,
			int value, int digitsCount,
			Font font,
			int leftOffset, int yPos ) {
		// Konkatenuj ilość i wartość
		String label = "x " + new Integer(amount).toString() ;
		String valueString = new Integer(value).toString();
		if( valueString.length() < digitsCount ) {
			for(int i=valueString.length(); i < digitsCount ; i++ ) {
				valueString = "0" + valueString; 
			}
		} 
		drawIconText( g, aImg, iFrame,
				iWidth, iHeight,
				labelColor, label,
				valColor, valueString,
				font, leftOffset, yPos);
	}
	
	/** 
	 * Sikanie liny z ikoną, ilością, punktacją :-))))
	 * @param g
	 * @param aImg
	 * @param iFrame
	 * @param iWidth
	 * @param iHeight
	 * @param labelColor
	 * @param label
	 * @param valColor
	 * @param valueString
	 * @param font
	 * @param leftOffset
	 * @param yPos
	 */
	private void drawIconText( Graphics g,
			Image aImg, int iFrame,
			int iWidth, int iHeight,
			int labelColor, String label,
			int valColor, String valueString,
			Font font,
			int leftOffset, int yPos ) {
		// Ikona wyśrodkowana pionowo względem tekstu
		int yImage = yPos + ((font.getHeight() - iHeight)/2);
		// Zapamiętaj obszar przycinania
		int cw = g.getClipWidth(),
		ch = g.getClipHeight(),
		cx = g.getClipX(),
		cy = g.getClipY();
		// The clip covers one frame cell, and the image is shifted up by |iFrame| cell heights so
		// that frame of a vertical strip shows. Frame 2 with height 10 draws 20 px higher. The
		// saved clip is restored right after.
		g.setClip(leftOffset, yImage, iWidth, iHeight);
		g.drawImage(aImg, leftOffset, yImage - Math.abs(iFrame)*iHeight,
				Graphics.TOP | Graphics.LEFT);
		// Przywróć współrzędne drawing area
		g.setClip(cx, cy, cw, ch);
		Font oldFont = g.getFont();
		g.setFont(font);
		g.setColor(labelColor);
		g.drawString(label, leftOffset + iWidth + 5, yPos,
				Graphics.LEFT | Graphics.TOP);
		g.setColor(valColor);
		g.drawString(valueString, getWidth() - 20, yPos,
				Graphics.RIGHT | Graphics.TOP);
		g.setFont(oldFont);
	}
	
	/**
	 * Przeskakiwanie dalej :-))))
	 */
	protected void keyPressed(int keyCode) {
		finished = true;
	}
	/**
	 * Albo puszczenie klawisza powoduje wyjście do następnej
	 */
	protected void keyReleased(int keyCode) {
		// A release also ends the screen, so either event on any key moves on.
		finished = true;
	}
	

	
}
