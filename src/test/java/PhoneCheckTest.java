/*
 * Tests the phone check against the GameServer's HTTP port and the server list read from a URL: in
 * phone mode Play checks the number and logs in with it, a wrong check password stops at the error
 * screen, and in login mode the check runs at connect.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.GameServer;

public class PhoneCheckTest {
	/**
	 * The config has no server line of its own, so the server menu is filled only from the list at
	 * listUrl; the phone check goes to /phone on the same HTTP port.
	 */
	static String config(String loginMode, GameServer server, String checkPassword, String listUrl) {
		String http = "http://127.0.0.1:" + server.httpPort();
		return "Welcome\nwwclient\nClient 1.0\n" + loginMode + "\nnone\n" + http + "/phone\n" + checkPassword + "\n" + listUrl + "\n";
	}

	static String listUrl(GameServer server) {
		return "http://127.0.0.1:" + server.httpPort() + "/servers";
	}

	@Test
	public void playChecksThePhoneNumberAndFillsTheServerMenuFromTheList() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		Emulator.start("Nokia6600", config("phone", server, "none", listUrl(server)));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("server menu", () -> game.screenState == 14);
		assertEquals(1, game.serverCount);
		assertEquals("Stand-in", game.serverNames[0]);
		String number = game.network.userName;
		assertEquals(10, number.length());
		// In phone mode, choosing the server skips the login screen: name and password are both
		// the 10-character number.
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
		// Only the check password differs from the first test, and Play now ends on screenState
		// 19.
		Emulator.start("Nokia6600", config("phone", server, "secret", listUrl(server)));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("error", () -> game.screenState == 19);
		assertEquals("Phone check failed", game.titleLine);
		server.close();
	}

	@Test
	public void theCheckAtConnectTakesAPasswordWithAPercentSignAndTheListMayEndInText() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		HttpServer list = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The list's single server line ends in # and is followed by a line of plain text, which
		// must not add a server.
		byte[] body = ("Stand-in:127.0.0.1:" + server.controlPort() + ":" + server.dataPort() + "#\nend of list").getBytes("UTF-8");
		list.createContext("/servers", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		list.start();
		Emulator.start("Nokia6600", config("login", server, "none", "http://127.0.0.1:" + list.getAddress().getPort() + "/servers"));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.login("alice", "win50%");
		Emulator.waitFor("character select", () -> game.screenState == 6);
		assertEquals(1, game.serverCount);
		assertEquals(10, game.network.userName.length());
		list.stop(0);
		server.close();
	}
}
