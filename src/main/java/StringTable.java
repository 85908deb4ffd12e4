/**
 * Lazily loads up to 171 lines of /strings.txt into a static array on the first getString call. An
 * index past the array returns "Dummy". If the file cannot be opened, loading is retried on every
 * lookup.
 */
final class StringTable {
	static String strings[] = null;
	static boolean loaded = false;
	StringTable () {
		strings = new String[171];
	}
	public static final void loadStrings() {
		if (null == strings)
			strings = new String[171];
		String line;
		LineReader lineReader;
		if ((lineReader = new LineReader("/strings.txt")).isLoaded()) {
			int i = 0;
			for (line = lineReader.readLine(); line != null; line = lineReader.readLine())
				if (i < 171 )
					strings[i++] = line;
			lineReader.close();
			loaded = true;
		}
	}
	public static final String getString(short index) {
		if (!loaded)
			loadStrings();
		if (index < strings.length) {
			return strings[index];
		} else {
			return "Dummy";
		}
	}
}
