/*
 * A host setting for MicroEmulator, given as --impl host.OwnPlatformName. The emulator names its
 * own platform and writes that name into the Java system properties, over any
 * -Dmicroedition.platform. With this setting the platform name is the one the JVM was started
 * with: a name picks the client's Nokia canvas, and none its plain canvas, as on phones that name
 * no platform.
 */
package host;

import java.lang.management.ManagementFactory;
import java.util.Map;

import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.microedition.ImplementationInitialization;

public class OwnPlatformName implements ImplementationInitialization {
	private static final String PLATFORM = "microedition.platform";

	public void registerImplementation(Map parameters) {
		MIDletSystemProperties.applyToJavaSystemProperties = false;
		// the emulator may have written its name already: put back what the JVM was given
		System.getProperties().remove(PLATFORM);
		for (Object argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			String option = (String) argument;
			if (option.startsWith("-D" + PLATFORM + "=")) {
				System.setProperty(PLATFORM, option.substring(PLATFORM.length() + 3));
			}
		}
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}
}
