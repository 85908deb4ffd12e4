/*
 * Reads a classpath resource line by line. readLine collects chars up to the next CR or LF into a
 * 1024-char buffer. It then turns the line into bytes with the default encoding and decodes them
 * as UTF-8 through decodeUtf8. close releases the reader, after which readLine returns null.
 */
import java.io.IOException;
import java.io.InputStreamReader;

final class LineReader {
	private boolean loaded;
	private char buffer[];
	private int length;
	private InputStreamReader reader;
	LineReader(String path) {
		try {
			reader = new InputStreamReader(getClass().getResourceAsStream(path));
		} catch (Exception e) {
			System.out.println("ERR: Unable to load file " + " " + path);
			e.printStackTrace();
			return;
		}
		loaded = true;
		length = 0;
		buffer = new char[1024];
	}
	public final boolean isLoaded() {
		return loaded;
	}
	private final void clearBuffer() {
		length = 0;
		for (int i = 0; i < 1024; i++)
			buffer[i] = '\0';

	}
	public final String readLine() {
		String line = null;
		if (loaded) {
			try {
				clearBuffer();
				int charCode = reader.read();
				// Leading CR and LF chars are skipped, so readLine never returns an empty string;
				// null means end of input.
				while (charCode == 13 || charCode == 10)
					charCode = reader.read();
				while (charCode != -1 && charCode != 13 && charCode != 10) {
					buffer[length++] = (char) charCode;
					// A line longer than 1023 chars is split here, and the rest comes back on the
					// next call.
					if (length == 1023)
						break;
					charCode = reader.read();
				}
			} catch (IOException e) {
				System.out.println("exception!!!!!!!!!");
			}
			if (length > 0) {
				buffer[length] = '\0';
				line = new String(buffer, 0, length);
				line = decodeUtf8(line.getBytes());
			}
		}
		return line;
	}
	static final String decodeUtf8(byte bytes[]) {
		int count = 0;
		int size = bytes.length;
		char chars[] = new char[size];
		for (int index = 0; index < size; index++) {
			int code = bytes[index] & 0xff;
			// Lead bytes below 224 take one continuation byte, others take two; for example 0xC3
			// 0xA9 gives (0x03<<6)|0x29 = 0xE9.
			if (code >= 128) {
				if (code < 224) {
					index++;
					code = ((code & 0x1f) << 6) | (bytes[index] & 0x3f);
				} else {
					index++;
					code = ((code & 0xf) << 12) | ((bytes[index] & 0x3f) << 6);
					index++;
					code |= bytes[index] & 0x3f;
				}
			}
			// skip byte order marks and null characters
			if (code != 65279 && code != 0)
				chars[count++] = (char) code;
		}
		return new String(chars, 0, count);
	}
	public final void close() {
		if (null != reader) {
			try {
				reader.close();
			} catch (IOException e) { }
			reader = null;
			loaded = false;
		}
	}
}
