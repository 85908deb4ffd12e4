/*
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. A device API: it keeps
 * the clip and its play state, and makes no real sound. Only the members the client calls.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;
	public static final int SOUND_UNINITIALIZED = 3;

	private byte[] data;
	private int state = SOUND_UNINITIALIZED;
	private long endTime;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException("empty sound data");
		}
		this.data = data;
		state = SOUND_STOPPED;
	}

	/** Plays the clip loops times; it counts as playing for about 20 ms a byte of data. */
	public void play(int loops) {
		if (data == null) {
			throw new IllegalStateException("sound not initialised");
		}
		state = SOUND_PLAYING;
		endTime = System.currentTimeMillis() + 20L * data.length * Math.max(loops, 1);
	}

	public void stop() {
		if (data != null) {
			state = SOUND_STOPPED;
		}
	}

	public int getState() {
		if (state == SOUND_PLAYING && System.currentTimeMillis() >= endTime) {
			state = SOUND_STOPPED;
		}
		return state;
	}
}
