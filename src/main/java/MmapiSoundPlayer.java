import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class MmapiSoundPlayer extends UpgradeList {
	/**
	 * The array position is the sound index passed to play.
	 */
	private final String midiPaths[] = {
		"/sounds/levelup.mid",
		"/sounds/endlevel.mid",
		"/sounds/fireball.mid",
		"/sounds/highhurt.mid",
		"/sounds/trollhurt.mid",
		"/sounds/magic1.mid",
		"/sounds/war_monster_title.mid",
		"/sounds/explode.mid",
		"/sounds/drink.mid",
		"/sounds/hit.mid",
		"/sounds/pickup.mid",
		"/sounds/menumove.mid",
		"/sounds/drop.mid",
		"/sounds/death.mid",
		"/sounds/iceball.mid",
		"/sounds/jump.mid",
		"/sounds/magic3.mid",
		"/sounds/magic2.mid"
	};
	InputStream dataStream;
	Player player;
	public MmapiSoundPlayer () { }
	/**
	 * Calls within 333 ms of the last start are ignored. A clip that is still playing is only cut
	 * off by one whose priorities entry is at least as high.
	 */
	public final void play (int index) {
		try {
			if (System.currentTimeMillis() - lastPlayTime < 333L)
				return;
			if (player != null) {
				if (player.getState() == Player.STARTED) {
					if (priorities[index] < priorities[currentSound])
						return;
					player.stop();
				}
				// The previous Player is closed before a new one is created, so at most one stays
				// open.
				player.close();
				player = null;
				dataStream.close();
			}
			dataStream = getClass().getResourceAsStream(midiPaths[index]);
			player = Manager.createPlayer(dataStream, "audio/midi");
			currentSound = index;
			player.start();
			lastPlayTime = System.currentTimeMillis();
		} catch (MediaException mediaexception) {
		} catch (IOException ioexception) {
		} catch (IllegalStateException illegalstateexception) {
		}
	}
	public final void stop () {
		try {
			if (player != null)
				player.stop();
		} catch (MediaException mediaexception) {
		} catch (IllegalStateException illegalstateexception) { }
	}
}
