/*
 * Full-screen Nokia canvas that turns key events into GameScreen's static flags. keyPressed sets a
 * pressed flag, plus a held flag for directions, and then forwards the code to
 * GameRenderer.pressKey. keyReleased calls GameRenderer.releaseKey first, and repeats replay
 * keyPressed. paint only hands the Graphics to GameRenderer.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

final class NokiaCanvas extends FullCanvas {
	// Nokia key codes: -1 up, -2 down, -3 left, -4 right, -5 select, -6 and -7 soft keys
	protected final void keyReleased (int keyCode) {
		GameRenderer.releaseKey(keyCode);
		// Release clears only the pressed flags for select and the four directions; held flags and
		// soft-key flags stay set.
		switch (keyCode) {
			case -5:
				GameScreen.actionPressed = false;
				break;
			case -4:
				GameScreen.rightPressed = false;
				return;
			case -3:
				GameScreen.leftPressed = false;
				return;
			case -2:
				GameScreen.downPressed = false;
				return;
			case -1:
				GameScreen.upPressed = false;
				return;
			default:
				break;
		}
	}
	protected final void keyPressed (int keyCode) {
		switch (keyCode) {
			case -7:
				GameScreen.rightSoftPressed = true;
				break;
			case -6:
				GameScreen.cancelPressed = true;
				break;
			case -5:
				GameScreen.actionPressed = true;
				break;
			case -4:
				GameScreen.rightPressed = true;
				GameScreen.rightHeld = true;
				break;
			case -3:
				GameScreen.leftPressed = true;
				GameScreen.leftHeld = true;
				break;
			case -2:
				GameScreen.downPressed = true;
				GameScreen.downHeld = true;
				break;
			case -1:
				GameScreen.upPressed = true;
				GameScreen.upHeld = true;
				break;
			default:
				break;
		}
		GameRenderer.pressKey(keyCode);
	}
	protected final void keyRepeated (int keyCode) {
		keyPressed(keyCode);
	}
	protected final void paint (Graphics g) {
		GameRenderer.setGraphics(g);
	}
}
