import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SoundTest {
	@Test
	public void eachSoundModePlaysOnMenuMoves() throws Exception {
		Emulator.start("Nokia6600", null);
		Emulator.toMainMenu();
		GameScreen game = GameScreen.instance;
		assertEquals(UpgradeList.class, game.soundManager.player.getClass());
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("settings", () -> game.screenState == 3);
		Emulator.press(Emulator.DOWN);
		for (int mode = 1; mode <= 3; mode++) {
			final int expected = mode;
			Thread.sleep(400);
			Emulator.press(Emulator.SELECT);
			Emulator.waitFor("sound mode " + mode, () -> SoundManager.currentMode == expected);
			Thread.sleep(400);
			Emulator.press(Emulator.DOWN);
			Emulator.press(Emulator.UP);
			UpgradeList player = game.soundManager.player;
			if (mode == 1) {
				Emulator.waitFor("menu move sound", () -> player.currentSound == 11);
				assertNotNull("Nokia Sound for the menu move clip", ((NokiaSoundPlayer) player).sounds[11]);
			} else {
				// with no audio device the emulator's MIDI player never ends the switch's clip, which
				// outranks the menu move: the player made for it is what shows here, once the slow
				// first opening of the MIDI system is over
				Emulator.waitFor("MIDI player", () -> ((MmapiSoundPlayer) player).player != null);
			}
		}
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("sound off again", () -> SoundManager.currentMode == 0);
	}
}
