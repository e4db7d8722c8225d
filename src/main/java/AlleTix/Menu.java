/*
 * Builds the title and item labels for one on-screen menu, chosen by a numeric menu type. The
 * constructor stores the type, an index and a shared GameLogic reference, then calls buildItems
 * right away. buildItems reads GameLogic fields such as gameMode, browsedMode, browsedLevel,
 * soundEnabled, showDelay, highScoreReached and choices, and copies them into fixed strings.
 * Because the labels are copies, buildItems must run again whenever those fields change.
 */
package AlleTix;

public final class Menu {
	/**
	 * Selects which label set buildItems writes. The values are not contiguous (for example 81,
	 * 111–113 and 120–240), and a type with no matching branch leaves title and items as they
	 * were.
	 */
	public int menuType;
	public int index;
	/**
	 * Only items[0] through items[itemCount-1] belong to the current menu. Later slots may still
	 * hold labels from an earlier build, or null.
	 */
	public int itemCount;
	public String[] items;
	public int tickCount;
	public String title;
	GameLogic gameState;

	public Menu(int type, int indx, GameLogic gs) {
		menuType = type;
		index = indx;
		// 32 slots cover the largest label set, the 31-entry letter pickers used by types 111 and
		// 230.
		items = new String[32];//Change if more items are added
		gameState = gs;
		title = "";
		// Because labels are built in the constructor, gs must be non-null here for the types
		// whose labels read it: 5, 6, 7, 160, 171 and 220.
		buildItems();
	}
	
	/**
	 * Rewrites title, items and itemCount from menuType and the current GameLogic values. Slots
	 * above the new itemCount are not cleared.
	 */
	public final void buildItems() {
		// Types 0–2 get an empty list here, then match nothing in the else-if chain below, so they
		// keep whatever title they already had.
		if(menuType == 0) {
			itemCount = 0;
		}
		if(menuType == 1) {
			itemCount = 0;
		}
		if(menuType == 2) {
			itemCount = 0;
		}
		if(menuType == 3) {
			//Main menu
			title = "Alletix";
			items[0] = "Nytt spel";
			items[1] = "Highscore";
			items[2] = "Inställningar";
			items[3] = "Hjälp";
			items[4] = "Lås upp";
			items[5] = "Om spelet";
			items[6] = "Avsluta";
			itemCount = 7;
		}
		else if(menuType == 4) {
			//Choose game mode
			title = "Välj spel";
			items[0] = "Standard";
			items[1] = "Chill";
			items[2] = "Stress";
			itemCount = 3;
		}
		else if(menuType == 5) {
			//Choose game length, labels depend on the game mode
			title = "Välj spelets längd";
			// A gameMode outside 0–2 keeps the previous three strings but still reports three
			// items.
			if(gameState.gameMode == 0) {
				items[0] = "20 frågor 7,5 min";
				items[1] = "40 frågor 15 min";
				items[2] = "80 frågor 30 min";
			}
			else if(gameState.gameMode == 1) {
				items[0] = "20 frågor";
				items[1] = "40 frågor";
				items[2] = "80 frågor";
			}
			else if(gameState.gameMode == 2) {
				items[0] = "20 rätt svar";
				items[1] = "40 rätt svar";
				items[2] = "80 rätt svar";
			}
			itemCount = 3;
		}
		else if(menuType == 6) {
			//Highscore list selectors
			title = "Highscore";
			// An out-of-range browsedMode or browsedLevel leaves the matching slot unchanged.
			if(gameState.browsedMode == 0) items[0] = "< Standard >";
			else if(gameState.browsedMode == 1) items[0] = "< Chill >";
			else if(gameState.browsedMode == 2) items[0] = "< Stress >";
			if(gameState.browsedLevel == 0) items[1] = "< Frågor: 20 >";
			else if(gameState.browsedLevel == 1) items[1] = "< Frågor: 40 >";
			else if(gameState.browsedLevel == 2) items[1] = "< Frågor: 80 >";
			itemCount = 2;
		}
		else if(menuType == 7) {
			//Settings
			title = "Inställningar";
			if(gameState.soundEnabled == true) items[0] = "Ljud: På";
			else items[0] = "Ljud: Av";
			if(gameState.showDelay == true) items[1] = "Visa Delay: På";
			else items[1] = "Visa Delay: Av";
			items[2] = "Töm Highscore";
			itemCount = 3;
		}
		else if(menuType == 8) {
			//Confirm clearing highscores
			title = "Töm Highscore";
			items[0] = "Ja";
			items[1] = "Nej";
			itemCount = 2;
		}
		else if(menuType == 81) {
			//Highscores cleared
			title = "Highscore Tömd";
			items[0] = "OK";
			itemCount = 1;
		}
		else if(menuType == 9) {
			//Help
			title = "Hjälp";
			itemCount = 0;
		}
		else if(menuType == 10) {
			//Unlock
			title = "Lås upp";
			items[0] = "Skriv in nyckel";
			items[1] = "Hur du fixar nyckel";
			itemCount = 2;
		}
		else if(menuType == 111) {
			//Key input
			title = "Skriv in nyckel";
			// Slots 0–28 hold the 29 letters A–Ö, so "Sudda" lands in slot 29 and "Klar" in slot
			// 30, giving itemCount 31.
			items[0] = "A";
			items[1] = "B";
			items[2] = "C";
			items[3] = "D";
			items[4] = "E";
			items[5] = "F";
			items[6] = "G";
			items[7] = "H";
			items[8] = "I";
			items[9] = "J";
			items[10] = "K";
			items[11] = "L";
			items[12] = "M";
			items[13] = "N";
			items[14] = "O";
			items[15] = "P";
			items[16] = "Q";
			items[17] = "R";
			items[18] = "S";
			items[19] = "T";
			items[20] = "U";
			items[21] = "V";
			items[22] = "W";
			items[23] = "X";
			items[24] = "Y";
			items[25] = "Z";
			items[26] = "Å";
			items[27] = "Ä";
			items[28] = "Ö";
			items[29] = "Sudda";
			items[30] = "Klar";
			itemCount = 31;
		}
		else if(menuType == 112) {
			//Right key
			title = "Rätt nyckel";
			items[0] = "OK";
			itemCount = 1;
		}
		else if(menuType == 113) {
			//Wrong key
			title = "Fel nyckel";
			items[0] = "OK";
			itemCount = 1;
		}
		else if(menuType == 120) {
			//How to get a key
			title = "Fixa nyckel";
			itemCount = 0;
		}
		else if(menuType == 121) {
			//Game unlocked
			title = "Spelet upplåst";
			itemCount = 0;
		}
		else if(menuType == 130) {
			//About
			title = "Om spelet";
			itemCount = 0;
		}
		else if(menuType == 140) {
			//Start game
			title = "Nytt spel";
			items[0] = "Starta spelet";
			itemCount = 1;
		}
		else if(menuType == 150) {
			//Start game
			title = "Nytt spel";
			items[0] = "Starta spelet";
			itemCount = 1;
		}
		else if(menuType == 160) {
			//Answer choices for the current question
			items[0] = gameState.choices[0];
			items[1] = gameState.choices[1];
			items[2] = gameState.choices[2];
			items[3] = gameState.choices[3];
			items[4] = gameState.choices[4];
			itemCount = 5;
		}
		else if(menuType == 170 || menuType == 180 || menuType == 190) {
			//Pause
			title = "Paus";
			// Types 170, 180 and 190 share this layout, so the labels give no way to tell them
			// apart.
			items[0] = "Fortsätt";
			items[1] = "Inställningar";
			items[2] = "Avsluta spel";
			itemCount = 3;
		}
		else if(menuType == 171) {
			//In-game settings
			title = "Inställningar";
			// Same two toggles as type 7, except that slot 2 is "Tillbaka" instead of "Töm
			// Highscore".
			if(gameState.soundEnabled == true) items[0] = "Ljud: På";
			else items[0] = "Ljud: Av";
			if(gameState.showDelay == true) items[1] = "Visa delay: På";
			else items[1] = "Visa delay: Av";
			items[2] = "Tillbaka";
			itemCount = 3;
		}
		else if(menuType == 200) {
			//Confirm quitting the game
			title = "Avsluta spel";
			items[0] = "Ja";
			items[1] = "Nej";
			itemCount = 2;
		}
		else if(menuType == 220) {
			//Game over
			title = "Spelet slut";
			// highScoreReached only changes this one label; itemCount stays 1 either way.
			if(gameState.highScoreReached == true) items[0] = "Skriv in namn";
			else items[0] = "Nästa";
			itemCount = 1;
		}
		else if(menuType == 230) {
			//Name input
			title = "Ditt namn";
			items[0] = "A";
			items[1] = "B";
			items[2] = "C";
			items[3] = "D";
			items[4] = "E";
			items[5] = "F";
			items[6] = "G";
			items[7] = "H";
			items[8] = "I";
			items[9] = "J";
			items[10] = "K";
			items[11] = "L";
			items[12] = "M";
			items[13] = "N";
			items[14] = "O";
			items[15] = "P";
			items[16] = "Q";
			items[17] = "R";
			items[18] = "S";
			items[19] = "T";
			items[20] = "U";
			items[21] = "V";
			items[22] = "W";
			items[23] = "X";
			items[24] = "Y";
			items[25] = "Z";
			items[26] = "Å";
			items[27] = "Ä";
			items[28] = "Ö";
			items[29] = "Sudda";
			items[30] = "Klar";
			itemCount = 31;
		}
		else if(menuType == 240) {
			//Highscores
			title = "Highscore";
			// Unlike type 6, this highscore view offers a single item and reads no GameLogic
			// state.
			items[0] = "Nästa";
			itemCount = 1;
		}
	}
}
