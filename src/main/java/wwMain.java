/*
 * Entry point of the MIDlet. The constructor creates the renderer and canvas and starts the game
 * loop, startApp shows the canvas, and destroyApp stops the loop and exits. Soft-key commands are
 * handled only outside full-canvas mode. They open the menu screen or send a cancel to the current
 * screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class wwMain extends MIDlet implements CommandListener
{
    public static Display display;
    public static GameRenderer renderer;
    public static CanvasLoader canvasLoader;
    public static wwMain instance;
    /**
     * Command labels are read from the string table when the class loads.
     */
    public static Command menuCommand = new Command(StringTable.getString((short)10), Command.BACK, 2);
	public static Command deleteCommand = new Command(StringTable.getString((short)138), Command.SCREEN, 2);
	public static Command backCommand = new Command(StringTable.getString((short)3), Command.SCREEN, 2);
	
    public wwMain()
    {
        instance = this;
        display = Display.getDisplay(this);
        renderer = new GameRenderer();
        canvasLoader = new CanvasLoader();
		// The loop thread is already running before startApp shows the canvas.
		renderer.start(this, canvasLoader.createCanvas());
    }

    public final void startApp()
    {
        if (!GameRenderer.fullCanvas)
        {
            // In full-canvas mode no listener is attached, so commands are not handled.
            GameRenderer.canvas.setCommandListener(this);
        }
        display.setCurrent(GameRenderer.canvas);
    }

    public final void pauseApp()
    {
    }
	
    public final void destroyApp(boolean unconditional)
    {
        try
        {
            // Errors from stopping are ignored so that the MIDlet still clears the display and
            // reports itself destroyed.
            renderer.stop();
        }
        catch (Error e)
        {
        }
        display.setCurrent(null);
        notifyDestroyed();
    }
    
    public final void commandAction(Command command, Displayable displayable)
    {
        if (!GameRenderer.fullCanvas)
        {
            if ((command == menuCommand))
            {
                // The menu command does nothing while playState is 4.
                if (GameScreen.instance.playState != 4) 
                {
                    // Ends the first 50 particles before switching to screen 1 and selecting menu
                    // entry 1.
                    for (int i = 0; i < 50; i++)
                    {
                        GameScreen.instance.particles[i].life = 0;
                    }
            		GameScreen.instance.enterScreen(1);
                	GameScreen.instance.menuSelection = 1;
                }
            }
			if (command == deleteCommand)
			{
				// cancelPressed is set before the handler runs, so the handler sees the cancel.
				GameScreen.cancelPressed = true;
				GameScreen.instance.handleTextInputState();
			}
			if (command == backCommand)
			{
				GameScreen.cancelPressed = true;
				GameScreen.instance.updateScreen();
			}
        }
    }
}
