/*
 * Checks two failed logins: the first listed server points at a closed port, so the first attempt
 * shows the Cannot connect lines; the second server is then chosen with a password of one space,
 * and the login is refused.
 */
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;

import standin.GameServer;

public class ConnectErrorsTest {
	@Test
	public void noServerShowsTheCannotConnectLinesAndAnEmptyPasswordTheServersWord() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		// Binding port 0 and closing the socket at once yields a port number with nothing
		// listening on it.
		ServerSocket unused = new ServerSocket(0);
		int closedPort = unused.getLocalPort();
		unused.close();
		// The first server keeps its name but points at that closed port, and a second entry with
		// the real ports is appended.
		Emulator.start("Nokia6600", Emulator.config(server, "login").replace(":" + server.controlPort() + ":", ":" + closedPort + ":")
				+ "Stand-in:127.0.0.1:" + server.controlPort() + ":" + server.dataPort() + "\n");
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.login("gus", "pw");
		Emulator.waitFor("cannot connect", () -> game.screenState == 19);
		assertEquals("Cannot connect", game.titleLine);
		assertEquals("Check that the", game.infoLine1);
		assertEquals("may use the network.", game.infoLine4);
		Emulator.press('1');
		Emulator.waitFor("main menu", () -> game.screenState == 4);

		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("server menu", () -> game.screenState == 14);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("login screen", () -> game.screenState == 16);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.type(" ");
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("refused", () -> game.screenState == 19 && game.titleLine != null);
		assertEquals("Login refused: empty password", game.titleLine);
		Emulator.press('1');
		Emulator.waitFor("main menu", () -> game.screenState == 4);
		server.close();
	}
}
