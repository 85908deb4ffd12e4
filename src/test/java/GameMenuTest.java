/*
 * Plays on the plain canvas, with no platform name, and opens the in-game menu through
 * wwMain.menuCommand, checking resume, the unit card, settings, help and quit, each reached by
 * moving the menu selection with UP and DOWN.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.GameServer;

public class GameMenuTest {
	@Test
	public void theMenuCommandOpensTheGameMenuOnThePlainCanvas() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		Emulator.start(null, Emulator.config(server, "login"));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.login("erin", "pw");
		Emulator.enterGame(0, "Erin");
		Emulator.command(wwMain.menuCommand);
		// The open menu shows as playState 1 with screenState 1; resuming is seen by playState
		// alone returning to 0.
		Emulator.waitFor("game menu", () -> game.playState == 1 && game.screenState == 1);
		Emulator.press(Emulator.SELECT); // resume
		Emulator.waitFor("back in the game", () -> game.playState == 0);

		Emulator.command(wwMain.menuCommand);
		Emulator.waitFor("game menu", () -> game.screenState == 1);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("unit card", () -> game.screenState == 21);
		Emulator.press('1');
		Emulator.waitFor("game menu", () -> game.screenState == 1);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("settings", () -> game.screenState == 3);
		// Settings and help are left through backCommand, the unit card through key 1.
		Emulator.command(wwMain.backCommand);
		Emulator.waitFor("game menu", () -> game.screenState == 1);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("help", () -> game.screenState == 8);
		Emulator.command(wwMain.backCommand);
		Emulator.waitFor("game menu", () -> game.screenState == 1);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT); // quit
		// Quit is checked both by the MIDlet no longer being current and by the connection
		// reaching state 0 or 4.
		Emulator.waitFor("MIDlet closed", () -> MIDletBridge.getCurrentMIDlet() != wwMain.instance);
		Emulator.waitFor("connection closed", () -> game.network.getConnectionState() == 0 || game.network.getConnectionState() == 4);
		server.close();
	}
}
