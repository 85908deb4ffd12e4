import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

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
			System.setProperty("user.home", Files.createTempDirectory(new File("target").toPath(), "home").toString());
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

	/** A config whose one server is the given stand-in, with the given login mode. */
	static String config(standin.GameServer server, String loginMode) {
		return "Welcome\nwwclient\nClient 1.0\n" + loginMode + "\nnone\nnone\nnone\nnone\nLocal:127.0.0.1:" + server.controlPort() + ":"
				+ server.dataPort() + "\n";
	}

	/** Types the text into the phone's text box that is showing and presses OK. */
	static void type(String text) throws Exception {
		waitFor("text box", () -> display().getCurrent() instanceof TextBox);
		TextBox box = (TextBox) display().getCurrent();
		box.setString(text);
		java.lang.reflect.Field ok = GameScreen.class.getDeclaredField("okCommand");
		ok.setAccessible(true);
		display().commandAction((Command) ok.get(GameScreen.instance), box);
		waitFor("text box closed", () -> display().getCurrent() == GameRenderer.canvas);
	}

	/** Main menu -> Play -> the first server -> login screen, name and password typed, Connect. */
	static void login(String name, String password) throws Exception {
		GameScreen game = GameScreen.instance;
		press(SELECT);
		waitFor("server menu", () -> game.screenState == 14);
		press(SELECT);
		waitFor("login screen", () -> game.screenState == 16);
		press(SELECT);
		type(name);
		press(DOWN);
		press(SELECT);
		type(password);
		waitFor("password", () -> password.equals(new String(game.loginPassword).trim()));
		press(DOWN);
		press(SELECT);
	}

	/** From the character select: the slot's name (typed if it is empty), the role text, the game. */
	static void enterGame(int slot, String newName) throws Exception {
		GameScreen game = GameScreen.instance;
		waitFor("character select", () -> game.screenState == 6);
		for (int i = 0; i < slot; i++) {
			press(RIGHT);
		}
		press(SELECT);
		if (newName != null) {
			type(newName);
		}
		waitFor("role text", () -> game.screenState == 20);
		press('1');
		waitFor("in the world", () -> game.playState == 0 && game.renderEnabled && game.tileMap != null);
	}

	/** Holds a key down for a while, as the game reads held keys on its own clock. */
	static void hold(int key, long millis) throws Exception {
		DisplayAccess display = display();
		display.keyPressed(key);
		Thread.sleep(millis);
		display.keyReleased(key);
		Thread.sleep(150);
	}

	/** Walks the player with short steps until it stands within 6 px of the spot. */
	static void walkTo(int x, int y) throws Exception {
		for (int step = 0; step < 80; step++) {
			Creature player = player();
			int dx = x - player.pixelX, dy = y - player.pixelY;
			if (Math.abs(dx) <= 6 && Math.abs(dy) <= 6) {
				return;
			}
			int key = Math.abs(dx) > 6 ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
			hold(key, 110);
			Thread.sleep(250);
		}
		throw new AssertionError("could not walk to " + x + "," + y + " from " + player().pixelX + "," + player().pixelY);
	}

	/** Taps a key until the condition holds, as a person tries again when nothing happened. */
	static void tapUntil(String what, int key, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 15 && !condition.call(); i++) {
			hold(key, 110);
			for (int wait = 0; wait < 24 && !condition.call(); wait++) {
				Thread.sleep(50);
			}
		}
		waitFor(what, condition);
	}

	/** Logs in to a fresh stand-in and enters the world with the first slot. */
	static GameScreen play(standin.GameServer server, String name) throws Exception {
		server.start();
		start("Nokia6600", config(server, "login"));
		toMainMenu();
		login(name, "pw");
		enterGame(0, name);
		return GameScreen.instance;
	}

	static Creature player() {
		return GameScreen.instance.units[GameScreen.localPlayerIndex];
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
