package com.mn.lib.mobile.midp.util.env;

public class PlatformVersion {

	protected static int version;

	public static int getVersion() {
		return version;
	}

	/*
	 * used:
	 * microedition.profiles
	 */
	static {
		// The MIDP version as major * 100 + minor: "MIDP-2.0" gives 200, "MIDP-1.0" 100. It stays
		// 0 when the property is missing or names no MIDP version.
		String profiles = System.getProperty("microedition.profiles");
		int i = profiles == null ? -1 : profiles.indexOf("MIDP-");
		if(i != -1) {
			int major = 0, minor = 0;
			for(i += 5; i < profiles.length() && Character.isDigit(profiles.charAt(i)); i++)
				major = major * 10 + profiles.charAt(i) - '0';
			if(i < profiles.length() && profiles.charAt(i) == '.')
				while(++i < profiles.length() && Character.isDigit(profiles.charAt(i)))
					minor = minor * 10 + profiles.charAt(i) - '0';
			version = major * 100 + minor;
		}
	}
	
}
