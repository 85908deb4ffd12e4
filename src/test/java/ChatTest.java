import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.GameServer;

public class ChatTest {
	@Test
	public void aChatLineComesBackOverThePlayerAndInTheMessages() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		server.start();
		Emulator.start("Nokia6600", Emulator.config(server, "login"));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.login("dave", "pw");
		Emulator.enterGame(2, "Dave");
		Emulator.press('*');
		Emulator.type("hello all");
		Emulator.waitFor("speech over the player", () -> "hello all".equals(Emulator.player().name));
		Emulator.waitFor("message line", () -> "Dave: hello all".equals(game.floatingMessages[game.floatingMessageCount - 1]));
		assertEquals("Welcome, Dave", game.floatingMessages[0]);
		server.close();
	}
}
