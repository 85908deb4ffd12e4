/*
 * Walks to (128, 96) and holds SELECT until statChoice turns 1 with 10 level points, then moves
 * the choice down twice to the third bar and spends a point on it with key 5.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.GameServer;

public class LevelUpTest {
	@Test
	public void pointsFromAKillRaiseTheChosenStat() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		Emulator.play(server, "carol");
		Creature player = Emulator.player();
		int power = player.bonus;
		Emulator.walkTo(128, 96);
		Emulator.display().keyPressed(Emulator.SELECT);
		Emulator.waitFor("level-up points", () -> GameScreen.statChoice == 1);
		Emulator.display().keyReleased(Emulator.SELECT);
		assertEquals(10, player.levelPoints);

		// the four bars: health, mana, power, speed; down twice picks power
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		assertEquals(3, GameScreen.statChoice);
		Emulator.press('5');
		Emulator.waitFor("power raised", () -> player.bonus == power + 1);
		// Spending the point raises bonus by exactly one and puts statChoice back to 0.
		assertEquals(0, GameScreen.statChoice);
		server.close();
	}
}
