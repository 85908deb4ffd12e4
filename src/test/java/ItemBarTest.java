/*
 * Enters the world and works the item bar with the keypad: keys 1 and 3 select the potion and the
 * sword, 0 uses the selection and 9 drops it, and walking back onto a dropped item puts it in the
 * bar again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import standin.GameServer;

public class ItemBarTest {
	@Test
	public void selectUseDropAndPickUpItems() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		GameScreen game = Emulator.play(server, "ivy");
		ItemBar bar = game.mainPanel;
		Emulator.waitFor("items and gold", () -> bar.getSelectedItem() != null && bar.getPool() == 100);
		QueueEntry potion = bar.getSelectedItem();
		assertEquals("Potion", potion.getName());
		Emulator.press('3');
		QueueEntry sword = bar.getSelectedItem();
		assertEquals("Sword", sword.getName());
		assertEquals(2, sword.getX());
		assertEquals(1, sword.getY());

		Emulator.press('0');
		// Using the sword keeps it in the bar and sets its level to 0, while drinking the potion
		// removes it and raises life to 40.
		Emulator.waitFor("sword in its equipment slot", () -> sword.getLevel() == 0);
		Emulator.press('1');
		assertSame(potion, bar.getSelectedItem());
		Emulator.press('0');
		Emulator.waitFor("potion drunk", () -> bar.findById(potion.getId()) == null);
		Emulator.waitFor("healed", () -> Emulator.player().life == 40);

		// not on a wall: right above the block in the middle of the map
		Emulator.press('3');
		assertSame(sword, bar.getSelectedItem());
		Emulator.walkTo(168, 150);
		Emulator.press('9');
		// At (168, 150) the drop does not happen: after half a second the same item is still in
		// the bar.
		Thread.sleep(500);
		assertSame(sword, bar.findById(sword.getId()));

		Emulator.walkTo(168, 120);
		Emulator.press('9');
		Emulator.waitFor("sword on the ground", () -> bar.findById(sword.getId()) == null && unit(game, sword.getId()) != null);
		// The dropped sword becomes a unit with the item's id; 100 + 70 % 3 is 100 + 1, so its
		// type is 101.
		assertEquals(100 + 70 % 3, unit(game, sword.getId()).type);
		Creature lying = unit(game, sword.getId());
		Emulator.walkTo(168, 64);
		Emulator.walkTo(lying.pixelX, lying.pixelY);
		Emulator.waitFor("picked up again", () -> bar.findById(sword.getId()) != null);
		assertNull(unit(game, sword.getId()));
		assertNotNull(bar.findById(sword.getId()).getName());
		server.close();
	}

	static Creature unit(GameScreen game, int id) {
		for (Creature unit : game.units) {
			if (unit.entityId == id) {
				return unit;
			}
		}
		return null;
	}
}
