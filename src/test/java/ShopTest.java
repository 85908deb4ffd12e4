/*
 * Plays against an in-process GameServer and walks next to its shopkeeper, who stands at (240,
 * 128). It puts gold on the counter, buys the Potion, sells the Sword, takes 10 gold back and
 * closes the shop. The gold is then traced through the server's prices, where price() is 10 *
 * (first + second) and a sale pays half of it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import standin.GameServer;

public class ShopTest {
	@Test
	public void buyAndSellOverTheCounter() throws Exception {
		// Port 0 for all three sockets lets the system choose free ports.
		GameServer server = new GameServer(0, 0, 0);
		GameScreen game = Emulator.play(server, "kim");
		ItemBar bar = game.mainPanel;
		Emulator.waitFor("items and gold", () -> bar.getSelectedItem() != null && bar.getPool() == 100);
		Emulator.walkTo(224, 128);
		Emulator.tapUntil("shop open", Emulator.SELECT, () -> game.shopPanel != null && game.shopPanel.getList().getSelectedItem() != null);
		ItemBar shop = game.shopPanel.getList();
		// 5 puts 10 gold on the counter for every moment it is held
		Emulator.press('5');
		Emulator.waitFor("gold on the counter", () -> shop.getPool() >= 10 && shop.getPool() + bar.getPool() == 100);
		// How many tens land on the counter depends on how long '5' was held, so later checks are
		// relative to this value.
		final int counter = shop.getPool();

		Emulator.press('0');
		assertSame(shop, game.activePanel);
		Emulator.press('3');
		QueueEntry potion = shop.getSelectedItem();
		assertEquals("Potion", potion.getName());
		Emulator.press('9');
		Emulator.waitFor("potion bought", () -> bar.findById(potion.getId()) != null);
		// The Potion costs 10 * (1 + 0) = 10.
		Emulator.waitFor("price taken off the counter", () -> shop.getPool() == counter - 10);

		Emulator.press('0');
		assertSame(bar, game.activePanel);
		Emulator.press('3');
		QueueEntry sword = bar.getSelectedItem();
		assertEquals("Sword", sword.getName());
		Emulator.press('9');
		// The Sword's price is 10 * (2 + 1) = 30, and the shop pays half of it, 15, so the counter
		// goes from counter - 10 to counter + 5.
		Emulator.waitFor("sword sold", () -> shop.findById(sword.getId()) != null && shop.getPool() == counter + 5);
		Emulator.press('4');
		// Taking 10 back leaves counter - 5 on the counter, and the bar's 100 - counter becomes
		// 110 - counter.
		Emulator.waitFor("10 gold taken back", () -> shop.getPool() == counter - 5 && bar.getPool() == 110 - counter);
		Emulator.press('6');
		Emulator.waitFor("shop closed", () -> game.shopPanel == null);
		// On closing, the server adds its priceTotal of -10 + 15 = 5 to the 100 gold, giving 105.
		Emulator.waitFor("counter returned", () -> bar.getPool() == 105);
		assertNotNull(bar.findById(potion.getId()));
		server.close();
	}
}
