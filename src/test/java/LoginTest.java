import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.GameServer;

public class LoginTest {
	@Test
	public void serverMenuLoginScreenAndCredentialsKeptForNextTime() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		String config = Emulator.config(server, "login");
		Emulator.start("Nokia6600", config);
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.login("alice", "secret");
		Emulator.waitFor("character select", () -> game.screenState == 6);
		assertEquals("Empty", game.playerNames[0]);

		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitFor("MIDlet closed", () -> MIDletBridge.getCurrentMIDlet() != wwMain.instance);
		Emulator.start("Nokia6600", config);
		Emulator.toMainMenu();
		GameScreen again = GameScreen.instance;
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("server menu", () -> again.screenState == 14);
		assertEquals("Local", again.menuLabelsLong[0]);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("login screen", () -> again.screenState == 16);
		assertEquals("alice", new String(again.loginName).trim());
		assertEquals("secret", new String(again.loginPassword).trim());
		server.close();
	}
}
