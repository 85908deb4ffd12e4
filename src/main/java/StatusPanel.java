/*
 * Panel that shows the inherited ItemBar list, sized to the screen, with a caption for the
 * selected entry and the pool amount above it. notifyChange and the pool methods report changes to
 * the network as trade offers.
 */
import javax.microedition.lcdui.Graphics;

final class StatusPanel extends InfoPanel {
	StatusPanel(int index, GameScreen screen) {
		super(index, screen);
		// slotCount 12 gives 192 pixels, so on a 176-pixel-wide screen the bar is 166 wide.
		listWidth = Math.min(ItemBar.slotCount * 16, GameScreen.screenWidth - 10);
		list.setWidth(listWidth);
	}
	public final void notifyChange () {
		game.network.sendTradeOffer(0, 0, 3, 0);
	}
	/**
	 * Adds to the pool and reports the amount as a type-4 offer. takeFromPool reports the negative
	 * of what was actually taken, which may be less than asked.
	 */
	public final int addToPool (int amount) {
		list.addToPool(amount);
		game.network.sendTradeOffer(0, 0, 4, amount);
		return list.getPool();
	}
	public final int takeFromPool (int amount) {
		int taken = list.takeFromPool(amount);
		game.network.sendTradeOffer(0, 0, 4, -taken);
		return taken;
	}
	public final void paint(Graphics g) {
		int listX = x + ((width - listWidth) >> 1);
		int listY = y + GameRenderer.fontHeight * 2 + 2;
		int centerY = y + GameRenderer.fontHeight;
		int poolX = x + 2;
		int poolY = y + 2;
		GameRenderer.fillRect(x, y, width, height, color);
		if (null != list) {
			list.setPosition(listX, listY);
			list.draw();
			QueueEntry entry = list.getSelectedItem();
			if (null != entry) {
				// The caption joins string 71 with the entry's x:y, a closing parenthesis and its
				// name.
				String text = StringTable.getString((short)71) + entry.getX() + ":" + entry.getY() + ")" + entry.getName();
				GameRenderer.drawCenteredString(text, centerY, 0xffffff, 0);
			} else {
				// String 9 is shown when nothing is selected.
				GameRenderer.drawCenteredString(StringTable.getString((short)9), centerY, 0xffffff, 0);
			}
		}
		list.drawPool(poolX, poolY);
	}
}
