/*
 * Walks the main menu's Info, Help and About screens without starting any GameServer, since no
 * step logs in.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {
	@Test
	public void helpPagesAboutAndInfoTexts() throws Exception {
		Emulator.start("Nokia6600", "Welcome\nwwclient\nClient 1.0\nlogin\ninfo\nnone\nnone\nnone\nLocal:127.0.0.1:8083:8084\n");
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		// with a server mode: Play, Info, Settings, Help, About, Exit
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		// Each text screen is left with key 1 and returns to the main menu.
		Emulator.waitFor("info text", () -> game.screenState == 24);
		Emulator.press('1');
		Emulator.waitFor("main menu", () -> game.screenState == 4);

		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("help page 1", () -> game.screenState == 8);
		Emulator.press('1');
		Emulator.waitFor("help page 2", () -> game.screenState == 9);
		// SOFT_LEFT steps back one help page, so two presses of 1 are then needed to reach page 3,
		// and one more leaves help.
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitFor("back to page 1", () -> game.screenState == 8);
		Emulator.press('1');
		Emulator.press('1');
		Emulator.waitFor("help page 3", () -> game.screenState == 10);
		Emulator.press('1');
		Emulator.waitFor("main menu", () -> game.screenState == 4);
		// Leaving help sets menuSelection to 4, from which one DOWN and SELECT open the about
		// text.
		assertEquals(4, game.menuSelection);

		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("about text", () -> game.screenState == 23);
		Emulator.press('1');
		Emulator.waitFor("main menu", () -> game.screenState == 4);
	}
}
