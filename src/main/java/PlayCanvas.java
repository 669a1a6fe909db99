/*
 * Runs one level of a top-down game on a Nokia full-screen canvas, with the player turning in
 * eight directions, shooting and being chased by sprites kept in the `pedals` list. The
 * constructor resets the level statistics, places the player on the entry side and builds bushes,
 * stones, boxes, pedals, exits and side markers from a flat int array. A thread running `run`
 * turns the last key code into moves and shots every 100 ms, updates the hit/recover state machine
 * and repaints. `paint` draws the scene in layers and also advances the hit and tired timers, so
 * both threads share `gameState`. The loop ends on game over (4) or level exit (5) and hands
 * control back to `midGame`.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PlayCanvas extends FullCanvas implements Runnable {

	/**
	 * Volatile because `keyPressed` and `paint` change it from the UI thread while `run` reads it
	 * in its loop.
	 */
	private volatile int gameState = 0; //0 - normal 1 - hit 2 - tired 3 - ready 4 - game over 5 - level exit
	public int offsetX;
	public int offsetY;
	public int areaWidth;
	public int areaHeight;
	private int keyCode;
	int keyHeld;

	private midGame game;
	private volatile boolean paused = false;

	private GameSprite player;
	private Vector pedals = new Vector();
	private Vector bushes = new Vector();
	/**
	 * Unit steps per facing, in screen coordinates (y grows downward): 0 is right, 2 is up, 4 is
	 * left, 6 is down, with odd values as diagonals, so adding 1 turns counter-clockwise.
	 */
	private final static int[][] directions = {{1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}, {0, 1}, {1, 1}};
	/**
	 * Per-facing multipliers that move the muzzle flash sideways and vertically in `paint`,
	 * indexed like `directions`.
	 */
	private final static int[][] fireOffsets = {{1, 1}, {0, 2}, {-2, 2}, {-2, 2}, {-2, 1}, {-1, -1}, {0, -1}, {1, 0}};
	/**
	 * One row per entry side 0..3, holding start x, start y and the facing to use, read as [0],
	 * [1] and [2] by the constructor.
	 */
	private int[][] startPositions = {{52, 9, 6}, {92, 42, 4}, {53, 84, 2}, {11, 43, 0}};


	/**
	 * Array layout, with P = levData[0]: pedal x,y pairs at 1..2P, exit count at 2P+1, bush count
	 * at 2P+5, bush triples (image, x, y) from 2P+6, then stone count and triples, then box count
	 * and x,y pairs. Example: P=2 and one bush put the bush count at 9, the bush at 10..12, the
	 * stone count at 13 and, with one stone, the box count at 17. Any bad index ends in the catch,
	 * which returns false.
	 */
	private boolean loadLevel(int[] levData, int entrySide) {
		try{
			//load bushes
			for (int i = 0; i < levData[2 * levData[0] + 4+1]; i++) {
				System.out.println("kszaki" + levData[2 * levData[0] + 4 + 1]);
				final int FRMW = game.bushImg[levData[2 * levData[0] + 6 + i * 3]].getWidth() / 3;
				final int FRMH = game.bushImg[levData[2 * levData[0] + 6 + i * 3]].getHeight() / 3;
				GameSprite bush = new GameSprite(game.bushImg[levData[2 * levData[0] + 6 + i * 3]], game.bushImg[levData[2 * levData[0] + 6 + i * 3]].getWidth(), game.bushImg[levData[2 * levData[0] + 6 + i * 3]].getHeight(), levData[2 * levData[0] + 6 + 1 + i * 3], levData[2 * levData[0] + 6 + 2 + i * 3], FRMW, FRMH, FRMW, FRMH, offsetX, offsetY, areaWidth, areaHeight, 0, 0, 0, 0, 0);
				bushes.addElement(bush);
			}
			//load stones
			int stone_idx = 2 * levData[0] + 4 + 1 + levData[2 * levData[0] + 4 + 1] * 3 + 1;
			for (int i = 0; i < levData[stone_idx]; i++) {
				System.out.println("kamienie" + levData[stone_idx + 1 + i * 3]);
				final int FRMW = game.stoneImg[levData[stone_idx + 1 + i * 3]].getWidth() / 5;
				final int FRMH = game.stoneImg[levData[stone_idx + 1 + i * 3]].getHeight() / 5;
				GameSprite stone = new GameSprite(game.stoneImg[levData[stone_idx + 1 + i * 3]], game.stoneImg[levData[stone_idx + 1 + i * 3]].getWidth(), game.stoneImg[levData[stone_idx + 1 + i * 3]].getHeight(), levData[stone_idx + 1 + i * 3 + 1], levData[stone_idx + 1 + i * 3 + 2], FRMW, FRMH, 4 * FRMW, 4 * FRMH, offsetX, offsetY, areaWidth, areaHeight, 0, 0, 0, 0, 0);
				stones.addElement(stone);
			}
			//load boxes
			int box_idx = 2 * levData[0] + 4 + 1 + levData[2 * levData[0] + 4 + 1] * 3 + 1 + levData[stone_idx] * 3 + 1;
			for (int i = 0; i < levData[box_idx]; i++) {
				final int FRMW = game.images[3].getWidth();
				final int FRMH = game.images[3].getHeight();
				GameSprite box = new GameSprite(game.images[3], FRMW, FRMH, levData[box_idx + 1 + i * 2], levData[box_idx + 1 + i * 2 + 1], 0, 0, FRMW, FRMH, offsetX, offsetY, areaWidth - 2 * offsetX, areaHeight - offsetY, 0, 0, 0, 0, 0);
				boxes.addElement(box);
			}
			//load pedals
			for (int i = 0; i < levData[0]; i++) {
				// Sets the HUD pedal counter to the level's total; the assignment is the same on
				// each pass.
				game.pedalCount = (byte) levData[0];
				GameSprite pedal = new GameSprite(game.images[1], game.images[1].getWidth(), game.images[1].getHeight() / 8, levData[2 * i + 1], levData[2 * i + 2], game.images[1].getWidth() / 4, game.images[1].getHeight() / 32, game.images[1].getWidth() / 2, game.images[1].getHeight() / 16, offsetX, offsetY, areaWidth - 2 * offsetX, areaHeight - offsetY, 1, 1, 1, 1, 0);
				// Pedals start idle; `run` activates each one only when the player comes within
				// range.
				pedal.active = false;
				pedals.addElement(pedal);
			}
			//load exits and markers
			int exitCount = levData[2 * levData[0] + 1];
			// Collects exitCount distinct sides, with the entry side counted first. The retry loop
			// draws random sides until it finds an unused one, so it only ends while exitCount is
			// at most 4.
			Vector randDir = new Vector();
			randDir.addElement(new Integer(entrySide));
			for (int i = 0; i < exitCount - 1; i++) {
				while (true) {
					int tmp = Math.abs(new Random().nextInt()) % 4;
					sleep(20);
					if (!contains(randDir, tmp)) {
						randDir.addElement(new Integer(tmp));
						break;
					}
				}
			}
			// Per side: 0 means closed and gets a marker, 1 means an open exit, and 2 marks the
			// entry side, which gets neither.
			int[] exitDir = new int[4];
			for (int i = 0; i < randDir.size(); i++) {
				exitDir[((Integer) randDir.elementAt(i)).intValue()] = 1;
			}
			exitDir[entrySide] = 2;
			if (exitDir[0] == 1) {
				// Exit rectangles are {x, y, width, height, side}; side 0 is the top edge, 1
				// right, 2 bottom and 3 left.
				int[] arr = {51, 5, 27, 8, 0};
				exits.addElement(arr);
			} else if (exitDir[0] == 0) {
				// Marker entries are {x, y, transform}; the third value is passed to
				// DirectGraphics as a rotation of 0, 90, 180 or 270 degrees.
				int[] arr = {getWidth() / 2 - game.bkgElements[1].getWidth() / 2, 3, 0};
				markers.addElement(arr);
				System.out.println(arr[0] + " " + arr[1]);
			}

			if (exitDir[3] == 1) {
				int[] arr = {5, 42, 9, 20, 3};
				exits.addElement(arr);
			} else if (exitDir[3] == 0) {
				// The left and right markers are rotated by 90 or 270 degrees, so the image width
				// is used to centre them vertically.
				int[] arr = {5, areaHeight / 2 - game.bkgElements[1].getWidth() / 2, 90};
				markers.addElement(arr);
			}

			if (exitDir[2] == 1) {
				int[] arr = {51, 92, 27, 8, 2};
				exits.addElement(arr);
			} else if (exitDir[2] == 0) {
				int[] arr = {getWidth() / 2 - game.bkgElements[1].getWidth() / 2, 94, 180};
				markers.addElement(arr);
				System.out.println(arr[0] + " " + arr[1]);
			}

			if (exitDir[1] == 1) {
				int[] arr = {112, 42, 9, 20, 1};
				exits.addElement(arr);
			} else if (exitDir[1] == 0) {
				int[] arr = {getWidth() - 13, areaHeight / 2 - game.bkgElements[1].getWidth() / 2, 270};
				markers.addElement(arr);
				System.out.println(arr[0] + " " + arr[1]);
			}

		return true;
		}
		catch(Exception e){
			System.out.println("BLEDY");
			return false;
		}
	}

	/**
	 * Linear scan of a Vector of Integer by value; every element must be an Integer or the cast
	 * fails.
	 */
	private boolean contains(Vector vec, int elem) {
		for (int i = 0; i < vec.size(); i++) {
			if (((Integer) vec.elementAt(i)).intValue() == elem) {
				return true;
			}
		}
		return false;
	}

        private Vector exits= new Vector();
	private Vector stones= new Vector();
	private Vector boxes = new Vector();
	private Vector markers= new Vector();
	private Vector targets = new Vector();
	private long stateStartTime = 0;
	long lastHitTime = 0;
	private boolean inputActive = false;
	int[] aimResult=new int[2];
	private int fireStage = 0;
	private long fireStageTime = 0;
	private long lastShotTime = 0;
	boolean aimAssist=false;

	/**
	 * entrySide must be 0..3 to index startPositions, and loadLevel keeps that side closed.
	 */
	public PlayCanvas(midGame game, byte entrySide, int[] levData) {
		this.game = game;
		// Level statistics, as `updateCounters` fills them: [0] pedals removed, [1] magazines
		// gained, [2] lives lost, [3] shots fired.
		game.curLevelStats[0] = 0;
		game.curLevelStats[1] = 0;
		game.curLevelStats[2] = 0;
		game.curLevelStats[3] = 0;


		offsetX = 14;
		offsetY = 14;
		// The play area leaves a frame around the edges that `paint` fills with corner images and
		// the front overlay.
		areaWidth=getWidth()-32;
		areaHeight=getHeight()-25;
		player = new GameSprite(game.images[0], game.images[0].getWidth(), game.images[0].getHeight() / 8, startPositions[entrySide][0], startPositions[entrySide][1], game.images[0].getWidth() / 4, game.images[0].getHeight() / 32, game.images[0].getWidth() / 2, game.images[0].getHeight() / 16, offsetX, offsetY - 3, areaWidth, areaHeight - 2 * offsetY + 4, 1, 1, 1, 1, 0);
		player.direction = startPositions[entrySide][2];
		loadLevel(levData, entrySide);
		System.gc();
	}

	/**
	 * Layers are drawn back to front: background, corner pieces, markers, stones, boxes, pedals,
	 * targets, player, muzzle flash, hit/tired overlay, bushes, front frame, HUD and pause text.
	 * Because bushes come after the player, they hide it.
	 */
	public void paint(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(100, 130, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        dg.drawImage(game.bkgElements[0], 7, 5, Graphics.LEFT | Graphics.TOP, 0);
        // One corner image is mirrored with DirectGraphics flips to produce all four corners.
        dg.drawImage(game.bkgElements[0], 7, 101 - game.bkgElements[0].getHeight(), Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
        dg.drawImage(game.bkgElements[0], 121 - game.bkgElements[0].getWidth(), 5, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
        dg.drawImage(game.bkgElements[0], 121 - game.bkgElements[0].getWidth(), 101 - game.bkgElements[0].getHeight(), Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL|DirectGraphics.FLIP_HORIZONTAL);
        for (int i = 0; i < markers.size(); i++) {
			int[] m = (int[]) markers.elementAt(i);
			dg.drawImage(game.bkgElements[1], m[0], m[1], Graphics.LEFT | Graphics.TOP, m[2]);
		}
        g.setColor(255, 0, 0);
		for (int i = 0; i < stones.size(); i++) {
			((GameSprite) stones.elementAt(i)).draw(g);
		}
		for (int i = 0; i < boxes.size(); i++) {
			((GameSprite) boxes.elementAt(i)).draw(g);
		}
		for (int i = 0; i < pedals.size(); i++) {
			((GameSprite) pedals.elementAt(i)).draw(g);
		}
		for (int i = 0; i < targets.size(); i++) {
			GameSprite tr = (GameSprite) targets.elementAt(i);
			g.drawImage(game.images[7], tr.posX - game.images[7].getWidth() / 3, tr.posY - game.images[7].getHeight() / 2, Graphics.LEFT | Graphics.TOP);
		}


		player.draw(g);
		if (fireStage > 0) {
			int clip_x, clip_y, clip_w, clip_h;
			clip_w = g.getClipWidth();
			clip_h = g.getClipHeight();
			clip_x = g.getClipX();
			clip_y = g.getClipY();
			int pdir = Math.abs(player.direction);
			// Starts at the player's collision centre, pushes out by half the collision size along
			// the facing, then shifts by the facing's `fireOffsets` entry.
			int x = player.posX + player.offsetX + player.collWidth / 2 + directions[pdir][0] * player.collWidth / 2 + fireOffsets[pdir][0] * game.fireImg[fireStage - 1].getWidth() / 2;
			int y = player.posY + player.offsetY + player.collHeight / 2 + directions[pdir][1] * player.collHeight / 2 - fireOffsets[pdir][1] * game.fireImg[fireStage - 1].getHeight() / 16;
			// The flash image holds one row per facing, each height/8 tall. The clip shows one
			// row, and drawing the image `direction` rows higher brings that row into the clip.
			g.setClip(x, y, game.fireImg[fireStage - 1].getWidth(), game.fireImg[fireStage - 1].getHeight() / 8);
			g.drawImage(game.fireImg[fireStage - 1], x, y - Math.abs(player.direction) * game.fireImg[fireStage - 1].getHeight() / 8,
					Graphics.LEFT | Graphics.TOP);
			g.setClip(clip_x, clip_y, clip_w, clip_h);
		}
		if (gameState == 1) {
			g.setClip(player.posX, player.posY, game.images[8].getWidth(), game.images[8].getHeight() / 2);
			// Choosing between the two half-height frames from the parity of the clock gives a
			// flicker that is not tied to the frame rate.
			if (System.currentTimeMillis() % 2 == 0) {
				g.drawImage(game.images[8], player.posX, player.posY, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(game.images[8], player.posX, player.posY - game.images[8].getHeight() / 2, Graphics.LEFT | Graphics.TOP);
			}
			g.setClip(0, 0, getWidth(), getHeight());
			// Leaves the hit display three seconds after `lastHitTime` and starts the tired phase,
			// which `run` uses to reset the pedals.
			if (Math.abs(System.currentTimeMillis() - lastHitTime) > 3000L) {
				gameState = 2;
				stateStartTime = System.currentTimeMillis();
			}
		} else if (gameState == 2) {
			g.setClip(player.posX, player.posY, game.images[2].getWidth(), game.images[2].getHeight() / 2);
			if (System.currentTimeMillis() % 2 == 0) {
				g.drawImage(game.images[2], player.posX, player.posY, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(game.images[2], player.posX, player.posY - game.images[2].getHeight() / 2, Graphics.LEFT | Graphics.TOP);
			}
			g.setClip(0, 0, getWidth(), getHeight());
			// After five seconds tired, state 3 lets `run` make the pedals and player visible
			// again and return to normal play.
			if (Math.abs(System.currentTimeMillis() - stateStartTime) > 5000L) {
				gameState = 3;
			}
		}
		for (int i = 0; i < bushes.size(); ++i) {
			((GameSprite) bushes.elementAt(i)).draw(g);
		}
		for (int i = 0; i < exits.size(); i++) {
			int[] exit = (int[]) exits.elementAt(i);
			g.setColor(255, 0, 0);
		}
		g.drawImage(game.frontImg, 0, 0, Graphics.LEFT | Graphics.TOP);
		drawHud(g);
		if (paused) {
			Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setFont(f);
			g.setColor(255, 255, 255);
			g.drawString("P A U Z A", getWidth() / 2 - f.stringWidth("P A U Z A") / 2, 3 * getHeight() / 9, Graphics.TOP | Graphics.LEFT);
			g.setColor(200, 0, 0);
			g.drawString("Punkty: " + new Integer(game.totalScore).toString(),
					getWidth() / 2 - f.stringWidth("Punkty: " + new Integer(game.totalScore).toString()) / 2, 6 * getHeight() / 9, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The HUD row below the play area shows magazines, ammo, pedals left and lives, each as an
	 * icon followed by its number.
	 */
	private void drawHud(Graphics g) {
		//draw counters
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawImage(game.images[3], 6, 102, Graphics.LEFT | Graphics.TOP);
		g.drawString(new Byte(game.magCount).toString(), 6 + game.images[3].getWidth() + 2, 104, Graphics.LEFT | Graphics.TOP);
		g.drawImage(game.images[4], 40, 102, Graphics.LEFT | Graphics.TOP);
		g.drawString(new Byte(game.ammoCount).toString(), 40 + game.images[4].getWidth() + 2, 104, Graphics.LEFT | Graphics.TOP);
		g.drawImage(game.images[6], 70, 101, Graphics.LEFT | Graphics.TOP);
		g.drawString(new Byte(game.pedalCount).toString(), 70 + game.images[6].getWidth() + 2, 104, Graphics.LEFT | Graphics.TOP);
		g.drawImage(game.images[5], 100, 102, Graphics.LEFT | Graphics.TOP);
		g.drawString(new Byte(game.lifeCount).toString(), 100 + game.images[5].getWidth() + 2, 104, Graphics.LEFT | Graphics.TOP);
	}

	//updates the counters and the level statistics
	private void updateCounters(int amt, int pedals, int mags, int lives) {
		game.magCount += mags;
		if (mags > 0) {
			game.curLevelStats[1] += Math.abs(mags);
		}
		game.ammoCount += amt;
		if (amt < 0) {
			game.curLevelStats[3] += Math.abs(amt);
		}
		game.pedalCount += pedals;
		if (pedals < 0) {
			game.curLevelStats[0] += Math.abs(pedals);
		}
		game.lifeCount += lives;
		if (lives < 0) {
			game.curLevelStats[2] += Math.abs(lives);
		}
		if (game.lifeCount <= 0) {
			gameState = 4;
		}

	}


	/**
	 * Each tick, the stored key code sets at most one action flag, the flags are applied and
	 * cleared, the state is updated, and then the thread sleeps 100 ms and repaints synchronously.
	 */
	public void run() {
		try {
			boolean turnLeft = false;
			boolean forward = false;
			boolean back = false;
			boolean turnRight = false;
			boolean fire = false;
			while (gameState != 4 && gameState != 5) { //while not game over or end level

				if (!paused) {
					// `keyReleased` sets keyHeld to 1, which stops new flags. While a key stays
					// down, the last code repeats its action on every tick.
					if (keyHeld != 1) {
						// 2/UP steps forward, 8/DOWN steps back, 4/LEFT turns left (+1) and
						// 6/RIGHT turns right (-1).
						switch (keyCode) {
							case Canvas.UP:
							case Canvas.KEY_NUM2:
								forward = true;
								break;
							case Canvas.LEFT:
							case Canvas.KEY_NUM4:
								turnLeft = true;
								break;
							case Canvas.RIGHT:
							case Canvas.KEY_NUM6:
								turnRight = true;
								break;
							case Canvas.DOWN:
							case Canvas.KEY_NUM8:
								back = true;
								break;
							case Canvas.FIRE:
							case Canvas.KEY_NUM5:
								fire = true;
								break;
						}
					}
					if (gameState == 0) { //normal state
						if (forward) {
							int pdir = Math.abs(player.direction);
							// Backing up passes -6 in place of 6 with the same facing vector. A
							// result of 1 adds one magazine.
							int res = player.tryMove(6, 6, directions[pdir][0], directions[pdir][1], bushes, stones, boxes);
							if (res == 1) {
								updateCounters(0, 0, 1, 0);
							}
							forward = false;
						}
						if (back) {
							int pdir = Math.abs(player.direction);
							int res = player.tryMove(-6, -6, directions[pdir][0], directions[pdir][1], bushes, stones, boxes);
							if (res == 1) {
								updateCounters(0, 0, 1, 0);
							}
							back = false;
						}
						if (turnLeft) {
							player.direction = (player.direction + 1) % 8;
							turnLeft = false;
						}

						if (turnRight) {
							// Java's % keeps the sign, so turning right from 0 gives -1, and
							// adding 8 wraps it to 7.
							int st = (player.direction - 1) % 8;
							if (st < 0) {
								player.direction = 8 + st;
							} else {
								player.direction = st;
							}
							turnRight = false;
						}
						if (fire) {
							// Shooting needs ammo, no flash still in progress and more than one
							// second since the last shot.
							if (game.ammoCount > 0 && fireStage < 1 && Math.abs(System.currentTimeMillis() - lastShotTime) > 1000L) {
								int[] sh = {directions[player.direction][0], directions[player.direction][1]};
								int[] s = {(player.posX + player.collWidth / 2), (player.posY + player.collHeight / 2)};
								fireStage = 1;
								lastShotTime = System.currentTimeMillis();
								fireStageTime = System.currentTimeMillis();
								// The number of pedals hit is taken off the pedal counter, and one
								// shot is charged.
								int pedals_hit = player.collectAdjacent(sh, s, (byte) 40, (byte) 20, pedals, targets, aimAssist, aimResult);
								updateCounters((-1), -pedals_hit, 0, 0);
							}
							fire = false;
						}
						// The flash goes through stages 1..3, moving on after more than 100 ms in
						// each, and then turns off at 0.
						if (fireStage > 0 && Math.abs(System.currentTimeMillis() - fireStageTime) > 100L) {
							fireStageTime = System.currentTimeMillis();
							fireStage = (fireStage >= 3) ? 0 : fireStage + 1;

						}
						// Pedals stay idle until the first key press sets inputActive.
						if (inputActive) {
							for (int i = 0; i < pedals.size(); i++) {
								GameSprite pedal = (GameSprite) pedals.elementAt(i);
								// A pedal activates once the Manhattan distance between the offset
								// positions is at most 60; for example, gaps of 35 and 25 make
								// exactly 60.
								if (pedal.active == false && Math.abs(player.posX + player.offsetX - (pedal.posX + pedal.offsetX)) + Math.abs(player.posY + player.offsetY - (pedal.posY + pedal.offsetY)) <= 60) {
									pedal.active = true;
								}
								if (pedal.active) {
									boolean chased = pedal.chase(player);
									// A successful chase hides the player, enters the hit state
									// and costs one life.
									player.visible = !chased;
									if (player.visible == false) {
										gameState = 1;
										updateCounters(0, 0, 0, -1);
									}
									// Refreshed on every tick an active pedal is processed, so the
									// three-second hit display in `paint` counts from the tick of
									// the catch.
									lastHitTime = System.currentTimeMillis();
								}
							}
						}
					}
					// Runs on every tick while tired, keeping each pedal hidden and idle at its
					// starting point.
					if (gameState == 2) { //send the pedals back to their start positions
						for (int i = 0; i < pedals.size(); ++i) {
							GameSprite pedal = (GameSprite) pedals.elementAt(i);
							pedal.visible = false;
							pedal.posX = pedal.startX;
							pedal.posY = pedal.startY;
							pedal.active = false;
						}
					}
					if (gameState == 3) {
						if (game.lifeCount == 0) {
							gameState = 4;
						} else {
							for (int i = 0; i < pedals.size(); i++) {
								GameSprite pedal = (GameSprite) pedals.elementAt(i);
								pedal.visible = true;
								pedal.active = false;
								player.visible = true;
							}
						}
						gameState = 0;
					}
					for (int i = 0; i < exits.size(); i++) {
						int[] exit = (int[]) exits.elementAt(i);
						if (player.collidesRect(exit[0], exit[1], exit[2], exit[3]) > 0) {
							// Leaving through one side makes the opposite side the next entry; for
							// example, exit side 0 gives entry side 2.
							game.entrySide = (exit[4] + 2) % 4;
							gameState = 5;
						}
					}
					sleep(100);
					repaint();
					serviceRepaints();
				}
			}
			if (gameState == 4) {
                                game.setMainDisplay(midGame.STATE_GAME_LOSE_GAME);
                        } else {
                                game.setMainDisplay(midGame.STATE_GAME_NEXT_LEVEL);
                        }
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The raw code is stored first. Directional game actions then replace it with the matching
	 * number key, so `run` sees one code per action.
	 */
	protected void keyPressed(int keyCode) {
		this.keyCode = keyCode;

		switch (keyCode) {
			case FullCanvas.KEY_SOFTKEY2:
				gameState = 4;
				break;
			case FullCanvas.KEY_SOFTKEY1:
				paused = !paused;
				break;
			case Canvas.KEY_STAR:
				// Reloading is allowed only with an empty gun: one magazine becomes five shots.
				if (game.magCount > 0 && game.ammoCount == 0) {
					updateCounters(5, 0, -1, 0);
				}
				break;

		}
		switch (getGameAction(keyCode)) {
			case Canvas.RIGHT:
				this.keyCode = Canvas.KEY_NUM6;
				break;
			case Canvas.LEFT:
				this.keyCode = Canvas.KEY_NUM4;
				break;
			case Canvas.UP:
				this.keyCode = Canvas.KEY_NUM2;
				break;
			case Canvas.DOWN:
				this.keyCode = Canvas.KEY_NUM8;
				break;
			case Canvas.FIRE:
				this.keyCode = Canvas.FIRE;
				break;
		}
		// keyHeld=0 lets `run` act on the new code until the key is released.
		inputActive = true;
		keyHeld = 0;

	}

	protected void keyReleased(int keyCode) {
		keyHeld = 1;
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}


}
