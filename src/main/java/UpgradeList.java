/**
 * Holds eighteen fixed priority values and two playback fields; its constructor, play and stop
 * have empty bodies.
 */
class UpgradeList
{
    protected final int priorities[] = { 5000, 8000, 750, 675, 575, 500, 1000, 350, 800, 250, 750, 1500, 175, 8750, 900, 555, 700, 700};
    int currentSound = -1;
    long lastPlayTime = 0;

    public UpgradeList()
    {
    }
    
    public void play(int index)
    {
    }

    public void stop()
    {
    }
    
}
