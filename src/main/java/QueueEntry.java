/*
 * Holds one queued item's id, type, position, name and level, and draws its icon in a 16 by 16
 * pixel cell. drawIcon picks a bar color for types 100, 101 and 102 and draws a vertical bar whose
 * height follows x, capped at 10. It then centers the first effect frame for the type in the cell.
 */
import javax.microedition.lcdui.Image;

final class QueueEntry
{
    private int id;
    private int type;
    private int x;
    private int y;
    private int level = 99;
    private String name;
    
    QueueEntry(int newId, int newType, int newX, int newY, String newName)
    {
        id = newId;
        type = newType;
        x = newX;
        y = newY;
        level = 99;
        if (null != newName)
        {
            name = new String(newName);
        }
        else
        {
            // A null name falls back to a string-table text, so getName never returns null.
            name = StringTable.getString((short)91);
        }
    }

    public final void drawIcon(int screenX, int screenY)
    {
        int effectX = 0;
        int effectY = 0;
        int barColor = 0;
        // The bar level comes from x, not from level, and is capped at 10.
        int barLevel = x;
        if (barLevel > 10)
        {
            barLevel = 10;
        }
        if (type == 100)
        {
            barColor = 0xFF2020;
        }
        else
        if (type == 101)
        {
            barColor = 0x2020FF;
        }
        else 
        if (type == 102)
        {
            barColor = 0xFF20FF;
        }
        // Types other than 100, 101 and 102 keep color 0 and get no bar.
        if (0 != barColor)
        {
            // The 10 px bar has its bottom at screenY + 15; x = 4 gives value 4000 out of 10000,
            // so 4 px are filled.
            GameRenderer.drawVerticalProgressBar(screenX + 4, screenY + 16 - 1, 8, 10, 1000 * barLevel, 10000, barColor, 0);
        }
        // Frames are indexed by type - 60, so type must be at least 60 and within the frame table;
        // only frame 0 is shown.
        Image iconFrame = GameScreen.instance.effectFrames[type - 60][0];
        if (iconFrame.getWidth() < 16)
        {
            // Frames narrower or shorter than 16 px are centered: a 10 px wide frame is shifted 3
            // px right.
            effectX += (16 - iconFrame.getWidth()) >> 1;
        }
        if (iconFrame.getHeight() < 16)
        {
            effectY += (16 - iconFrame.getHeight()) >> 1;
        }
        GameRenderer.drawImage(iconFrame, screenX+effectX, screenY+effectY);
    }
    
    public final void setPosition(int newX, int newY)
    {
        x = newX;
        y = newY;
    }
    
    public final int getId()
    {
        return id;
    }
    
    public final int getX()
    {
        return x;
    }
    
    public final int getY()
    {
        return y;
    }
    
    public final String getName()
    {
        return name;
    }

    public final int getLevel()
    {
        return level;
    }

    public final void setLevel(int newLevel)
    {
        level = newLevel;
    }
}
