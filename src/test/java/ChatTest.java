/*
 * Enters the world through Emulator.play, then checks that a line typed after the * key shows as
 * the player's speech and as the newest floating message, prefixed with the name.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.GameServer;

public class ChatTest {
	@Test
	public void aChatLineComesBackOverThePlayerAndInTheMessages() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		GameScreen game = Emulator.play(server, "dave");
		Emulator.press('*');
		Emulator.type("hello all");
		Emulator.waitFor("speech over the player", () -> "hello all".equals(Emulator.player().speech));
		Emulator.waitFor("message line", () -> "dave: hello all".equals(game.floatingMessages[game.floatingMessageCount - 1]));
		assertEquals("Welcome, dave", game.floatingMessages[0]);
		server.close();
	}
}
