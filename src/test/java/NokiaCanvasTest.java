/*
 * With the platform name Nokia6600 the game uses NokiaCanvas, where SOFT_RIGHT on the second
 * main-menu entry opens settings and SOFT_LEFT goes back.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NokiaCanvasTest {
	@Test
	public void withAPlatformNameTheSoftKeysSelectAndGoBack() throws Exception {
		Emulator.start("Nokia6600", null);
		assertTrue(GameRenderer.canvas instanceof NokiaCanvas);
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("settings", () -> game.screenState == 3);
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitFor("main menu", () -> game.screenState == 4);
	}
}
