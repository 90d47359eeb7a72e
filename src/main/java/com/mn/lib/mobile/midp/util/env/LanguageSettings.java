package com.mn.lib.mobile.midp.util.env;

public class LanguageSettings {

	protected static boolean german;
	protected static String language;
	protected static String country;

	public static boolean isGerman() {
		return german;
	}

	/*
	 * used:
	 * microedition.locale
	 */
	static {
		// The locale is read as "ll-CC": the first two characters are the language and characters
		// 3–5 the country. Shorter values leave it null.
		String locale = System.getProperty("microedition.locale");
		if(locale != null && 2 <= locale.length()) {
			language = locale.substring(0,2);
			if(5 <= locale.length())
				country = locale.substring(3,5);
			
			//a "zh" language reported with country "DE" is treated as German
			if("zh".equals(language) && "DE".equals(country))
				language = "de";
		}
		// This is false when no language was read.
		german = "de".equals(language);
	}
	
}
