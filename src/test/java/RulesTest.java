/*
 * Checks the rules the jobs rest on by calling the classes directly on the shared running MIDlet.
 * These cover GameSprite collision, moving, chasing and shooting, PlayCanvas reading a level
 * array, scoring in LevelResultCanvas and ScoreRecordComparator. The sprites are built with
 * GameSprite's full constructor, and box gives one whose collision box equals its frame. Most
 * tests set fields and call one method. The last-life test plays through the harness's keys
 * instead, like a job.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordComparator;

import org.junit.Test;

/** The rules the jobs rest on: sprites, level data, scoring and the high-score order. */
public class RulesTest extends MidletHarness {

    /** A sprite whose collision box is its whole w x h frame. */
    private static GameSprite box(int x, int y, int w, int h) {
        // The bounds arguments span 0 to 200 on both axes, wide enough that they never limit these
        // sprites.
        return new GameSprite(null, w, h, x, y, 0, 0, w, h, 0, 0, 200, 200, 1, 1, 0, 0, 0);
    }

    /**
     * Keeps the arguments in order, since some tests check which element is left at index 0.
     */
    private static Vector<GameSprite> vector(GameSprite... sprites) {
        Vector<GameSprite> v = new Vector<GameSprite>();
        for (GameSprite s : sprites) {
            v.addElement(s);
        }
        return v;
    }

    @Test
    public void boxesThatShareAnEdgeCollideAndOnePixelApartDoNot() {
        // An 8x8 box drawn 4 px into its frame: it spans 14..22 on both axes.
        GameSprite a = new GameSprite(null, 16, 16, 10, 10, 4, 4, 8, 8, 0, 0, 200, 200, 1, 1, 0, 0, 0);
        // Edges count as touching: a box starting at 22 meets a's right edge at 22, while one
        // starting at 23 leaves a one-pixel gap. The same holds on y: a box at 6 spans 6 to 14 and
        // meets a's top edge.
        assertEquals(1, a.collidesWith(box(22, 14, 8, 8)));
        assertEquals(-1, a.collidesWith(box(23, 14, 8, 8)));
        assertEquals(1, a.collidesWith(box(14, 6, 8, 8)));
        assertEquals(-1, a.collidesWith(box(14, 5, 8, 8)));
        // collidesRect follows the same inclusive edge rule for a bare rectangle.
        assertEquals(1, a.collidesRect(6, 22, 8, 8));
        assertEquals(-1, a.collidesRect(5, 14, 8, 8));
        assertEquals(-1, a.collidesRect(14, 23, 8, 8));
    }

    @Test
    public void aMoveIsBlockedByWallsAndStonesTakesPickupsAndKeepsToTheBounds() {
        // The player's shape: an 8x8 box 4 px into a 16x16 frame, bounds x 14..110, y 11..90.
        GameSprite p = new GameSprite(null, 16, 16, 40, 40, 4, 4, 8, 8, 14, 11, 96, 79, 1, 1, 1, 1, 0);
        Vector<GameSprite> none = new Vector<GameSprite>();
        Vector<GameSprite> inTheWay = vector(box(52, 40, 10, 10));
        // A 6 px step right would move p's box to 50..58, into the box at 52..62. Both the first
        // and the second vector block the move, it returns 0, and posX stays 40.
        assertEquals(0, p.tryMove(6, 6, 1, 0, inTheWay, none, none));
        assertEquals(0, p.tryMove(6, 6, 1, 0, none, inTheWay, none));
        assertEquals(40, p.posX);
        Vector<GameSprite> pickups = vector(box(52, 40, 8, 8));
        // A pickup in the way does not block. The move goes ahead to 46, returns 1 and removes the
        // pickup from its vector.
        assertEquals(1, p.tryMove(6, 6, 1, 0, none, none, pickups));
        assertEquals(46, p.posX);
        assertTrue(pickups.isEmpty());

        // The box is at 16, 13, and a 6 px step up-left would take it to 10, 7. Each axis is
        // instead held at its bound, 14 and 11, so posX becomes 10 and posY 7.
        p.posX = 12;
        p.posY = 9;
        p.tryMove(6, 6, -1, -1, none, none, none);
        assertEquals("the box snaps onto the left bound", 14, p.posX + p.offsetX);
        assertEquals("the box snaps onto the top bound", 11, p.posY + p.offsetY);
        // Pushing right and down from 100, 80 leaves the position where it was.
        p.posX = 100;
        p.posY = 80;
        p.tryMove(6, 6, 1, 1, none, none, none);
        assertEquals(100, p.posX);
        assertEquals(80, p.posY);
    }

    @Test
    public void aChaserStepsOnePixelAnAxisFacesItsPreyAndHidesOnContact() {
        GameSprite prey = box(10, 50, 8, 8);
        GameSprite chaser = box(40, 20, 8, 8);
        // Each call moves one pixel on each axis towards the prey, from 40, 20 to 39, 21. It
        // returns false while the boxes do not touch.
        assertFalse(chaser.chase(prey));
        assertEquals(39, chaser.posX);
        assertEquals(21, chaser.posY);
        assertEquals("left and down", 5, chaser.direction);
        // On the prey's row, only x differs, so the direction becomes 4.
        chaser.posY = 50;
        chaser.chase(prey);
        assertEquals("left", 4, chaser.direction);
        assertTrue(chaser.visible);
        // From x 19, one step left puts the chaser at 18, edge to edge with the prey's box 10..18.
        // That counts as contact, so chase returns true and hides the chaser.
        chaser.posX = 19;
        assertTrue(chaser.chase(prey));
        assertFalse(chaser.visible);
    }

    @Test
    public void aShotTakesTheSpritesInItsRowOnly() {
        GameSprite shooter = box(10, 50, 8, 8);
        GameSprite inRow = box(10, 10, 8, 8);
        GameSprite aside = box(40, 10, 8, 8);
        Vector<GameSprite> alive = vector(inRow, aside);
        Vector<GameSprite> dead = new Vector<GameSprite>();
        int[] lastSquare = new int[2];
        // 40 squares of 20 px from the shooter's centre, one pixel further up each time.
        assertEquals(1, shooter.collectAdjacent(new int[] {0, -1}, new int[2], (byte) 40, (byte) 20, alive, dead, false, lastSquare));
        // Only the sprite in the shooter's column is moved from alive to dead. The one at x 40
        // stays.
        assertSame(aside, alive.elementAt(0));
        assertEquals(1, alive.size());
        assertSame(inRow, dead.elementAt(0));
        // The shooter's centre is 14, 54. The last of the 40 squares lies 39 px up, centred at 14,
        // 15, and its corner 10 px left and up is 4, 5.
        assertArrayEquals(new int[] {4, 5}, lastSquare);
        // Two side by side in one square are both taken.
        Vector<GameSprite> pair = vector(box(4, 44, 8, 8), box(16, 44, 8, 8));
        // One square centred on 14, 54 spans 4..24 by 44..64, which covers both boxes, so the shot
        // returns 2.
        assertEquals(2, shooter.collectAdjacent(new int[] {0, -1}, new int[2], (byte) 1, (byte) 20, pair, dead, false, lastSquare));
        assertTrue(pair.isEmpty());
    }

    @Test
    public void aLevelArrayGivesItsBushesStonesBoxesAndExitsNeverOnTheEntrySide() throws Exception {
        // One creature, 2 as the exit count, two bushes, one stone and three boxes.
        int[] level = {1, 60, 60, 2, 0, 0, 0, 2, 0, 30, 30, 1, 60, 20, 1, 2, 40, 70, 3, 20, 20, 80, 20, 80, 80};
        // Both exit counts are tried, each from every entry side.
        for (int exitCount = 2; exitCount <= 4; exitCount += 2) {
            level[3] = exitCount;
            for (int side = 0; side < 4; side++) {
                PlayCanvas play = new PlayCanvas(game, (byte) side, level);
                assertEquals(2, ((Vector<?>) field(play, "bushes")).size());
                assertEquals(1, ((Vector<?>) field(play, "stones")).size());
                assertEquals(3, ((Vector<?>) field(play, "boxes")).size());
                assertEquals(1, ((Vector<?>) field(play, "pedals")).size());
                Vector<?> exits = field(play, "exits");
                // The exits avoid the entry side: with 2 there is 1 exit and 2 markers, with 4
                // there are 3 exits and no markers. Either way they cover the 3 sides other than
                // the entry.
                assertEquals(exitCount - 1, exits.size());
                for (int i = 0; i < exits.size(); i++) {
                    assertNotEquals("an exit on the entry side", side, ((int[]) exits.elementAt(i))[4]);
                }
                assertEquals("a marker on each closed side but the entry", 4 - exitCount, ((Vector<?>) field(play, "markers")).size());
            }
        }
        // An array too short for its counts is read as far as it goes.
        assertEquals(0, ((Vector<?>) field(new PlayCanvas(game, (byte) 3, new int[] {1, 60}), "bushes")).size());
    }

    @Test
    public void aLevelScoresAHundredPlusKillsAndBoxesLessLivesAndShots() {
        // The base is 100, plus 50 a kill and 10 a box, minus 10 a life and 5 a shot: 1000 + 100 +
        // 2·50 + 3·10 - 1·10 - 4·5 = 1200. Building the canvas alone adds the score.
        game.totalScore = 1000;
        setStats(2, 3, 1, 4);
        new LevelResultCanvas(game);
        assertEquals(1000 + 100 + 100 + 30 - 10 - 20, game.totalScore);
        // 100 - 5·10 - 30·5 = -100, so the total falls from 1200 to 1100.
        setStats(0, 0, 5, 30);
        new LevelResultCanvas(game);
        assertEquals("penalties can take a level below zero", 1200 + 100 - 50 - 150, game.totalScore);
    }

    private static void setStats(int pedals, int magazines, int lives, int shots) {
        // The indices are 0 kills, 1 magazines, 2 lives and 3 shots, each stored as a byte.
        game.curLevelStats[0] = (byte) pedals;
        game.curLevelStats[1] = (byte) magazines;
        game.curLevelStats[2] = (byte) lives;
        game.curLevelStats[3] = (byte) shots;
    }

    @Test
    public void aCatchOnTheLastLifeEndsTheGameAsLost() throws Exception {
        startLevel(0, 3);
        // With one life left, the catch that follows a tap of '0' ends the game as lost and leaves
        // 0 lives.
        game.lifeCount = 1;
        tap('0');
        assertFalse((Boolean) field(shown(GameOverCanvas.class), "isGameWon"));
        assertEquals(0, game.lifeCount);
    }

    @Test
    public void scoresSortHighestFirstAndAMalformedRecordIsEqual() {
        ScoreRecordComparator order = new ScoreRecordComparator();
        // The record with the higher score comes first.
        assertEquals(RecordComparator.PRECEDES, order.compare("a$$300".getBytes(), "b$$20".getBytes()));
        assertEquals(RecordComparator.FOLLOWS, order.compare("b$$20".getBytes(), "a$$300".getBytes()));
        // An empty name with the same score compares equal, and a record without "$$" equals any
        // other.
        assertEquals(RecordComparator.EQUIVALENT, order.compare("$$20".getBytes(), "b$$20".getBytes()));
        assertEquals(RecordComparator.EQUIVALENT, order.compare("junk".getBytes(), "b$$20".getBytes()));
    }
}
