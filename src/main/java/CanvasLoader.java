/*
 * Chooses the concrete Canvas at startup. The constructor probes for the FullCanvas class only
 * when GameRenderer.platform is set. createCanvas then tries NokiaCanvas first and falls back to
 * GameCanvas2.
 */
import javax.microedition.lcdui.Canvas;

final class CanvasLoader {
	public boolean supportsFullCanvas = false;
	CanvasLoader() {
		if (GameRenderer.platform != null)
			try {
				Class.forName("com.nokia.mid.ui.FullCanvas");
				supportsFullCanvas = true;
			} catch (Throwable e) { return; }
	}
	/**
	 * Returns the FullCanvas-based NokiaCanvas when possible, otherwise GameCanvas2, or null if
	 * both fail.
	 */
	final Canvas createCanvas() {
		Class cls;
		Canvas canvas;
		if (supportsFullCanvas)
			try {
				cls = Class.forName("NokiaCanvas");
				// fullCanvas is set before newInstance runs, so it stays true even if
				// instantiation fails and GameCanvas2 is returned instead.
				GameRenderer.fullCanvas = true;
				return (Canvas) cls.newInstance();
			} catch (Throwable throwable) { }
		try {
			cls = Class.forName("GameCanvas2");
			canvas = (Canvas) cls.newInstance();
		} catch (Throwable throwable1) {
			canvas = null;
		}
		return canvas;
	}
}
