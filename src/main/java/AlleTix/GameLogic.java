package AlleTix;

import java.io.IOException;
import java.util.Random;

//Klass som kontrollerar spelets händelser och innehåller spelets data
public final class GameLogic
{
	//Referens till Canvas-klassen
	private GameScreen canvas;
	
	//Referens till KeyBuffer-klassen
	private KeyBuffer keyBuffer;
	
	//Behållare för tryckta tangenter
	private int[] keyCodes;
	
	//Den aktuella menyn
	public Menu screen;
	
	//Spelvärden
	public int phase = 0;
	/**
	 * Both stay within 0..2; moveCursor wraps them at either end.
	 */
	public int browsedMode = 0;
	public int browsedLevel = 0;
	/**
	 * 0, 1 or 2 for 20, 40 or 80 questions; it is the second index into the high score tables.
	 */
	public int levelIndex;
	/**
	 * 0, 1 or 2. Modes 0 and 1 rank by correct answers, mode 2 by score as a time where lower is
	 * better.
	 */
	public int gameMode;
	public boolean bonusUnlocked = false;
	public boolean showDelay;
	public boolean soundEnabled;
	
	//Spelfrågor
	//Index och räknare för nuvarande fråga
	private int frameCount;
	/**
	 * Counts time units on the question screen, one per 20 ticks; mode 2 also adds 10 per wrong
	 * answer.
	 */
	public int score;
	public int questionCount;
	public int questionNo;
	public int correctCount;
	//Tidsgräns
	private int timeLimit;
	//Variabler för highscore
	public boolean highScoreReached;
	public StringBuffer nameBuffer;
	public StringBuffer codeBuffer;
	public boolean answeredCorrectly;
	//Historia av de frågor som har visats
	private int[] usedQuestions;
	private int usedCount;
	private int usedIndex;
	//Ordlistan (vilket synonymordet är, synonymalternativen, index av korrekt synonym)
	private String[] words;
	private String[][] answers;
	private int[] correctIndex;
	//Den aktuella informationen (synonymord, synonymtext, index av korrekt synonym)
	public String currentWord;
	public String[] choices;
	public int correctChoice;

	/**
	 * Indexed [gameMode][levelIndex][rank], rank 0 best, 45 entries in all. In mode 2 a score of 0
	 * marks an empty slot.
	 */
	public String[][][] highScoreNames;
	public int[][][] highScores;
	
	private SoundQueue soundQueue;
	private SoundPlayer soundPlayer;
	
	public GameLogic(GameScreen aCanvas,KeyBuffer aKeyBuffer)
	{
		//Initiera medlemsvariabler
		canvas = aCanvas;
		keyBuffer = aKeyBuffer;
		// Same size as KeyBuffer's 20 slots, so drain never writes past the end.
		keyCodes = new int[20];
		
		screen = new Menu(0,1,this);
	}
	
	public final void init()
	{
		//Ordlistan
		words = new String[600];
		// Record layout in the file: word, five choices, correct choice numbered 1..5, blank line.
		// Exactly 600 records are read.
		answers = new String[600][5];
		correctIndex = new int[600];
		
		//Anslutning till ordlistan (läsbar texfil, med ord/-alternativ/-ord/-alternativ..)
		TextReader reader = new TextReader();
		reader.open("/AlleTix/data/words.txt");
		
		codeBuffer = new StringBuffer(10);
				
		//Läs in ordlistan
		try
		{
			//Läs in alla ord och deras alternativ
			for(int i = 0; i < 600; i++)
			{
				//Ordet
				words[i] = reader.readLine();
				//Valen
				answers[i][0] = reader.readLine();
				answers[i][1] = reader.readLine();
				answers[i][2] = reader.readLine();
				answers[i][3] = reader.readLine();
				answers[i][4] = reader.readLine();
				//Index av korrekt synonym
				correctIndex[i] = Integer.parseInt(reader.readLine()) - 1;
				//Tom rad mellan poster
				reader.readLine();				
			}
		}
		catch(IOException e)
		{
			// On a read error loading goes on with whatever entries were read.
			System.out.println("Fel vid inläsning av datafil: " + e);
		}
		
		//Stäng dataströmmen
		try
		{
			reader.close();
		}
		catch(IOException e)
		{
			System.out.println("Fel vid stängning av läsaren: " + e);
		}
		
		//Highscore-tabellen
		SaveStore store = new SaveStore();
		
		//Skapa recordfil om den inte existerar
		if(!SaveStore.exists("highscore"))
		{
			// Write order (mode, level, rank; name then score) must match the read loop below and
			// saveHighScores.
			store.reset();
			
			//Lagra 45 rekord för record-filen
			for(int mode = 0; mode < 3; mode++)
				for(int level = 0; level < 3; level++)
					for(int i = 0; i < 5; i++)
					{
						// An empty slot is a single space and score 0.
						store.writeString(" ");
						store.writeInt(0);
					}

			store.save("highscore");
		}

		highScoreNames = new String[3][3][5];
		highScores = new int[3][3][5];
		store.load("highscore");

		for(int mode = 0; mode < 3; mode++)
			for(int level = 0; level < 3; level++)
				for(int i = 0; i < 5; i++)
				{
					//Läs in spel-läge, nivå, ordning i listan
					//Läs in namn
					highScoreNames[mode][level][i] = store.readString();
					//Läs in resultat
					highScores[mode][level][i] = store.readInt();
				}
		
		// Cleared before the same store is reused for options.
		store.clearData();
				
		//Kontrollera om alternativfilen existerar eller om vi måste skapa den
		if(SaveStore.exists("options"))
		{
			store.load("options");
			// Order sound, then show delay, must match saveOptions.
			soundEnabled = store.readBoolean();
			showDelay = store.readBoolean();
			store.clearData();
		}
		else
		{
			soundEnabled = true;
			showDelay = false;
			
			store.reset();
			store.writeBoolean(soundEnabled);
			store.writeBoolean(showDelay);

			store.save("options");
		}

		//Kontrollera om "bonus"-filen existerar
		if(SaveStore.exists("fv"))
			bonusUnlocked = true;
		else
			bonusUnlocked = false;

		//Sätt upp ljuduppspelaren
		soundQueue = new SoundQueue();
		// Load order gives the ids used by playSound: 0 forward, 1 back, 2 browse, 3 right, 4
		// wrong.
		soundPlayer = new SoundPlayer(soundQueue, 5);

		//Ladda in ljuden som används i spelet
		soundPlayer.loadSound("/AlleTix/sound/sound_forward.wav");
		soundPlayer.loadSound("/AlleTix/sound/sound_back.wav");
		soundPlayer.loadSound("/AlleTix/sound/sound_menu_browse.wav");
		soundPlayer.loadSound("/AlleTix/sound/sound_right.wav");
		soundPlayer.loadSound("/AlleTix/sound/sound_wrong.wav");

		//Starta ljuduppspelningstråden
		soundPlayer.start();
	}
	
	//Läs tangenter som har tryckts och utför motsvarande åtgärd
	public final void processInput()
	{
		//Hämta alla tangenter som har tryckts
		int antal = keyBuffer.drain(keyCodes);
		
		//Loopa genom tangenterna
		for(int i = 0; i < antal; i++)
		{
			// 53, 50, 56, 54 and 52 are Canvas KEY_NUM5, 2, 8, 6 and 4, so the keypad works like
			// the arrow keys.
			if(keyCodes[i] == -5 || keyCodes[i] == 53) //FIRE
			{
				// Screens are told apart by menuType. Where a screen is reopened, the second
				// argument picks the row to select, e.g. Menu(7,2) returns to the delete row.
				if(screen.menuType == 1)
					setScreen(new Menu(2,0,this));
				else if(screen.menuType == 2)
					setScreen(new Menu(3,0,this));
				//Huvudmeny
				else if(screen.menuType == 3)
				{
					//"Spela"
					if(screen.index == 0)
					{
						//Menyn med val av spelmode
						setScreen(new Menu(4,0,this));
						playSound(0);
					}
					else if(screen.index == 1)
					{
						setScreen(new Menu(6,0,this));
						playSound(0);
					}
					else if(screen.index == 2)
					{
						//Aktivera menyn med alternativ
						setScreen(new Menu(7,0,this));
						playSound(0);
					}
					else if(screen.index == 3)
					{
						setScreen(new Menu(9,0,this));
						playSound(0);
					}
					else if(screen.index == 4)
					{
						//Om bonusen har låsts upp
						if(bonusUnlocked)
						{
							setScreen(new Menu(121,0,this));
						}
						else
						{
							setScreen(new Menu(10,0,this));
						}
						playSound(0);
					}
					else if(screen.index == 5)
					{
						setScreen(new Menu(130,0,this));
						playSound(0);
					}
					//"Avsluta"
					else if(screen.index == 6)
					{
						canvas.midlet.exitProgram();
					}
				}
				//Menyn med alternativ
				else if(screen.menuType == 7)
				{
					//Aktivera/inaktivera ljudet
					if(screen.index == 0)
					{
						// Toggles take effect at once but are saved only when leaving the menu
						// (Back on 7, OK on 171).
						soundEnabled = !soundEnabled;
						refresh();
						playSound(2);
					}
					//Visa/dölj delay
					else if(screen.index == 1)
					{
						showDelay = !showDelay;
						refresh();
						playSound(2);
					}
					//Radera
					else if(screen.index == 2)
					{
						//Aktivera menyn där man erhåller bekräftelse
						//att man verkligen vill radera allt
						setScreen(new Menu(8,0,this));
						playSound(0);
					}
				}
				//Menyn med en bekräftelse om att man vill radera allt
				else if(screen.menuType == 8)
				{
					//"OK"
					if(screen.index == 0)
					{
						//Radera alla rekord
						for(int mode = 0; mode < 3; mode++)
							for(int level = 0; level < 3; level++)
								for(int j = 0; j < 5; j++)
								{
									highScoreNames[mode][level][j] = " ";
									highScores[mode][level][j] = 0;
								}

						// The cleared table is written to storage immediately.
						saveHighScores();

						//Meddelande om att allt har raderats
						setScreen(new Menu(81,0,this));
						playSound(0);
					}
					//"Avbryt"
					else if(screen.index == 1)
					{
						//Visa alternativmenyn
						setScreen(new Menu(7,2,this));
						playSound(0);
					}
				}
				//Menyn som informerar om att allt har raderats
				else if(screen.menuType == 81)
				{
					//Gå tillbaka till alternativmenyn
					if(screen.index == 0)
					{
						setScreen(new Menu(7,2,this));
						playSound(0);
					}
				}
				else if(screen.menuType == 10)
				{
					if(screen.index == 0)
					{
						//Menyn där man får skriva in koden
						setScreen(new Menu(111,0,this));
						playSound(0);
					}
					else if(screen.index == 1)
					{
						setScreen(new Menu(120,0,this));
						playSound(0);
					}
				}
				//Menyn med val av spelmode
				else if(screen.menuType == 4)
				{
					if(screen.index == 0)
					{
						//Sätt spelmode
						gameMode = 0;
						setScreen(new Menu(5,0,this));
						playSound(0);
					}
					else if(screen.index == 1)
					{
						//Endast om bonusen har låsts upp
						if(bonusUnlocked)
						{
							//Sätt spelmode
							gameMode = 1;
							setScreen(new Menu(5,0,this));
							playSound(0);
						}
					}
					else if(screen.index == 2 && bonusUnlocked)
					{
						//Sätt spelmode
						gameMode = 2;
						setScreen(new Menu(5,0,this));
						playSound(0);
					}
				}
				//Menyn med val av antal frågor
				else if(screen.menuType == 5)
				{
					//20 frågor
					if(screen.index == 0)
					{
						//Sätt variablerna
						questionCount = 20;
						levelIndex = 0;
						questionNo = 1;
						// Time limit in score units, 22.5 per question: 450 units are 9000 ticks.
						// It ends the game only in mode 0.
						timeLimit = 450;
						correctCount = 0;
						highScoreReached = false;
						score = 0;
						frameCount = 0;
						phase = 1;

						//Skapa och iordningsställ listan med använda ord
						usedQuestions = new int[100];
						usedCount = 0;
						usedIndex = 0;
						pickQuestion();
						
						setScreen(new Menu(140,0,this));
						playSound(0);
					}
					//40 frågor
					else if(screen.index == 1)
					{
						if(bonusUnlocked)
						{
							//Sätt variablerna
							questionCount = 40;
							levelIndex = 1;
							questionNo = 1;
							timeLimit = 900;
							correctCount = 0;
							highScoreReached = false;
							score = 0;
							frameCount = 0;
							phase = 1;

							//Skapa och iordningsställ listan med använda ord
							usedQuestions = new int[100];
							usedCount = 0;
							usedIndex = 0;
							pickQuestion();
							
							setScreen(new Menu(140,0,this));
							playSound(0);
						}
					}
					//80 frågor
					else if(screen.index == 2 && bonusUnlocked)
					{
						//Sätt variablerna
						questionCount = 80;
						levelIndex = 2;
						questionNo = 1;
						timeLimit = 1800;
						correctCount = 0;
						highScoreReached = false;
						score = 0;
						frameCount = 0;
						phase = 1;

						//Skapa och iordningsställ listan med använda ord
						usedQuestions = new int[100];
						usedCount = 0;
						usedIndex = 0;
						pickQuestion();
						
						setScreen(new Menu(140,0,this));
						playSound(0);
					}
				}
				else if(screen.menuType == 140)
				{
					if(screen.index == 0)
					{
						setScreen(new Menu(150,0,this));
						playSound(0);
					}
				}
				//Frågemenyn
				else if(screen.menuType == 160)
				{
					//Ett svar har valts
					if(phase == 1)
					{
						//Kontrollera om svaret var rätt
						answeredCorrectly = (correctChoice == screen.index);

						//Uppdatera resultat
						if(answeredCorrectly) //Rätt
						{
							correctCount++;

							//rätt-ljud
							playSound(3);
						}
						else //Fel
						{
							//fel-ljud
							playSound(4);
						}

						//Lägg till 10 poäng om man är i Tid-läget och svaret inte var korrekt
						if(gameMode == 2 && !answeredCorrectly)
							score = score + 10;
						
						//Avsluta spelet om alla frågor har besvarats
						if(gameMode == 0 && questionNo == questionCount)
						{
							updateNewRecord();

							setScreen(new Menu(210,0,this));
						}
						else if(gameMode == 1 && questionNo == questionCount)
						{
							updateNewRecord();

							setScreen(new Menu(210,0,this));
						}
						else if(gameMode == 2 && questionCount == correctCount)
						{
								updateNewRecord();

								setScreen(new Menu(210,0,this));
						}
						
						//Visa det korrekta svaret
						phase = 2;
					}
					//Övergå till nästa fråga
					else if(phase == 2)
					{
						//Fråga nummer 2 eller högre
						questionNo++;
						//Fasen i statemaskinen
						phase = 1;
						//Välj en ny fråga och skriv till variablerna
						pickQuestion();
						setScreen(new Menu(160,0,this));
						playSound(0);
					}
				}
				else if(screen.menuType == 210)
				{
					setScreen(new Menu(220,1,this));
				}
				else if(screen.menuType == 220 && screen.tickCount > 10)
				{
					//Om man har uppnått en av de fem bästa positionerna
					if(highScoreReached)
					{
						//Aktivera menyn där man skriver in sitt namn
						setScreen(new Menu(230,0,this));

						//Nollställ bufferten
						nameBuffer = new StringBuffer(8);
						playSound(0);
					}
					else
					{
						setScreen(new Menu(240,0,this));
						playSound(0);
					}
				}
				//Menyn där användaren skriver in sitt namn
				else if(screen.menuType == 230)
				{
					//Skriv en bokstav
					if(screen.index <= 28)
					{
						// Names are at most 8 characters; further letters are ignored.
						if(nameBuffer.length() < 8)
						{
							nameBuffer.append(screen.items[screen.index]);
							playSound(0);
						}
					}
					//Ta bort senaste bokstaven
					else if(screen.index == 29)
					{
						if(nameBuffer.length() > 0)
						{
							nameBuffer.deleteCharAt(nameBuffer.length() - 1);
							playSound(0);
						}
					}
					//"OK"
					else if(screen.index == 30)
					{
						//Ett tomt namn lagras som en tom plats
						if(nameBuffer.length() == 0)
							nameBuffer.append(" ");
						insertScore();

						setScreen(new Menu(240,0,this));

						playSound(0);
					}
				}
				else if(screen.menuType == 240)
				{
					//Aktivera huvudmenyn
					if(screen.index == 0)
					{
						setScreen(new Menu(3,0,this));
						playSound(0);
					}
				}
				//Menyn där man får skriva in koden
				else if(screen.menuType == 111)
				{
					//Skriv en bokstav
					if(screen.index <= 28)
					{
						// The code holds at most 10 characters.
						if(codeBuffer.length() < 10)
						{
							codeBuffer.append(screen.items[screen.index]);
							playSound(0);
						}
					}
					//Ta bort senaste bokstaven
					else if(screen.index == 29)
					{
						if(codeBuffer.length() > 0)
						{
							codeBuffer.deleteCharAt(codeBuffer.length() - 1);
							playSound(0);
						}
					}
					//"OK"
					else if(screen.index == 30)
					{
						//Kontrollera koden
						if(codeBuffer.toString().equals("AZBQEEFKHS"))
						{
							//Lås upp bonusen och spara det
							bonusUnlocked = true;
							// The unlock persists as the mere existence of the "fv" record.
							SaveStore store = new SaveStore();
							store.reset();
							store.writeBoolean(true);
							store.save("fv");

							//Meddelande om att allting fungerade
							setScreen(new Menu(112,0,this));
							playSound(3);
						}
						//Om detta inte är rätt kod
						else
						{
							//Meddelande att allting misslyckades
							setScreen(new Menu(113,0,this));
							playSound(4);
						}
					}
				}
				//Meddelandet om att koden var rätt
				else if(screen.menuType == 112)
				{
					//"OK"
					if(screen.index == 0)
					{
						//Huvudmeny
						setScreen(new Menu(3,0,this));
						playSound(0);
					}
				}
				//Meddelandet om att koden var fel
				else if(screen.menuType == 113)
				{
					if(screen.index == 0)
					{
						//Tillbaka till kodinmatningen
						setScreen(new Menu(111,29,this));
						playSound(0);
					}
				}
				//Pausmenyn
				else if(screen.menuType == 170)
				{
					if(screen.index == 0)
					{
						setScreen(new Menu(190,0,this));
						playSound(0);
					}
					else if(screen.index == 1)
					{
						setScreen(new Menu(171,0,this));
						playSound(0);
					}
					else if(screen.index == 2)
					{
						setScreen(new Menu(200,0,this));
						playSound(0);
					}
				}
				//Ljud/delay under pausen
				else if(screen.menuType == 171)
				{
					//Aktivera/inaktivera ljudet
					if(screen.index == 0)
					{
						soundEnabled = !soundEnabled;
						refresh();
						playSound(2);
					}
					//Visa/dölj delay
					else if(screen.index == 1)
					{
						showDelay = !showDelay;
						refresh();
						playSound(2);
					}
					//"OK"
					else if(screen.index == 2)
					{
						saveOptions();
						setScreen(new Menu(170,1,this));
						playSound(1);
					}
				}
				else if(screen.menuType == 200)
				{
					if(screen.index == 0)
					{
						setScreen(new Menu(3,0,this));
						playSound(0);
					}
					else if(screen.index == 1)
					{
						setScreen(new Menu(170,2,this));
						playSound(0);
					}
				}
			}
			else if(keyCodes[i] == -1 || keyCodes[i] == 50) //UP
			{
				moveCursor(4);
			}
			else if(keyCodes[i] == -2 || keyCodes[i] == 56) //DOWN
			{
				moveCursor(5);
			}
			else if(keyCodes[i] == -4 || keyCodes[i] == 54) //RIGHT
			{
				moveCursor(3);
			}
			else if(keyCodes[i] == -3 || keyCodes[i] == 52) //LEFT
			{
				moveCursor(1);
			}
			else if(keyCodes[i] == -7) //Tillbaka
			{
				if(screen.menuType == 4)
				{
					setScreen(new Menu(3,0,this));
					playSound(1);
				}
				else if(screen.menuType == 5)
				{
					// Reselects the mode that was chosen before.
					setScreen(new Menu(4,gameMode,this));
					playSound(1);
				}
				else if(screen.menuType == 6)
				{
					setScreen(new Menu(3,1,this));
					playSound(1);
				}
				else if(screen.menuType == 7)
				{
					saveOptions();
					setScreen(new Menu(3,2,this));
					playSound(1);
				}
				else if(screen.menuType == 9)
				{
					setScreen(new Menu(3,3,this));
					playSound(1);
				}
				else if(screen.menuType == 10 || screen.menuType == 121)
				{
					setScreen(new Menu(3,4,this));
					playSound(1);
				}
				else if(screen.menuType == 111)
				{
					setScreen(new Menu(10,0,this));
					playSound(1);
				}
				else if(screen.menuType == 120)
				{
					setScreen(new Menu(10,1,this));
					playSound(1);
				}
				else if(screen.menuType == 130)
				{
					setScreen(new Menu(3,5,this));
					playSound(1);
				}
				else if(screen.menuType == 160)
				{
					setScreen(new Menu(180,0,this));
					playSound(1);
				}
				else if(screen.menuType == 170)
				{
					// Back here resumes play, like the first row.
					setScreen(new Menu(190,screen.index,this));
					playSound(1);
				}
			}
		}
	}
	
	//Iordningställ en ny skärm
	public final void setScreen(Menu aPtr)
	{
		// Every screen change goes through here so screen and the canvas show the same menu.
		this.screen = aPtr;
		canvas.showScreen(aPtr);
	}
	
	private void refresh()
	{
		// Items are rebuilt so the changed on/off labels are shown.
		screen.buildItems();
		canvas.redraw();
	}
	
	private void moveCursor(int direction)
	{
		Menu menu = screen;

		//Ändra markörens position
		if(direction == 1) //Left
        {
			//Menyerna med textinmatning
            if(menu.menuType == 230 || menu.menuType == 111)
            {
		        // No wrap: Left stops at 0, leaves 29 in place and moves OK (30) to delete (29).
		        if(menu.index > 0 && menu.index <= 28 || menu.index == 30)
			        menu.index--;
			}
			else if(menu.menuType == 6)
            {
				//Om den vänstra
				if(menu.index == 0)
				{
					if(browsedMode > 0)
						browsedMode--;
					else
						browsedMode = 2;

					playSound(2);
				}
				//Om den högra
				else if(menu.index == 1)
				{
					if(browsedLevel > 0)
					{
						browsedLevel--;
					}
					else
						browsedLevel = 2;
					
					playSound(2);
				}
			}
			//Ljud/delay
			else if(menu.menuType == 7 || menu.menuType == 171)
            {
				//ljud/delay
				if(menu.index == 0)
				{
					soundEnabled = !soundEnabled;
					playSound(2);
				}
				else if(menu.index == 1)
				{
					showDelay = !showDelay;
					playSound(2);
				}
			}
		}
		else if(direction == 3) //Right
        {
			//Menyerna med textinmatning
            if(menu.menuType == 230 || menu.menuType == 111)
            {
		        // Right stops at 28, and moves delete (29) to OK (30).
		        if(menu.index < 28 || menu.index == 29)
			        menu.index++;
			}
			else if(menu.menuType == 6)
            {
				//Om den vänstra
				if(menu.index == 0)
				{
					if(browsedMode < 2)
						browsedMode++;
					else
						browsedMode = 0;

					playSound(2);
				}
				//Om den högra
				else if(menu.index == 1)
				{
					if(browsedLevel < 2)
						browsedLevel++;
					else
						browsedLevel = 0;
					
					playSound(2);
				}
			}
			//Ljud/delay
			else if(menu.menuType == 7 || menu.menuType == 171)
            {
				//ljud/delay
				if(menu.index == 0)
				{
					soundEnabled = !soundEnabled;
					playSound(2);
				}
				else if(menu.index == 1)
				{
					showDelay = !showDelay;
					playSound(2);
				}
			}
        }
		else if(direction == 4) //Up
		{
			if(menu.menuType == 230 || menu.menuType == 111)
			{
				//Flytta en rad upp i tangentbordet
				if(menu.index >= 8 && menu.index <= 28)
					menu.index -= 8;
				else if(menu.index == 29)
					menu.index = 25;
				else if(menu.index == 30)
					menu.index = 28;
			}
			else
			{
				// With one item or none the index stays unchanged; otherwise it wraps.
				if(menu.itemCount > 1)
				{
					//Minska index, börja om från slutet vid början
					if(menu.index > 0)
						menu.index--;
					else
						menu.index = menu.itemCount - 1;
				}
			}
		}
		else if(direction == 5) //Down
		{
			if(menu.menuType == 230 || menu.menuType == 111)
			{
				//Flytta en rad ner i tangentbordet
				if(menu.index <= 20)
					menu.index += 8;
				else if(menu.index >= 21 && menu.index <= 23)
					menu.index = 28;
				else if(menu.index >= 24 && menu.index <= 26)
					menu.index = 29;
				else if(menu.index == 27 || menu.index == 28)
					menu.index = 30;
			}
			else
			{
				if(menu.itemCount > 1)
				{
					//Öka index, börja om från början vid slutet
					if(menu.index < menu.itemCount - 1)
						menu.index++;
					else
						menu.index = 0;
				}
			}
		}

		//Uppdatera menyn och rita om skärmen
		menu.buildItems();
		canvas.updateMenu(direction);
        canvas.redraw();
	}

	private void pickQuestion()
	{
		int listLength;
		int dimension;

		// If advanced level, use advanced wordlist
		if(bonusUnlocked)
		{
			//Advanced level
			listLength = 60 * 10;
			dimension = 10 * 10;
		}
		else
		{
			//Common level
			listLength = 60;
			dimension = 3 * 10;
		}

		//Kontrollera om ordet redan har använts
		Random rnd = new Random();
		int pickedQuestion = 0;
		boolean alreadyPicked = true;

		//Slumpa så länge vi har fått ett ord som redan har använts
		while(alreadyPicked == true)
		{
			alreadyPicked = false;

			//Välj ett slumpmässigt index för ordet
			pickedQuestion = rnd.nextInt(listLength);

			//Sök i historien och se om frågan har använts
			for(int i = 0; i < usedCount; i++)
				if(usedQuestions[i] == pickedQuestion)
				{
					//frågan har använts
					alreadyPicked = true;
				}
		}

		//Lagra index av frågan i historien
		usedQuestions[usedIndex] = pickedQuestion;

		//Nästa index i historien
		usedIndex++;

		//Börja om från början av historien
		if(usedIndex >= dimension)
			usedIndex = 0;

		//Öka räknaren
		if(usedCount < dimension)
			usedCount++;
		
		currentWord = words[pickedQuestion];

		//Iordningställ variablerna
		boolean[] used = new boolean[5];
		choices = new String[5];
		
		//Ingen av alternativen har använts ännu
		for(int i = 0; i < 5; i++)
			used[i] = false;
		
		//Slumpa de korrekta och inkorrekta alternativen
		int theIndex;
		
		// Each of the five answers goes to a random free slot, and correctChoice follows the right
		// one. Example: with correctIndex 2 placed in slot 4, correctChoice is 4.
		for(int i = 0; i < 5; i++)
		{
			//Välj en position/index som alternativet skall anges
			theIndex = rnd.nextInt(5);
			
			//Kontrollera att platsen inte har använts
			while(used[theIndex])
				theIndex = rnd.nextInt(5);
			//Markera platsen som använd
			used[theIndex] = true;
			
			//Lagra alternativet på den korrekta platsen/index
			choices[theIndex] = answers[pickedQuestion][i];
			
			//Om det är det korrekta svaret
			if(correctIndex[pickedQuestion] == i)
				correctChoice = theIndex;
		}
		
		System.out.println("Slumpad fråga: " + currentWord);
	}
	
	public final void tick()
	{
		//Frågeskärmen
		if(screen.menuType == 160)
		{
			// Runs once per tick: after 40 ticks on this screen score has gone up by 2.
			frameCount++;

			//Öka tiden var tjugonde bildruta
			if(frameCount % 20 == 0)
				score++;
			
			//Avsluta spelet när tidsgränsen har nåtts
			if(score >= timeLimit && gameMode == 0)
			{
				updateNewRecord();
				// A time-out goes straight to screen 220, skipping 210 shown after an answered
				// last question.
				setScreen(new Menu(220,0,this));
			}
			//Om programmet har pausats
			else if(canvas.keyBuffer.consumeSignal())
			{
				//Aktivera pausmenyn
				setScreen(new Menu(170,0,this));
			}
		}
		else if(screen.menuType == 150)
		{
			// These screens move on by themselves once shown for 10 ticks; screens 1 and 2 need
			// 120.
			if(screen.tickCount >= 10)
				setScreen(new Menu(160,0,this));
		}
		else if(screen.menuType == 190)
		{
			if(screen.tickCount >= 10)
				setScreen(new Menu(160,0,this));
		}
		else if(screen.menuType == 180)
		{
			if(screen.tickCount >= 10)
				setScreen(new Menu(170,0,this));
		}
		else if(screen.menuType == 1)
		{
			if(screen.tickCount >= 120)
				setScreen(new Menu(2,0,this));
		}
		else if(screen.menuType == 2)
		{
			if(screen.tickCount >= 120)
				setScreen(new Menu(3,0,this));
		}

		//Öka räknaren
		screen.tickCount++;
	}

	private void updateNewRecord()
	{
		// A tie with fifth place does not count. In mode 2 an empty fifth slot (0) always
		// qualifies.
		if(gameMode == 0 || gameMode == 1)
			highScoreReached = highScores[gameMode][levelIndex][4] < correctCount;
		else if(gameMode == 2)
			highScoreReached = highScores[gameMode][levelIndex][4] == 0 ? true : highScores[gameMode][levelIndex][4] > score;
	}

	//Lägg till rekordet i listan
	private void insertScore()
	{
		int rank;

		//Fler rätta svar är bättre
		if(gameMode == 0 || gameMode == 1)
		{
			//Sök platsen i listan
			for(rank = 4; rank > 0;	rank--)
			{
				if(highScores[gameMode][levelIndex][rank - 1] < correctCount)
					continue;

				break;
			}

			//Flytta ner de sämre rekorden
			for(int i = 3; i >= rank; i--)
			{
				// Shifts from the bottom up so no entry is overwritten before it is copied; the
				// old fifth is dropped.
				highScoreNames[gameMode][levelIndex][i + 1] = highScoreNames[gameMode][levelIndex][i];
				highScores[gameMode][levelIndex][i + 1] = highScores[gameMode][levelIndex][i];
			}
			
			highScoreNames[gameMode][levelIndex][rank] = nameBuffer.toString();
			highScores[gameMode][levelIndex][rank] = correctCount;
		}
		//Lägre tid är bättre, 0 betyder tom plats
		else if(gameMode == 2)
		{
			//Sök platsen i listan
			for(rank = 4; rank > 0; rank--)
			{
				// Empty slots (0) count as worse than any time. Example: [30,45,0,0,0] with 40
				// gives rank 1.
				if(highScores[gameMode][levelIndex][rank - 1] > score ||
					highScores[gameMode][levelIndex][rank - 1] == 0)
					continue;

				break;
			}

			//Flytta ner de sämre rekorden
			for(int i = 3; i >= rank; i--)
			{
				highScoreNames[gameMode][levelIndex][i + 1] = highScoreNames[gameMode][levelIndex][i];
				highScores[gameMode][levelIndex][i + 1] = highScores[gameMode][levelIndex][i];
			}

			highScoreNames[gameMode][levelIndex][rank] = nameBuffer.toString();
			highScores[gameMode][levelIndex][rank] = score;
		}

		saveHighScores();	
	}
	
	//Spara listan med de fem bästa resultaten
	private void saveHighScores()
	{
		// The whole table is rewritten, in the same order init reads it.
		SaveStore store = new SaveStore();
		//Skriv till recordfil
		store.reset();

		//Lagra 45 rekord för record-filen
		for(int mode = 0; mode < 3; mode++)
			for(int level = 0; level < 3; level++)
				for(int i = 0; i < 5; i++)
				{
					//Skriv namnet till record-filen
					store.writeString(highScoreNames[mode][level][i]);

					//Skriv resultatet till record-filen
					store.writeInt(highScores[mode][level][i]);
				}

		store.save("highscore");
	}

	private void saveOptions()
	{
		SaveStore store = new SaveStore();
	    //Skriv alternativen
		store.reset();
		store.writeBoolean(soundEnabled);
		store.writeBoolean(showDelay);
		store.save("options");
	}

	public final void playSound(int soundID)
	{
		// When sound is off, nothing is queued.
		if(soundEnabled)
			soundQueue.enqueue(soundID);
	}
}
