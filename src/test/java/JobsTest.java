/*
 * Plays each job through the MIDlet that MidletHarness starts once for the class. The tests run in
 * name order, so job01 reads the start-up screens the harness recorded before any other test has
 * touched the game. Each test works only through key codes, the menu highlight and fields read by
 * reflection. It then waits on the display or on game state, because the game's threads change
 * these asynchronously. The harness's after-test hook goes back to the main menu, so the next job
 * begins there. Later jobs can rely on what earlier ones stored, as job11 does with the records
 * job10 wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** One test for each job in JOBS.md, played through the running MIDlet in the jobs' order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends MidletHarness {

    @Test
    public void job01_startShowsTheLoadingScreenThenTheMenuAfterTwoSeconds() {
        // Each entry is {screen, time in ms}: the first is the first screen seen after launch, and
        // the last is the menu the watcher appended when it stopped.
        Object[] first = startScreens.firstElement();
        Object[] last = startScreens.lastElement();
        assertTrue(first[0] instanceof LoadingCanvas);
        assertSame(game.menu, last[0]);
        // The limit is 1900 rather than 2000 because the watcher may see the loading screen a
        // little after it appeared, which shortens the measured gap.
        assertTrue((Long) last[1] - (Long) first[1] >= 1900);
        // These sample images must already be loaded when the menu appears.
        assertTrue(game.frontImg != null && game.fireImg[2] != null && game.images[8] != null);
    }

    @Test
    public void job02_menuWrapsAndFireOpensTheHighlightedItem() throws Exception {
        MainMenuCanvas menu = shown(MainMenuCanvas.class);
        assertEquals(0, menu.selectedMenuItem);
        // From item 0, one press of -1 wraps the highlight round to item 3.
        tap(-1);
        // Key events are handled on the display's own thread, so settle is needed before
        // selectedMenuItem can be read.
        settle();
        assertEquals(3, menu.selectedMenuItem);
        // Two presses of -2 go 3 → 0 → 1, which wraps the other way and shows that the menu has
        // four items.
        tap(-2);
        tap(-2);
        settle();
        assertEquals(1, menu.selectedMenuItem);
        // -5 on item 1 opens the high scores.
        tap(-5);
        // Nothing is stored yet, so the high scores open on an empty list.
        assertEquals(0, ((Vector<?>) field(shown(HighScoresCanvas.class), "scores")).size());

        // Where 5 is also FIRE, as on most phones, one press opens the item once.
        tap(-6);
        // The high scores screen must be gone before the menu is replaced by the test's own
        // canvas.
        settle();
        // Only this subclass maps '5' to FIRE, so one key press reaches both the digit path and
        // the FIRE path of the menu.
        MainMenuCanvas fiveIsFire = new MainMenuCanvas(game) {
            public int getGameAction(int keyCode) {
                return keyCode == '5' ? FIRE : super.getGameAction(keyCode);
            }
        };
        // Item 2 is the one job12 opens as the CreditsCanvas.
        fiveIsFire.selectedMenuItem = 2;
        Display.getDisplay(game).setCurrent(fiveIsFire);
        // setCurrent takes effect later, so the test waits until the canvas is really shown.
        waitFor("the menu where 5 is FIRE", () -> current() == fiveIsFire);
        tap('5');
        waitFor("Info scrolling", () -> running("CreditsCanvas.run") > 0);
        // The extra 100 ms gives a second scroll thread time to start, so a double opening would
        // show up as 2 here.
        Thread.sleep(100);
        assertEquals("Info screens scrolling", 1, running("CreditsCanvas.run"));
    }

    @Test
    public void job03_walkTurnsStepsAndTakesAnAmmoBox() throws Exception {
        // At this start the player faces direction 0.
        GameSprite player = field(startLevel(0, 3), "player");
        assertEquals(0, player.direction);
        // '4' turns the player from 0 to 1, and -4 turns it back to 0.
        hold('4', "a turn left", () -> player.direction == 1);
        hold(-4, "a turn right", () -> player.direction == 0);
        // Level 1 has an ammo box straight ahead of the left entry.
        hold('2', "the ammo box", () -> game.magCount == 1);
        // The position is taken just before the step, and one step back moves posX down by 6.
        int x = player.posX;
        hold(-2, "a step back", () -> player.posX < x);
        assertEquals(x - 6, player.posX);
    }

    @Test
    public void job04_shootKillsACreatureAndStarReloadsAnEmptyGun() throws Exception {
        PlayCanvas play = startLevel(0, 3);
        GameSprite player = field(play, "player");
        // Face up, towards the creature behind the bush above the entry.
        hold('4', "facing up", () -> player.direction == 2);
        // The gun is full at 5 rounds, so one shot leaves 4. The kill is counted in pedalCount, in
        // curLevelStats[0] (kills) and in curLevelStats[3] (shots).
        hold('5', "a shot", () -> game.ammoCount == 4);
        assertEquals(1, game.pedalCount);
        assertEquals(1, game.curLevelStats[0]);
        assertEquals(1, game.curLevelStats[3]);
        // A new shot is waited for only after the flame of the previous one has gone out.
        waitFor("the flame to go out", () -> (Integer) field(play, "fireStage") == 0);
        // With -5 held down, the second shot does not come at once: after 200 ms there are still 4
        // rounds, and only later 3.
        press(-5);
        Thread.sleep(200);
        assertEquals("a second shot within a second", 4, game.ammoCount);
        waitFor("the second shot", () -> game.ammoCount == 3);
        release(-5);

        // A spare magazine is given, but with 3 rounds still loaded, '*' leaves the gun as it is.
        game.magCount = 1;
        tap('*');
        settle();
        assertEquals("no reload while there is ammo", 3, game.ammoCount);
        // With the gun empty, '*' refills it to 5 and uses up the one magazine.
        game.ammoCount = 0;
        tap('*');
        settle();
        assertEquals(5, game.ammoCount);
        assertEquals(0, game.magCount);
    }

    @Test
    public void job05_aCatchCostsALifeThenTheCreaturesGoBack() throws Exception {
        PlayCanvas play = startLevel(0, 3);
        Vector<?> pedals = field(play, "pedals");
        GameSprite near = (GameSprite) pedals.elementAt(0);
        GameSprite far = (GameSprite) pedals.elementAt(1);
        // After a tap of '0' in this level, a catch follows that takes the lives from 3 to 2.
        tap('0');
        waitFor("a catch", () -> game.lifeCount == 2);
        // gameState runs 1 right after the catch, then 2 for the tired frames, then 0 when play
        // resumes.
        assertEquals(1, (int) (Integer) field(play, "gameState"));
        // Only the creature that reached the player moves. The one out of reach is still at its
        // start.
        assertEquals("out of reach, it stays", far.startX, far.posX);
        waitFor("the tired frames", () -> (Integer) field(play, "gameState") == 2);
        waitFor("the creature back at its place", () -> near.posX == near.startX && near.posY == near.startY);
        waitFor("play again", () -> (Integer) field(play, "gameState") == 0);
        assertTrue(near.visible);
        assertEquals(2, game.lifeCount);
    }

    @Test
    public void job06_pauseHoldsPlayAndASecondPressResumesIt() throws Exception {
        PlayCanvas play = startLevel(0, 3);
        GameSprite player = field(play, "player");
        // -6 pauses. A held '2' then leaves posX at 11, where this entry places the player.
        tap(-6);
        press('2');
        Thread.sleep(300);
        release('2');
        assertEquals("no step while paused", 11, player.posX);
        // A second -6 resumes play, so the same key now moves the player.
        tap(-6);
        hold('2', "a step after the pause", () -> player.posX > 11);
        // The game is paused again here so that -7 can be checked from the paused state.
        tap(-6);
        tap(-7);
        assertFalse("soft key 2 while paused ends the game as lost",
                (Boolean) field(shown(GameOverCanvas.class), "isGameWon"));
    }

    @Test
    public void job07_softKey2EndsTheGameAsLost() throws Exception {
        startLevel(0, 3);
        tap(-7);
        assertFalse((Boolean) field(shown(GameOverCanvas.class), "isGameWon"));
    }

    @Test
    public void job08_anExitScoresTheLevelAndAKeyLoadsTheNext() throws Exception {
        // The level stats are zero here, so the exit adds only the base 100: 40 + 100 = 140.
        game.totalScore = 40;
        PlayCanvas play = startLevel(0, 3);
        int[] exit = stepIntoExit(play);
        shown(LevelResultCanvas.class);
        assertEquals(140, game.totalScore);
        // The next level is entered from the side opposite the exit, for example exit side 1 gives
        // entry side (1 + 2) % 4 = 3.
        assertEquals((exit[4] + 2) % 4, game.entrySide);
        // '0' on the result screen loads the next level.
        tap('0');
        waitFor("the next level", () -> current() instanceof PlayCanvas && current() != play);
        assertEquals(1, game.currentLevel);
        GameSprite player = field(current(), "player");
        // The positions come from the finished level's canvas and must match where the new level
        // placed the player.
        int[][] starts = field(play, "startPositions");
        assertEquals(starts[game.entrySide][0], player.posX);
        assertEquals(starts[game.entrySide][1], player.posY);
    }

    @Test
    public void job09_leavingTheLastLevelWinsTheGame() throws Exception {
        // The index of the last level is levels.length - 1, so leaving it goes to the game-over
        // screen as a win.
        stepIntoExit(startLevel(midGame.levels.length - 1, 3));
        shown(LevelResultCanvas.class);
        tap('0');
        assertTrue((Boolean) field(shown(GameOverCanvas.class), "isGameWon"));
    }

    @Test
    public void job10_theGameOverFormStoresNameAndScore() throws Exception {
        // 230 is the score the two stored records will carry.
        game.totalScore = 230;
        startLevel(0, 3);
        tap(-7);
        shown(GameOverCanvas.class);
        tap('0');
        Form form = shown(Form.class);
        assertEquals("Dane gracza", form.getTitle());
        TextField name = (TextField) form.get(1);
        // The name field takes at most 15 characters.
        assertEquals(15, name.getMaxSize());
        name.setString("abc");
        // The command is found by the game's field name and sent through the display, as a soft
        // key would send it.
        chooseCommand(form, "acceptNew");
        shown(HighScoresCanvas.class);

        // Accepting the form with no name typed stores the record as "$$230", next to "abc$$230".
        game.loadQuestionForm();
        chooseCommand(shown(Form.class), "acceptNew");
        shown(HighScoresCanvas.class);
        // records() sorts the strings, so "$$230" comes before "abc$$230".
        assertEquals("[$$230, abc$$230]", records().toString());

        game.loadQuestionForm();
        // exitNew goes back to the menu without adding a record, so the store still holds 2.
        chooseCommand(shown(Form.class), "exitNew");
        shown(MainMenuCanvas.class);
        assertEquals(2, records().size());
    }

    @Test
    public void job11_highScoresListTheRecordsHighestFirst() throws Exception {
        // These 3 records join the 2 that job10 left in the same store, which gives 5 rows.
        RecordStore store = RecordStore.openRecordStore("Gajowy", true);
        for (String record : new String[] {"low$$5", "top$$900", "mid$$300"}) {
            store.addRecord(record.getBytes(), 0, record.length());
        }
        openMenuItem(1);
        HighScoresCanvas scores = shown(HighScoresCanvas.class);
        Vector<?> rows = field(scores, "scores");
        assertEquals(5, rows.size());
        // The rows are highest first, so the two 230 records sit between mid$$300 and low$$5.
        assertEquals("top$$900", rows.firstElement());
        assertEquals("mid$$300", rows.elementAt(1));
        assertEquals("low$$5", rows.lastElement());
        tap(-6);
        shown(MainMenuCanvas.class);
    }

    @Test
    public void job12_infoScrollsBetweenItsBoundsAndPauses() throws Exception {
        openMenuItem(2);
        CreditsCanvas info = shown(CreditsCanvas.class);
        waitFor("a bounce off the lower bound", () -> info.direction == 1);
        // With 128 as the emulated screen height, scrollY must stay at or above 128 - 300 - 3 =
        // -175.
        assertTrue((Integer) field(info, "scrollY") >= 128 - 300 - 3);
        // Each key is paired with the direction it must set. The pairs alternate, so every
        // assertion proves that its key changed the direction.
        int[][] keysAndDirections = {{-1, -1}, {'2', 1}, {'8', -1}, {-2, 1}};
        for (int[] keyAndDirection : keysAndDirections) {
            tap(keyAndDirection[0]);
            settle();
            assertEquals(keyAndDirection[1], info.direction);
        }
        // While paused, scrollY must stay the same for 100 ms. A second -6 starts the scrolling
        // again.
        tap(-6);
        settle();
        int y = field(info, "scrollY");
        Thread.sleep(100);
        assertEquals("no scrolling while paused", y, (int) (Integer) field(info, "scrollY"));
        tap(-6);
        waitFor("scrolling again", () -> (Integer) field(info, "scrollY") != y);
        tap(-7);
        shown(MainMenuCanvas.class);
    }

    @Test
    public void job13_exitDestroysTheMidletAndHandsBackToTheEmulator() throws Exception {
        // Item 3 is highlighted and the key is pressed without a release.
        selectMenuItem(3);
        press(-5);
        // Once the MIDlet is destroyed, the emulator's launcher becomes the current MIDlet.
        waitFor("the emulator's launcher", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }

    /** Chooses a command of the player form, as its soft key does. */
    private static void chooseCommand(Form form, String command) throws Exception {
        // The Command is read from the game by field name, so the name must match a field declared
        // on midGame.
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().commandAction((Command) field(game, command), form);
    }

    /** How many threads are in the given method, such as "CreditsCanvas.run". */
    private static long running(String method) {
        // Counts the live threads that have any frame in the given method anywhere on their
        // stacks. The method is matched as "class.method" with the simple class name, since these
        // classes have no package.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> method.equals(frame.getClassName() + "." + frame.getMethodName()))).count();
    }

    private static Vector<String> records() throws Exception {
        Vector<String> all = new Vector<String>();
        // The store is opened with creation allowed, so an empty store gives an empty list.
        RecordEnumeration e = RecordStore.openRecordStore("Gajowy", true).enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            all.addElement(new String(e.nextRecord()));
        }
        // Sorting makes the result independent of the order in which the store enumerates its
        // records.
        Collections.sort(all);
        return all;
    }
}
