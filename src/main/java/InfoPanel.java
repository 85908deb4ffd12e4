/*
 * Panel that shows an ItemBar's pool, an Ok or X button, the selected entry's coordinates and
 * name, and the bar itself, and it reports changes over the network tagged with the panel's id.
 * The pending action is kept in action, with -1 meaning none. Any change to the pool or the items
 * resets it to -1. applyAction is what sends an action together with the current pool.
 */
import javax.microedition.lcdui.Graphics;

class InfoPanel
{
    protected int x, y;
    protected int width, height;
    protected GameScreen game;

    protected int color = 0x7D4229;
    protected ItemBar list;
    
    // Actions are not propagated until apply is hit
    private int action;
    
    private int lineCount;
    private int itemCount;
    
    private int id;
    
    /**
     * Shared by all panels and recomputed by each constructor from ItemBar.slotCount.
     */
    static int listWidth = 100;

    InfoPanel(int id, GameScreen newGame)
    {
        game = newGame;
        this.id = id;
        list = new ItemBar();
        clearList();
        x = 0;
        y = 0;
        width = GameScreen.screenWidth;
        // The height fits the bar, a text row for the pool line and one for the selected entry,
        // plus margins. With a 20 px bar and a 10 px font that is 20 + 2 + 20 + 4 = 46.
        height = list.getHeight() + 2 + 2 * GameRenderer.fontHeight;
        height += 4;
        itemCount = 0;
        action = -1;        
        // Sixteen pixels per slot, capped at 10 px less than the screen width: 8 slots on a 176 px
        // screen give 128, and 12 slots give 166.
        listWidth = Math.min(ItemBar.slotCount * 16, GameScreen.screenWidth - 10);
        list.setWidth(listWidth);
    }

    public final void setPosition(int screenX, int screenY)
    {
        x = screenX;
        y = screenY;
    }
    
    public final int getItemCount()
    {
        return itemCount;
    }    
    
    public final int getHeight()
    {
        return height;
    }
        
    public final void setItemCount(int newItemCount)
    {
        itemCount = newItemCount;
    }
    
    public final int getAction()
    {
        return action;
    }

    public final void setAction(int newAction)
    {
        action = newAction;
    }
    
    /**
     * Reports the panel with a zero pool and zero action; unlike the pool methods it leaves action
     * unchanged.
     */
    public void notifyChange()
    {
        game.network.sendAction(id, 0, 2, 0);
    }

    public final void applyAction(int initAction)
    {
        action = initAction;
        // Sends the current pool with the new action; no other method here sends a non-zero
        // action.
        game.network.sendAction(id, list.getPool(), 3, action);
    }

	public final void dispose()
	{
		clearList();
		// After this the add, remove and paint methods skip the list, but setPool, takeFromPool,
		// addToPool and applyAction dereference it and must not be called.
		list = null;
	}
	  
    public final void clearList()
    {
        itemCount = 0;
        if (null != list)
        {
            list.clear();
        }
    }
	  
    public final ItemBar getList()
    {
        return list;
    }

    public final int setPool(int amount)
    {
        // Only a real change clears the pending action, and nothing is sent, unlike takeFromPool
        // and addToPool, which always report the new pool.
        if (list.getPool() != amount)
        {
            list.setPool(amount);
            action = -1;
        }
        // Returns the pool as the bar holds it after the set, not the requested amount.
        return list.getPool();    
    }

	public int takeFromPool(int amount)
	{
        int taken = list.takeFromPool(amount);
        game.network.sendAction(id, list.getPool(), 4, 0);
        action = -1;
	    return taken;
	}
	
	public int addToPool(int amount)
	{
		list.addToPool(amount);
        game.network.sendAction(id, list.getPool(), 4, 0);
        action = -1;
        return list.getPool();
	}

    public void paint(Graphics graphics)
    {
        int ox = x + 2;
        int oy = y + 2;

        int color3 = 0xA75A3A;
        int color4 = 0x5D2F1B;
        
        GameRenderer.fillRect(x, y, width, height, color);
        if (null != list)
        {
            list.drawPool(ox, oy);
			int okWidth = GameRenderer.fontHeight * 2;
			int okX = x + width - 2 - okWidth;
			// The button shows Ok while an action is pending and X otherwise, and its two edge
			// colors swap between the cases.
			if (-1 != action)		
			{
				GameRenderer.drawBox(okX, oy, okWidth, GameRenderer.fontHeight, color4, color3);
				GameRenderer.drawShadowedStringDefault("Ok", okX + 2, oy+1, 0xFFFFFF, 0x000000);
			}
			else
			{
				GameRenderer.drawBox(okX, oy, okWidth, GameRenderer.fontHeight, color3, color4);								
				GameRenderer.drawShadowedStringDefault("X", okX + 2, oy + 1, 0xFFFFFF, 0x000000);
			}
            oy += GameRenderer.fontHeight + 2;
            QueueEntry selectedEntry = list.getSelectedItem();
            if (null != selectedEntry)
            {
                // The line reads the string-table text, then x:y), then the entry name.
                GameRenderer.drawShadowedStringDefault(StringTable.getString((short)71) + selectedEntry.getX() + ":" + selectedEntry.getY() + ")" + selectedEntry.getName(), ox, oy, 0xffffff, 0x000000);
            }
            oy += GameRenderer.fontHeight;
            // Centers the bar in the panel: a 176 px panel with a 128 px bar gives an offset of
            // 24.
            int xOffset = (width - listWidth) / 2;
			list.setPosition(x+xOffset, oy);
            list.draw();        
        }
    }

    public final boolean addAt(int id, int type, int x, int y, String name, int slot)
    {
        boolean result = false;
        if (null != list)
        {
            result = list.addAt(id, type, x, y, name, slot);
        }
        // Any edit to the list cancels the pending action, even when the add fails.
        action = -1;
        return result;
    }
    
    public final boolean add(int id, int type, int x, int y, String name)
    {
        boolean result = false;
        if (null != list)
        {
            result = list.add(id, type, x, y, name);
        }
        action = -1;
        return result;    
    }
    
    public final boolean removeById(int id)
    {
        boolean result = false;
        if (null != list)
        {
            result = list.removeById(id);
        }
        action = -1;
        return result;    
    }
}
