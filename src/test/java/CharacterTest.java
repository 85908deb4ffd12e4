/*
 * Logs in to a local GameServer through the emulator and checks the character select: the stats of
 * slot 2, how LEFT and RIGHT move the selection, a name typed on the keypad for an empty slot, and
 * entering the world after the role text with key 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.GameServer;

public class CharacterTest {
	@Test
	public void threeSlotsWithStatsAnEmptyOneAsksForANameThenTheRoleAndTheGame() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		// The server is started before the game so that the login has something to reach.
		server.start();
		Emulator.start("Nokia6600", Emulator.config(server, "login"));
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.login("hal", "pw");
		Emulator.waitFor("character select", () -> game.screenState == 6);
		assertEquals(40, game.playerStats[2].maxLife);
		assertEquals(20, game.playerStats[2].maxMana);
		assertEquals(4, game.playerStats[2].bonus);
		assertEquals(100, game.characterPanels[2].getPool());
		Emulator.press(Emulator.LEFT);
		assertEquals(3, game.menuSelection);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		assertEquals(2, game.menuSelection);
		// the empty slot asks for a name, here on the keypad: 4 4 (h), 2 (a), 5 5 5 (l), then select
		GameScreen.keyboardMode = 1;
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("name entry", () -> game.inputMode == 11);
		for (char key : "4425".toCharArray()) {
			Emulator.press(key);
		}
		// The loop's last 5 and these two presses make the three presses for l; the check trims
		// the unused trailing chars of nameChars.
		Emulator.press('5');
		Emulator.press('5');
		Emulator.waitFor("typed", () -> "hal".equals(new String(game.nameChars).trim()));
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("role text", () -> game.screenState == 20);
		assertEquals(1, game.network.characterSlot);
		assertEquals("hal", game.playerNames[1]);
		Emulator.press('1');
		Emulator.waitFor("in the world", () -> game.playState == 0 && game.renderEnabled);
		assertEquals(99, game.screenState);
		assertEquals(1, Emulator.player().type);
		server.close();
	}
}
