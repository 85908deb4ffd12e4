/*
 * Canvas that forwards key presses, repeats (handled as presses) and releases to GameRenderer, and
 * on each paint hands its Graphics to GameRenderer to draw the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas2 extends Canvas
{
	protected final void keyReleased(int keyCode)
	{		
		GameRenderer.releaseKey(keyCode);
	}
	  
  	protected final void keyPressed(int keyCode)
  	{
  		GameRenderer.pressKey(keyCode);
  	}
	
	protected final void keyRepeated(int keyCode)
	{
		GameRenderer.pressKey(keyCode);
	}
	
	protected final void paint(Graphics graphics)
	{
		GameRenderer.setGraphics(graphics);
	}
	
}
