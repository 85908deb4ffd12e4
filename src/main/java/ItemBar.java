/*
 * Keeps a fixed ring of slotCount QueueEntry slots plus a separate integer pool. add, addAt and
 * removeById keep count and selected in step, and selectNext and selectPrevious wrap around the
 * ring. draw renders a strip of slots centred on the selected one, drawItem shows the first entry
 * of a given level with its x/y values, and drawPool draws the pool amount beside an icon.
 */
import javax.microedition.lcdui.Image;

final class ItemBar {
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Empty positions are null, and count tracks how many are non-null.
	 */
	private QueueEntry slots[];
	private int count;
	/**
	 * Is -1 until the first add; after a removal it can point at an empty slot while count stays
	 * above zero.
	 */
	private int selected;
	private int pool;
	private boolean visible;
	private int capacity;
	private int bgColor = 0x7d4229;
	private int colorA = 0xa75a3a;
	private int colorB = 0x5d2f1b;
	public static int slotCount = 12;
	ItemBar() {
		selected = -1;
		slots = new QueueEntry[slotCount];
		// capacity is still 0 when clear runs here, so its loop does nothing; the new array is
		// already all null.
		clear();
		count = 0;
		x = 0;
		y = 0;
		width = 60;
		height = 22;
		pool = 0;
		visible = false;
		capacity = slotCount;
	}
	public final int getHeight() {
		return height;
	}
	public final void setPosition(int newX, int newY) {
		x = newX;
		y = newY;
	}
	public final int getSelected() {
		return selected;
	}
	public final QueueEntry getSelectedItem() {
		if (selected != -1)
			return slots[selected];
		else
			return null;
	}
	public final void clear() {
		pool = 0;
		for (int index = 0; index < capacity; index++)
			if (slots[index] != null)
				slots[index] = null;
		count = 0;
	}
	public final void setVisible(boolean flag) {
		visible = flag;
	}
	public final void setWidth(int newWidth) {
		width = newWidth;
	}
	public final void drawSlot(int slotX, int slotY, int slot) {
		if (slot >= 0 && null != slots[slot]) {
			GameRenderer.drawBox(slotX + 5, slotY + 5, 6, 6, colorB, colorA);
			slots[slot].drawIcon(slotX, slotY);
		}
		else
			GameRenderer.drawBox(slotX + 5, slotY + 5, 6, 6, colorA, colorB);
	}
	public final void drawItem(int itemX, int itemY, int level, int align) {
		int found = -1;
		GameRenderer.fillRect(itemX, itemY, 16, 16, bgColor);
		int slot;
		// Finds the first slot whose entry has the requested level; after the break, slot equals
		// found.
		for (slot = 0; slot < capacity; slot++)
			if (null != slots[slot] && slots[slot].getLevel() == level) {
				found = slot;
				break;
			}
		GameRenderer.drawImage(GameScreen.instance.effectFrames[2][2], itemX, itemY);
		if (found != -1) {
			GameRenderer.drawBox(itemX + 5, itemY + 5, 6, 6, colorB, colorA);
			slots[slot].drawIcon(itemX, itemY);
			if (align == 0)
				GameRenderer.drawShadowedString("" + slots[found].getX() + "/" + slots[found].getY(), itemX + 16 + 2, itemY, -1, 0, 20);
			else
				GameRenderer.drawShadowedString("" + slots[found].getX() + "/" + slots[found].getY(), itemX - 2, itemY, -1, 0, 24);
		} else {
			GameRenderer.drawBox(itemX + 5, itemY + 5, 6, 6, colorA, colorB);
		}
	}
	public final void draw() {
		int top = y + 0;
		GameRenderer.fillRect(x, y, width, height, bgColor);
		GameRenderer.setClip(x + 2, y + 2, width - 3, height - 3);
		int centerX = x + ((width >> 1) - 8);
		// number of slots drawn on each side of the selected one
		int side = width / 2 / 16 + 1;
		// With width 60, side is 60/2/16+1 = 2, so slots are drawn from centerX-32 to centerX+32:
		// five slots with the selected one in the middle.
		int slotX = centerX - 16 * side;
		int endX = centerX + 16 * side;
		int slotY = top + (height - 16) / 2;
		int slot;
		// The first slot drawn lies side slots before the selected one, wrapping to the end of the
		// ring; with selected 0, side 2 and capacity 12 it is slot 10.
		if ((slot = (selected - side)) < 0)
			slot += capacity;
		if (visible)
			GameRenderer.drawImage(GameScreen.instance.effectFrames[2][2], centerX, slotY);
		for (; slotX <= endX; slotX += 16) {
			drawSlot(slotX, slotY, slot);
			slot++;
			// Wraps the index so the strip continues from slot 0 after the last slot.
			if (slot == capacity)
				slot -= capacity;
		}
		GameRenderer.resetClip();
		GameRenderer.drawBox(x + 1, y + 1, width - 2, height - 2, colorB, colorA);
	}
	public final void drawPool(int poolX, int poolY) {
		int lineHeight = GameRenderer.fontHeight;
		GameRenderer.setClip(poolX, poolY, width, lineHeight);
		Image image = GameScreen.instance.effectFrames[59][2];
		GameRenderer.drawImage(image, poolX, poolY);
		GameRenderer.drawShadowedStringDefault("" + pool, poolX + 2 + image.getWidth(), poolY, 0xbbbb00, 0);
		GameRenderer.resetClip();
	}
	public final void selectNext() {
		// With nothing stored, selection stays put; otherwise it moves through empty slots as
		// well.
		if (count == 0)
			return;
		selected++;
		if (selected >= capacity)
			selected = 0;
	}
	public final void selectPrevious() {
		if (count == 0)
			return;
		selected--;
		if (selected < 0)
			selected = capacity - 1;
	}
	/**
	 * Rejects a duplicate id or a full bar. It then fills the selected slot if that is empty,
	 * otherwise the first empty slot, which becomes selected only when nothing was.
	 */
	public final boolean add(int id, int type, int x, int y, String name) {
		if (null != findById(id) || count >=  capacity)
			return false;

		if (selected != -1 && slots[selected] == null) {
			slots[selected] = new QueueEntry(id, type, x, y, name);
			count++;
			return true;
		}
		for (int index = 0; index < capacity; index++)
			if (slots[index] == null) {
				slots[index] = new QueueEntry(id, type, x, y, name);
				count++;
				if (selected == -1)
					selected = index;
				return true;
			}
		return false;
	}
	/**
	 * slot must be in 0..capacity-1; if that slot is occupied, placement falls back to add.
	 */
	public final boolean addAt(int id, int type, int x, int y, String name, int slot) {
		if (null != findById(id) || count >=  capacity)
			return false;

		if (slots[slot] == null) {
			slots[slot] = new QueueEntry(id, type, x, y, name);
			count++;
			if (selected == -1)
				selected = slot;
			return true;
		} else {
			return add(id, type, x, y, name);
		}
	}
	public final int addToPool(int amount) {
		pool += amount;
		return pool;
	}
	public final int takeFromPool(int amount) {
		// Clamps to what is available: with pool 5 and amount 8, 5 is taken and the pool becomes
		// 0.
		if (pool < amount)
			amount = pool;
		pool -= amount;
		return amount;
	}
	public final int getPool() {
		return pool;
	}
	public final void setPool(int amount) {
		pool = amount;
	}
	public final boolean removeById(int id) {
		for (int index = 0; index < capacity; index++)
			if (slots[index] != null && slots[index].getId() == id) {
				slots[index] = null;
				count--;
				// Selection stays where it was unless the bar becomes empty.
				if (count == 0)
					selected = -1;
				return true;
			}
		return false;
	}
	public final QueueEntry findById(int id) {
		for (int index = 0; index < capacity; index++)
			if (slots[index] != null && slots[index].getId() == id)
				return slots[index];
		return null;
	}
}
