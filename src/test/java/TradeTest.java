/*
 * Plays against an in-process GameServer and walks next to its trader, who stands at (240, 64). It
 * offers the selected potion and some gold, then cycles the panels with '0' and accepts with
 * SELECT. The server accepts as well and, a second later, closes the trade, handing over the Ring
 * and Boots and charging the offered gold. A second trade is opened, an item is offered, and '6'
 * cancels it; the item comes back and the gold stays the same.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import standin.GameServer;

public class TradeTest {
	@Test
	public void offerItemsAndGoldAcceptOnBothSidesOrCancel() throws Exception {
		GameServer server = new GameServer(0, 0, 0);
		GameScreen game = Emulator.play(server, "jay");
		ItemBar bar = game.mainPanel;
		Emulator.waitFor("items and gold", () -> bar.getSelectedItem() != null && bar.getPool() == 100);
		Emulator.walkTo(224, 64);
		Emulator.tapUntil("trade open", Emulator.SELECT, () -> game.ownTradePanel != null && game.partnerTradePanel != null);
		InfoPanel mine = game.ownTradePanel, theirs = game.partnerTradePanel;
		// The server's openTrade always stocks the trader with a Ring and Boots.
		assertEquals(2, theirs.getItemCount());
		QueueEntry ring = theirs.getList().getSelectedItem();
		assertEquals("Ring", ring.getName());

		QueueEntry potion = bar.getSelectedItem();
		Emulator.press('9');
		Emulator.waitFor("potion offered", () -> mine.getList().findById(potion.getId()) != null);
		// An offered item leaves the player's own bar.
		assertEquals(null, bar.findById(potion.getId()));
		// 5 puts 10 gold in for every moment it is held, 4 takes 10 back once
		Emulator.press('5');
		Emulator.press('5');
		Emulator.waitFor("gold offered", () -> mine.getList().getPool() >= 20 && mine.getList().getPool() + bar.getPool() == 100);
		// Each '5' adds 10 gold or more, depending on hold time, and '4' then takes 10 back, so
		// offered is the amount that remains; for example, 30 put in leaves 20.
		final int offered = mine.getList().getPool() - 10;
		Emulator.press('4');
		Emulator.waitFor("10 gold back", () -> mine.getList().getPool() == offered && bar.getPool() == 100 - offered);
		Emulator.press('0');
		assertSame(mine.getList(), game.activePanel);
		Emulator.press('0');
		assertSame(theirs.getList(), game.activePanel);
		Emulator.press('0');
		// '0' cycles through the own offer, then the partner's goods, then back to the bar.
		assertSame(bar, game.activePanel);

		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("both sides show Ok", () -> theirs.getAction() == 1 && mine.getAction() == 2);
		// The server closes the trade 1000 ms after its accept.
		Emulator.waitFor("trade closed", () -> game.ownTradePanel == null && game.partnerTradePanel == null);
		assertNotNull(bar.findById(ring.getId()));
		// The server adds -offered to the 100 gold; the bar shows it once the stats packet
		// arrives.
		Emulator.waitFor("gold paid", () -> bar.getPool() == 100 - offered);

		Emulator.tapUntil("trade open again", Emulator.SELECT, () -> game.ownTradePanel != null);
		// If nothing is selected after the first trade, '3' selects an item so there is one to
		// offer.
		if (bar.getSelectedItem() == null) {
			Emulator.press('3');
		}
		final int id = bar.getSelectedItem().getId();
		Emulator.press('9');
		Emulator.waitFor("offered", () -> game.ownTradePanel.getList().findById(id) != null);
		Emulator.press('6');
		// Cancelling hands the offer back with no change in gold.
		Emulator.waitFor("cancelled", () -> game.ownTradePanel == null && bar.findById(id) != null);
		assertEquals(100 - offered, bar.getPool());
		server.close();
	}
}
