import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.GameServer;

public class PhoneCheckTest {
	static String config(GameServer server, String checkPassword) {
		String http = "http://127.0.0.1:" + server.httpPort();
		return "Welcome\nwwclient\nClient 1.0\nphone\nnone\n" + http + "/phone\n" + checkPassword + "\n" + http + "/servers\n";
	}

	@Test
	public void playChecksThePhoneNumberAndFillsTheServerMenuFromTheList() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		Emulator.start("Nokia6600", config(server, "none"));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("server menu", () -> game.screenState == 14);
		assertEquals(1, game.serverCount);
		assertEquals("Stand-in", game.menuLabelsLong[0]);
		String number = game.network.userName;
		assertEquals(10, number.length());
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("character select", () -> game.screenState == 6);
		assertEquals(number, new String(game.loginName).trim());
		assertEquals(number, new String(game.loginPassword).trim());
		server.close();
	}

	@Test
	public void aWrongCheckPasswordStopsAtTheErrorScreen() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		Emulator.start("Nokia6600", config(server, "secret"));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("error", () -> game.screenState == 19);
		assertEquals("Phone check failed", game.titleLine);
		server.close();
	}
}
