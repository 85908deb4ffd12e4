import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletSystemProperties;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host, in this JVM, and presses its
 * keys as a user would. The platform name is the JVM's own microedition.platform (the host's
 * device name is kept out of the Java system properties), null for the plain canvas.
 */
final class Emulator {
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final File CONFIG = new File(Emulator.class.getResource("/").getPath(), "config.txt");

	static {
		// the record stores of this JVM's runs live in a home of their own
		try {
			System.setProperty("user.home", Files.createTempDirectory("ww-home").toString());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Starts the game with the given platform name (or none) and, if given, its own config.txt. */
	static void start(String platform, String config) throws Exception {
		MIDletSystemProperties.applyToJavaSystemProperties = false;
		if (platform == null) {
			System.clearProperty("microedition.platform");
		} else {
			System.setProperty("microedition.platform", platform);
		}
		CONFIG.delete();
		if (config != null) {
			FileOutputStream out = new FileOutputStream(CONFIG);
			out.write(config.getBytes("UTF-8"));
			out.close();
		}
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "wwMain" });
		waitFor("game started", () -> GameScreen.instance != null && GameScreen.instance.screenState == 13);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(wwMain.instance).getDisplayAccess();
	}

	static void press(int key) throws Exception {
		DisplayAccess display = display();
		display.keyPressed(key);
		Thread.sleep(120);
		display.keyReleased(key);
		Thread.sleep(120);
	}

	static void command(Command command) throws Exception {
		display().commandAction(command, GameRenderer.canvas);
		Thread.sleep(200);
	}

	/** From the logo to the main menu, pressing a key on each screen. */
	static void toMainMenu() throws Exception {
		press('1');
		waitFor("welcome screen", () -> GameScreen.instance.screenState == 12);
		press('1');
		waitFor("sprites loaded", () -> GameScreen.instance.screenState == 0);
		press('1');
		waitFor("main menu", () -> GameScreen.instance.screenState == 4);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
