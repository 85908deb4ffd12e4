/*
 * Drives the settings screen with key presses, changing the name display, sound and effects modes,
 * then leaves settings and exits the MIDlet. It resets the static fields to their defaults and
 * starts the MIDlet again, so the changed values can come back only from what was saved. The waits
 * check each step through static fields that the game screen and sound manager expose.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest {
	@Test
	public void changedSettingsAreSavedOnBackAndComeBackAfterARestart() throws Exception {
		Emulator.start("Nokia6600", null);
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("settings", () -> game.screenState == 3);

		Emulator.press(Emulator.SELECT); // names: on -> near
		Emulator.waitFor("names near", () -> GameScreen.nameDisplayMode == 2);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT); // sound: off -> Nokia tones -> MIDI
		// The pause keeps the two SELECT presses apart, so the sound mode steps from 0 to 1 and
		// then to 2.
		Thread.sleep(400);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("MIDI sound", () -> SoundManager.currentMode == 2);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT); // effects: on -> off
		Emulator.waitFor("effects off", () -> GameScreen.effectsEnabled == 0);
		// Per the test's name, leaving with SOFT_LEFT is what saves the settings; state 4 is the
		// main menu.
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitFor("back in the main menu", () -> game.screenState == 4);

		// As in StartTest, UP from the first menu item wraps to Exit, and SELECT then closes the
		// MIDlet.
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("MIDlet closed", () -> MIDletBridge.getCurrentMIDlet() != wwMain.instance);
		// a new VM starts with the defaults
		GameScreen.nameDisplayMode = 1;
		GameScreen.effectsEnabled = 1;
		SoundManager.currentMode = 0;

		Emulator.start("Nokia6600", null);
		assertEquals(2, GameScreen.nameDisplayMode);
		assertEquals(0, GameScreen.effectsEnabled);
		assertEquals(2, SoundManager.currentMode);
		// Mode 2 has to give a working MmapiSoundPlayer, not just the stored number.
		assertTrue("the saved MIDI mode plays", GameScreen.instance.soundManager.player instanceof MmapiSoundPlayer);
	}
}
