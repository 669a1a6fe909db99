import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Klasa implementuje zadania MIDlet
 */
public final class midGame extends MIDlet implements CommandListener {

	
    /** Obrazki sprite'ów i ikon */
    Image[] images = new Image[10];
    /** Obrazek ekranu tytulowego */
    public Image bkgImg;
    /** Obrazek ramki ekranu tytulowego */
    public Image frontImg;
    /** Ekran */
    public Display display;
    /** Menu główne */
    public MainMenuCanvas menu;
    /** Okno dialogowe do wprowadzenia nazwy */
    public Form dialogForm;
    /** Indeks aktualnego level-a */
    public byte currentLevel = 0;
    String gameRecord = "";
    /** Baza danych */
    RecordStore baza = null;
    /** enumerator bazy */
    RecordEnumeration listaRek = null;
    /** Strona, od której gracz wchodzi na level (0 góra, 1 prawo, 2 dół, 3 lewo) */
    int entrySide = 3;
    /** Poiter na wydawacz dzwięków */
    Sound sound;
    /** czy włączyć wibra */
    boolean isVibraOn = true;
    /** czy grać muzę */
    boolean isSoundOn = true;
    /** Ilość magazynków */
    byte magCount = 0;
    /** Ilość naboi */
    byte ammoCount = 5;
    /** Ilość żyć */
    byte lifeCount = 3;
    /** Ilość pedałów - na razie nie wiadomo do czego ;-))) */
    byte pedalCount = 0;
    
    /** Statystyki bieżącego levelu */
    byte[] curLevelStats = new byte[4];
    /** Total Score */
    int totalScore = 0;
    
    /** Current plansza i wątek do niej */
    private PlayCanvas currentLevelCanvas;
    private Thread currentLevelThread;
    
    /** Elementy tła */
    Image[] bkgElements = new Image[2];
    // 3 typy
    Image[] bushImg = new Image[3];
    // 3 typy
    Image[] stoneImg = new Image[3];
    // 3 fazy
    Image[] fireImg = new Image[3];
    
    /** Koniec gry_przegrana */
    public final static byte STATE_GAME_LOSE_GAME = 0;
    /** Koniec gry_wygrana */
    public final static byte STATE_GAME_WIN_GAME = 1;
    /** Następny levelIndex */
    public final static byte STATE_GAME_NEXT_LEVEL = 2;
    /** MENU */
    public final static byte STATE_GAME_MENU = 3;  
    
    /** Quiting menu */
    private Command exitNew;
    private Command acceptNew;
    private Form questionForm;
    private TextField questionFormTextField;
    
	/**
	 * Konstruktor
	 */
	public midGame() {
		// Pobierz referencję do ekrana
		display = Display.getDisplay(this);
	}
    
    /**
     * Ładowanie zasobów
     * @throws IOException 
     */
    private final void loadResources() throws IOException {
    	// Sprite'y i ikony
        images[0] = Image.createImage("/images/sprites/gajowy.png");
        images[1] = Image.createImage("/images/sprites/pedal.png");
        images[2] = Image.createImage("/images/sprites/catch.png");
        // Indices 3 to 6 are the icon rows of the level result screen: 3 ammo, 4 shot, 5 heart, 6
        // pedal.
        images[3] = Image.createImage("/images/sprites/amunicja.png");
        images[4] = Image.createImage("/images/tiles/bullet.png");
        images[5] = Image.createImage("/images/tiles/serce.png");
        images[6] = Image.createImage("/images/tiles/pedal.png");
        images[7] = Image.createImage("/images/sprites/zabity.png");
        images[8] = Image.createImage("/images/sprites/fight.png");
        // Tło
        bkgElements[0] = Image.createImage("/images/background/rog.png");
        bkgElements[1] = Image.createImage("/images/background/exit.png");
        // Krzaki
        bushImg[0] = Image.createImage("/images/background/krzak_1.png");
        bushImg[1] = Image.createImage("/images/background/krzak_2.png");
        bushImg[2] = Image.createImage("/images/background/krzak_3.png");
        // Kamienie
        stoneImg[0] = Image.createImage("/images/background/stone_1.png");
        stoneImg[1] = Image.createImage("/images/background/stone_2.png");
        stoneImg[2] = Image.createImage("/images/background/krzak_4.png");
        // Ogień
        fireImg[0] = Image.createImage("/images/sprites/fire1.png");
        fireImg[1] = Image.createImage("/images/sprites/fire2.png");
        fireImg[2] = Image.createImage("/images/sprites/fire3.png");
        // Title image
        bkgImg = Image.createImage("/images/tiles/tytulowa.png");
        // ramka dla brzegów :-)
        frontImg = Image.createImage("/images/tiles/screen.png");
    }
    

    
    /**
     * Start nowej gry: reset liczników i załadowanie bieżącego levelu
     */
    public void startGame() {
        // Reinicjalizacja do startowych wartości
        ammoCount = 5;
        lifeCount = 3;
        magCount = 0;
        // Lives, ammo and magCount go back to their start values. totalScore and currentLevel keep
        // theirs, so play starts at currentLevel.
        loadLevel(currentLevel);
    }
    
    /**
     * Ładowanie level-a i jego parametrów
     * Ustawi na ekran też
     * @param levelIndex INDEKS levela
     */
    public boolean loadLevel(byte levelIndex) {
    	// Ustawia aktualny level
    	this.currentLevel = levelIndex;
    	// Stwórz PlayCanvas
    	currentLevelCanvas = new PlayCanvas( this, 
    			(byte)entrySide, levels[currentLevel] );
    	// Ustaw i uruchom wątek
    	currentLevelThread = new Thread(currentLevelCanvas);
    	// Each call builds a fresh PlayCanvas and thread for levels[levelIndex], so the index must
    	// lie within 0 to levels.length - 1.
    	currentLevelThread.start();
    	// Rysuj !!!
    	display.setCurrent(currentLevelCanvas);
    	// This always returns true.
    	return true;
    }
    
    /**
     * Ustawia przyszłego Displayable'a
     * @param state
     */
    public void setMainDisplay(int state) {
    	// Game-over and level-result screens are new canvases, each given its own thread here,
    	// while the menu instance is reused. Any other state leaves the display unchanged.
    	switch( state ) {
	    	case STATE_GAME_LOSE_GAME : {
	    		GameOverCanvas m =  new GameOverCanvas(this, false);
				new Thread(m).start();
				display.setCurrent(m);
	    		break;
	    	}
	    	case STATE_GAME_WIN_GAME : {
	    		GameOverCanvas m =  new GameOverCanvas(this, true);
				new Thread(m).start();
				display.setCurrent(m);
	    		break;
	    	}
	    	case STATE_GAME_NEXT_LEVEL : {
	    		// Building LevelResultCanvas adds the level score to totalScore, so request
	    		// NEXT_LEVEL only once per completed level.
	    		LevelResultCanvas m = new LevelResultCanvas(this);
	    		new Thread(m).start();
	    		display.setCurrent(m);
	    		break;
	    	}
	    	case STATE_GAME_MENU : {
	    		display.setCurrent(menu);
	    		break;
	    	}
	    	default : break;
    	}
    }
    
    
    /**
     * Wyświetla QUESTION_FORM z nazwą
     */
    public void loadQuestionForm() {
    	// Tekstfild z pytaniem
    	questionForm = new Form("Dane gracza");
    	StringItem x = new StringItem("Wpis do Ksi\u0119gi Graczy",
    					"Punkty: " + new Integer(totalScore).toString()/*taken from game instance*/);
    	// The player name is limited to 15 characters.
    	questionFormTextField = new TextField("Nazwa gracza",
    			"",
    			15,
    			TextField.ANY);
        exitNew = new Command("Wyjscie", Command.EXIT, 1);
        acceptNew = new Command("Akceptuj", Command.OK, 1);
    	questionForm.append(x);
    	questionForm.append(questionFormTextField);
    	questionForm.addCommand(exitNew);
    	questionForm.addCommand(acceptNew);
    	questionForm.setCommandListener(this);
    	display.setCurrent(questionForm);
    }
    
    
    /**
     * Obsługa komend formularza
     */
    public void commandAction( Command c, Displayable d ) {
    	if( c == acceptNew ) {
    		// Wprowadz rekord do tabeli
    		try {
    			// Any failure while saving or showing scores is shown in an alert, and then the
    			// form comes back.
    			insertGameRecord(
    				questionFormTextField.getString() ,
    				totalScore);
    			viewGameRecords();

	    	}
	    	catch( Exception ex ) {
	    		display.setCurrent(new Alert("Dane gracza", ex.toString(), null, AlertType.ERROR), questionForm);
	    	}
    	} else
	    	if( c == exitNew ) {
	    		// Ustaw menu w wywołanym stanie
	    		setMainDisplay(STATE_GAME_MENU);
	    	}
    }



	/** Start */
	public void startApp() { 
    	// Światło :-))
    	DeviceControl.setLights(0, 100);
    	
        try {
        	// The splash image is optional; if it fails to load, the loading screen is skipped.
        	Image im = Image.createImage("/images/tiles/reklama.png");
            LoadingCanvas l =new LoadingCanvas(this, im); 
            display.setCurrent(l);
        } catch (Exception ex) {
        }
        try {
            loadResources();
        } catch (IOException ex1) {
        	ex1.printStackTrace();
            destroyApp(false);
            notifyDestroyed();
            
        }
        // Czekaj dwie sekundy
        try {
        	// This holds the splash for two seconds before the menu replaces it.
        	Thread.sleep(2000);
        }
        catch( Exception e ) {
        	e.printStackTrace();
        }
		// menu must be built before setMainDisplay(STATE_GAME_MENU), which shows this reference.
		menu = new MainMenuCanvas(this);
        setMainDisplay(midGame.STATE_GAME_MENU);
        
        // Posprzątaj po ekranie reklamowym
        System.gc();
    }
    
    /** Destrojener */
    public void destroyApp(boolean unconditional) {
        // Zgas swiatło
    	DeviceControl.setLights(0, 0);
    }
    public void pauseApp() {
    // Nop
    } 
    
    /** Wpis do bazy */
    private void insertGameRecord(String aPlayerName, int aTotalScore) throws Exception {
    	// A record is the name, then "$$", then the decimal score, in the platform default
    	// encoding. For the name "abc" and score 230 it reads "abc$$230"; an empty name gives
    	// "$$230".
    	byte[] nBytes = (aPlayerName + "$$" +
    			(new Integer(aTotalScore).toString())).getBytes();
    	// The argument true creates the "Gajowy" store when it does not exist yet.
    	baza = RecordStore.openRecordStore(
        		"Gajowy",
        		true);
    	baza.addRecord(nBytes,0,nBytes.length);
    	baza.closeRecordStore();
    }
    
    /**
     * Wyświetlanie rekordów z bazy
     *
     * Tworzymy VECTOR rekordów "nazwa$$punkty",
     * posortowanych komparatorem
     *
     * @throws Exception
     */
    public void viewGameRecords() throws Exception {
    	baza = RecordStore.openRecordStore(
									"Gajowy",
									true);
    	int recordsCount = baza.getNumRecords();
    	// Tmp collection w którym trzymamy rekordy
    	Vector records = new Vector();
    	// No filter is applied, order comes from ScoreRecordComparator, and false means the
    	// enumeration does not follow later changes to the store.
    	RecordEnumeration reki = baza.enumerateRecords(null,
								  		   new ScoreRecordComparator(),
								   		   false);
    	// An empty store yields an empty Vector, so HighScoresCanvas still opens.
    	if( recordsCount > 0 ) {
    		for( int i=0; i <= reki.numRecords()-1 ; i++ ) {
    			String record = new String(reki.nextRecord());
    			records.addElement(record);
    		}
    	}
    	reki.destroy();
    	baza.closeRecordStore();
    	HighScoresCanvas score = new HighScoresCanvas(records, this);
    	display.setCurrent(score);
    }
    
    /**
     * Dane kolejnych leveli, przekazywane do PlayCanvas
     */
    public final static int[][] levels = {
    	// Level 1
    	{
    		2,
    		18, 15, 75, 33,
    		4, 0, 0, 0, 4, 0,
    		14, 12, 1,
    		21, 61, 0,
    		72, 31, 0,
    		79, 61, 3,
    		0, 57, 49,
    		1, 36, 61,
    		2, 57, 61,
    		2, 25, 21,
    		43, 43
    	},
    	// Level 2
    	{
    		2,
    		18, 15, 75, 64,
    		4, 1, 1, 0, 3, 1,
    		14, 12, 0,
    		79, 24, 1,
    		72, 61, 1,
    		1, 36, 61, 1,
    		86, 12
    	},
    	// Level 3
    	{
    		3,
    		15, 13, 85, 60,
    		79, 22, 3,
    		1, 1, 0, 4, 0,
    		14, 12, 1,
    		79, 24, 1,
    		86, 63, 2,
    		22, 61, 2,
    		0, 43, 61, 2,
    		21, 91, 1,
    		93, 81
    	},
    	// Level 4
    	{
    		3,
    		29, 18, 85, 6,
    		9, 9, 3,
    		1, 1, 0, 4, 0,
    		9, 8, 1,
    		29, 12, 1,
    		86, 6, 0,
    		72, 61, 1,
    		0, 43, 61, 2,
    		93, 81,
    		14, 43
    	},
    	// Level 5
    	{
    		1,
    		49, 38, 2, 1,
    		1, 0, 2, 1,
    		47, 36, 0,
    		75, 64, 2,
    		0, 43, 73, 0,
    		21, 30, 1,
    		86, 18
    	},
    	// Level 6
    	{
    		1,
    		79, 67, 2, 1,
    		1, 0, 2, 1,
    		77, 65, 0,
    		39, 24, 2,
    		1, 43, 73, 0,
    		81, 15, 1,
    		50, 11
    	},
    	// Level 7
    	{
    		1,
    		75, 21, 2, 1,
    		1, 0, 2, 0,
    		23, 73, 1,
    		71, 18, 2,
    		0, 25, 24, 0,
    		75, 64, 0
    	},
    	// Level 8
    	{
    		3,
    		75, 19, 71, 22,
    		86, 85, 3,
    		1, 1, 0, 4,
    		0, 20, 63, 1,
    		71, 18, 0,
    		31, 27, 1,
    		82, 76, 1,
    		0, 75, 64, 1,
    		14, 12
    	},
    	// Level 9
    	{
    		3,
    		110, 35, 100, 45,
    		119, 148, 3,
    		1, 1, 0, 4,
    		0, 60, 120, 0,
    		100, 30, 2,
    		30, 45, 0,
    		114, 125, 1,
    		0, 105, 105, 0,
    		120, 80
    	},
    	// Level 10
    	{
    		3,
    		24, 17, 71, 27,
    		76, 66, 3,
    		1, 1, 0, 4,
    		1, 23, 16, 0,
    		75, 65, 2,
    		43, 55, 1,
    		62, 30, 1,
    		0, 35, 77, 0,
    		86, 67
    	}
    };
}
