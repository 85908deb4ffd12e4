class UpgradeList
{
    protected final int prices[] = { 5000, 8000, 750, 675, 575, 500, 1000, 350, 800, 250, 750, 1500, 175, 8750, 900, 555, 700, 700};
    int selectedIndex = -1;
    long lastTime = 0;

    public UpgradeList()
    {
    }
    
    public void onSelect(int index)
    {
    }

    public void update()
    {
    }
    
}
