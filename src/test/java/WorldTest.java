/*
 * Enters the GameServer's world as "bob" and checks the start position (5 * 16 = 80) and the units
 * the server placed. It sends a name update with an empty name, walks into the wall, jumps, then
 * holds the strike key in the monster's path until the monster dies and is removed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import standin.GameServer;

public class WorldTest {
	@Test
	public void walkJumpAndFightInTheWorld() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		GameScreen game = Emulator.play(server, "bob");
		Creature player = Emulator.player();
		assertEquals(80, player.pixelX);
		assertEquals(1, game.snowfallActive);
		Creature monster = null, board = null;
		for (Creature unit : game.units) {
			// Type 5 is the server's monster and 119 its rank board, which is labelled "Rank 30".
			if (unit.entityId != -1 && unit.type == 5) monster = unit;
			if (unit.entityId != -1 && unit.type == 119) board = unit;
		}
		assertNotNull("monster", monster);
		assertEquals("Troll 12", monster.label);
		assertEquals("rank badge for 30", 2, board.frame);
		// a name update with no name leaves the badge as it was
		ByteArrayOutputStream update = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(update);
		// The bytes are packet type 19, the entity id and a string length of 0, so the name is
		// empty.
		out.writeByte(19);
		out.writeInt(board.entityId);
		out.writeShort(0);
		game.network.handleEntityNameUpdate(update.toByteArray());
		assertNull(board.label);
		assertEquals(2, board.frame);
		int monsterX = monster.targetX;
		// The monster moves 16 pixels each second, so 1.5 s covers at least one step.
		Thread.sleep(1500);
		assertTrue("the monster walks", monster.targetX != monsterX);

		// walk left into the wall at x = 16
		Emulator.hold(Emulator.LEFT, 2500);
		// The wall tile at x = 0 covers pixels 0 to 15, so 16 is the first pixel the player can
		// stand on.
		assertTrue("stopped by the wall: " + player.pixelX, player.pixelX >= 16 && player.pixelX < 40);

		Emulator.hold('2', 150);
		Emulator.waitFor("a jump", () -> player.pixelZ > 0);
		Emulator.waitFor("landed", () -> player.pixelZ == 0);

		// stand in the monster's path and strike until it falls
		Emulator.walkTo(128, 96);
		int monsterId = monster.entityId;
		// Only keyPressed is sent, so the key stays held. Each hit the server registers deals 5 +
		// 4 / 2 = 7 damage, so the 30 health falls in five hits.
		Emulator.display().keyPressed('5');
		Emulator.waitFor("a hit shows its number", () -> {
			for (Creature particle : game.particles) {
				if (particle.life > 0 && particle.type == 39 && particle.bonus < 0) {
					return true;
				}
			}
			return false;
		});
		// When the monster dies the server sends packet 20 with 10 points for the player.
		Emulator.waitFor("the monster dies and goes", () -> Emulator.player().levelPoints == 10);
		Emulator.display().keyReleased('5');
		assertEquals(-1, monster.entityId);
		for (Creature unit : game.units) {
			assertTrue(unit.entityId != monsterId);
		}
		server.close();
	}
}
