/*
 * Without a platform name the game uses GameCanvas2, where SELECT and wwMain.backCommand move
 * through the menus, and the keypad name entry on the login screen takes wwMain.deleteCommand to
 * remove the last letter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlainCanvasTest {
	@Test
	public void withoutAPlatformNameThePlainCanvasTakesTheCommands() throws Exception {
		Emulator.start(null, null);
		assertTrue(GameRenderer.canvas instanceof GameCanvas2);
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("settings", () -> game.screenState == 3);
		Emulator.command(wwMain.backCommand);
		Emulator.waitFor("main menu", () -> game.screenState == 4);

		// the keypad entry of the login name: Delete takes the last letter off
		GameScreen.keyboardMode = 1;
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("server menu", () -> game.screenState == 14);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("login screen", () -> game.screenState == 16);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("name entry", () -> game.inputMode == 2);
		// Two presses of 2 give b; 3, a different key, starts the next letter, d.
		Emulator.press('2');
		Emulator.press('2');
		Emulator.press('3');
		Emulator.waitFor("typed", () -> "bd".equals(new String(game.loginName).trim()));
		Emulator.command(wwMain.deleteCommand);
		Emulator.waitFor("deleted", () -> "b".equals(new String(game.loginName).trim()));
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("entry done", () -> game.inputMode == 0);
		assertEquals("b", new String(game.loginName).trim());
	}
}
