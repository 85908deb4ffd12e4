/*
 * Presses '7' and waits for the message timer to rise and then fall back to 0. It then opens the
 * game menu with the right soft key, closes it with the left one, and checks that the renderer
 * uses a NokiaCanvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.GameServer;

public class UnitCardTest {
	@Test
	public void theRightSoftKeyOpensItOnTheNokiaCanvasAndSevenShowsTheUnitCard() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		GameScreen game = Emulator.play(server, "fay");
		Emulator.press('7');
		Emulator.waitFor("unit card shown", () -> game.messageTimer > 0);
		Emulator.waitFor("and gone again", () -> game.messageTimer == 0);
		assertEquals(0, game.playState);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("game menu", () -> game.playState == 1 && game.screenState == 1);
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitFor("back in the game", () -> game.playState == 0);
		assertTrue(GameRenderer.canvas instanceof NokiaCanvas);
		server.close();
	}
}
