/**
 * Mode 0 uses the base UpgradeList, mode 1 uses NokiaSoundPlayer with the Nokia Sound API, and
 * modes 2 and 3 use MmapiSoundPlayer with MMAPI.
 */
final class SoundManager {
	static int currentMode = 0;
	private boolean nokiaSoundSupported = false;
	private boolean mmapiSupported = false;
	public UpgradeList player = null;
	SoundManager() {
		// With no platform name, MMAPI playback is assumed.
		if (GameRenderer.platform == null) {
			mmapiSupported = true;
		} else {
			try {
				Class.forName("com.nokia.mid.sound.Sound");
				nokiaSoundSupported = true;
			} catch (Throwable throwable) { }
			// These two platforms never get MMAPI playback, even when its classes load.
			if ((GameRenderer.platform.compareTo("NokiaN-Gage") != 0) && (GameRenderer.platform.compareTo("Nokia3650") != 0)) {
				try {
					Class.forName("javax.microedition.media.Player");
					Class.forName("javax.microedition.media.MediaException");
					mmapiSupported = true;
				} catch (Throwable throwable1) { }
			}
		}
		resetMode();
		player = createPlayer();
	}
	final void resetMode() {
		if (nokiaSoundSupported) {
			currentMode = 0;
		} else {
			currentMode = 0;
		}
	}
	final boolean supportsMode(int mode) {
		switch (mode) {
			case 0:
				return true;
			case 1:
				return nokiaSoundSupported;
			case 2: 
			case 3:
				return mmapiSupported;
		}
		return false;
	}
	/**
	 * The counter wraps above 3, skipping modes the device does not support. Mode 0 is always
	 * supported, so the loop ends. The old player is stopped before it is replaced.
	 */
	final void switchMode() {
		for (currentMode++; currentMode > 3; currentMode = 0) ;
		do {
			if (supportsMode(currentMode))
				break;
			for (currentMode++; currentMode > 3; currentMode = 0) ;
		} while (true);
		player.stop();
		player = createPlayer();
	}
	/**
	 * Classes are loaded by name, so a missing sound API only makes this return null.
	 */
	final UpgradeList createPlayer() {
		try {
			switch (currentMode) {
				case 0:
					return (new UpgradeList());
				case 1:
					Class cls = Class.forName("NokiaSoundPlayer");
					return (UpgradeList) cls.newInstance();
				case 2:
				case 3:
					cls = Class.forName("MmapiSoundPlayer");
					return (UpgradeList) cls.newInstance();
				default:
					break;
			}
		} catch (Throwable throwable) {
			return null;
		} 
		return null;
	}
}
