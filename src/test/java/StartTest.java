/*
 * Presses '1' to move through the start-up screens, checking what each one loaded: the welcome
 * screen (state 12), sprite loading (state 0) and the main menu (state 4). It then exits from the
 * menu and checks that no config file was written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
	@Test
	public void startsThroughLogoWelcomeAndLoadingToTheMainMenuAndExits() throws Exception {
		Emulator.start("Nokia6600", null);
		GameScreen game = GameScreen.instance;
		assertNotNull("legal.png", game.titleImage);
		Emulator.press('1');
		Emulator.waitFor("welcome screen", () -> game.screenState == 12);
		assertEquals("Welcome, traveller", game.welcomeText);
		assertEquals("Client 1.0", game.network.clientId);
		Emulator.press('1');
		Emulator.waitFor("sprites loaded", () -> game.screenState == 0);
		assertNotNull(game.tileSheet);
		// The sheet is expected to be 62 * 16 = 992 pixels wide.
		assertEquals(62 * 16, game.tileSheet.getWidth());
		assertNotNull("last of the 140 sprites", game.footerImage);
		assertNotNull(game.headingImage);
		Emulator.press('1');
		Emulator.waitFor("main menu", () -> game.screenState == 4);
		assertEquals("none", game.serverMode);

		// five items: Play, Settings, Help, About, Exit; up from the first wraps to Exit
		Emulator.press(Emulator.UP);
		// Exit is item 5 of five, so menuSelection counts from 1.
		assertEquals(5, game.menuSelection);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("MIDlet closed", () -> MIDletBridge.getCurrentMIDlet() != wwMain.instance);
		assertNotSame(wwMain.instance, MIDletBridge.getCurrentMIDlet());
		// The file's path is the failure message, so a failure shows where the file turned up.
		assertTrue(Emulator.CONFIG.getPath(), !Emulator.CONFIG.exists());
	}
}
