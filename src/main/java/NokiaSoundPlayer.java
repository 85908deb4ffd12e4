/*
 * Plays short sounds through the Nokia Sound API. soundData holds one byte array per sound index.
 * play builds a Sound for an index the first time it is requested and caches it in sounds.
 * Throttling and priority rely on lastPlayTime, priorities and currentSound inherited from
 * UpgradeList, and stop halts every cached Sound.
 */
import com.nokia.mid.sound.Sound;

final class NokiaSoundPlayer extends UpgradeList {
	/**
	 * One entry per soundData index, all 18 null until that index is first played.
	 */
	Sound sounds[] = { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null };
	/**
	 * Indexes 6, 9, 16 and 17 hold empty arrays.
	 */
	byte soundData[][] = { 
		{ 2, 74, 58, -128, 64, 2, 49, -115, 85, -13, 52, 81, -73, 23, -127, 118, -101, -127, -104, 23, 97, 70, 48, -77, 20, 93, -128, 0 }, 
		{ 2, 74, 58, -128, 64, 1, -15, -115, 77, -13, 116, 81, 23, 23, -127, 118, -108, -127, 40, 17, 97, 70, 48, -77, 0, 0 }, 
		{ 2, 74, 58, -128, 64, 5, 23, -26, 28, -93, -108, 37, 67, -108, 35, 67, 84, 39, 66, 84, 43, 66, -12, 45, 67, 20, 47, 67, 84, 51, 67, 116, 45, 67, -108, -99, 89, -54, 18, -95, -54, 17, -95, -86, 19, -95, 42, 21, -95, 122, 22, -95, -118, 23, -95, -86, 25, -95, -70, 22, -95, -54, 0, 0 }, 
		{ 2, 74, 58, -128, 64, 2, -73, -26, -108, 70, -124, -24, -74, -103, -95, 26, 21, -95, 26, 25, -95, 26, 25, -127, -120, 19, -127, 24, 40, -28, 10, -64, -116, 0, 0 }, 
		{ 2, 74, 58, -128, 64, 2, -73, -28, -48, 70, -124, -24, -106, -103, -95, 26, 21, -95, 26, 25, -95, 26, 25, -127, -120, 19, -127, 24, 32, -28, 10, -64, -116, 0, 0 }, 
		{ 2, 74, 58, -128, 64, 2, 119, -26, -106, -29, -108, 53, 66, -44, -104, 81, -54, 44, -115, 21, 46, 106, -122, 40, 86, -123, -88, 70, -128, 0 }, 
		new byte[0], 
		{ 2, 74, 58, -128, 64, 2, -41, -26, -110, -30, 52, 35, 66, 52, 39, 66, -76, 45, 67, 20, 51, 67, 20, 51, 73, 51, 20, 45, 66, -76, 39, 66, 52, 35, 66, 52, 0 }, 
		{ 2, 74, 58, -128, 64, 2, -105, -28, 20, -62, 52, 33, 66, 20, 33, 66, 20, 39, 66, 20, 33, 66, 20, 33, 66, -76, 33, 66, 20, 33, 66, 20, 45, 64, 0 }, 
		new byte[0], 
		{ 2, 74, 58, -128, 64, 1, -111, -115, 85, -13, 112, 51, 2, -20, 40, -58, 22, 98, -117, -80, 0 }, 
		{ 2, 74, 58, -128, 64, 1, 23, -26, 22, -45, 52, 35, 67, 52, 43, 64, 0 }, 
		{ 2, 74, 58, -128, 64, 0, -9, -26, 20, 114, 4, 32, 66, 4, 96, 0 }, 
		{ 2, 74, 58, -128, 64, 4, 87, -26, -106, -29, -108, 49, 67, 84, 45, 67, 20, 43, 66, -44, 39, 66, -76, 35, 66, 116, -104, 81, -54, 44, -115, 21, 46, 106, -121, 40, 98, -122, -88, 90, -122, 40, 86, -123, -88, 78, -123, 104, 70, -124, -24, 0 }, 
		{ 2, 74, 58, -128, 64, 2, -73, -27, -100, -77, -112, 37, 3, -112, 35, 3, 80, 39, 2, 80, 43, 2, -16, 45, 3, 16, 47, 3, 80, 51, 3, 112, 45, 3, -112, 0 }, 
		{ 2, 74, 58, -128, 64, 1, -41, -26, -108, -46, 52, 37, 66, 84, 39, 66, -108, 43, 66, -44, 47, 67, 20, 51, 64, 0 }, 
		new byte[0], new byte[0] };
	public NokiaSoundPlayer() { }
	/**
	 * Calls within 333 ms of the last play are ignored. A playing clip is stopped only for one
	 * whose priorities entry is at least as high.
	 */
	public final void play(int index) {
		if (System.currentTimeMillis() - lastPlayTime < 333L)
			return;
		try {
			// The priority check is skipped when currentSound is -1; otherwise a lower-priority
			// request is dropped while another sound is still playing.
			if ((currentSound != -1) && (sounds[currentSound].getState() == Sound.SOUND_PLAYING)) {
				if (priorities[index] < priorities[currentSound]) return;
				sounds[currentSound].stop();
			}
			// If building the Sound throws, as an empty array may, the catch below swallows it and
			// the slot stays null, so the next call tries again.
			if (sounds[index] == null) {
				// Type 1 is the API's FORMAT_TONE.
				sounds[index] = new Sound(soundData[index], 1);
				sounds[index].init(soundData[index], 1);
			}
			if (sounds[index] != null) {
				currentSound = index;
				// The argument is a loop count of 1, so the sound plays once.
				sounds[index].play(1);
				lastPlayTime = System.currentTimeMillis();
			}
		} catch (Exception exception) { }
	}
	public final void stop() {
		// soundData and sounds both have 18 entries, so this covers every cached Sound.
		for (int i = 0; i < soundData.length; i++) {
			if (sounds[i] != null) {
				sounds[i].stop();
			}
		}
	}
}
