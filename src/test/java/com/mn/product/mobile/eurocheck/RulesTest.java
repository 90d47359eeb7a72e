/*
 * Checks single rules in isolation: the check digit, code ranges, font sizes, keypad grids, amount
 * formatting and the property readers; the host is started once for all tests so fonts and
 * canvases work.
 */
package com.mn.product.mobile.eurocheck;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import com.grid.ItemGrid;
import com.mn.lib.mobile.midp.util.env.LanguageSettings;

public class RulesTest {

	static EuroCheck2 midlet;

	@BeforeClass
	public static void startHost() throws Exception {
		midlet = Host.start();
	}

	@Test
	public void evaluateJudgesTwelveCharactersByTheirSumModuloNine() {
		// A thirteen-character input gives 0, the valid serial in lower case 1, and a serial with
		// the wrong last digit -1.
		assertEquals(0, EuroCheck2.evaluate("X000000000020"));
		assertEquals(1, EuroCheck2.evaluate("x00000000002"));
		assertEquals(-1, EuroCheck2.evaluate("X00000000003"));
	}

	@Test
	public void lookupCodeFindsTheRangeOfTheFirstSixCharacters() {
		// N11500 and N14026 lie in the range coded "10"; N14027 and Z99999 lie in none and give
		// null.
		assertEquals("10", CodeRangeTable.lookupCode("N11500000000"));
		assertEquals("10", CodeRangeTable.lookupCode("N14026000000"));
		assertNull(CodeRangeTable.lookupCode("N14027000000"));
		assertNull(CodeRangeTable.lookupCode("Z99999000000"));
	}

	@Test
	public void lowerFontSizeStepsDownAndStopsAtTheSmallest() {
		assertEquals(Font.SIZE_MEDIUM, midlet.lowerFontSize(Font.SIZE_LARGE));
		assertEquals(Font.SIZE_SMALL, midlet.lowerFontSize(Font.SIZE_SMALL));
		assertEquals(Font.SIZE_SMALL, midlet.lowerFontSize(12345));
	}

	@Test
	public void keypadGridMergesNullCellsAndIgnoresAReleaseElsewhere() throws Exception {
		EuroCheck2.CheckScreen canvas = new EuroCheck2.CheckScreen(midlet);
		// A 90 by 60 grid with three columns gives 30-pixel columns; (15, 55) lies in the left
		// column of the bottom row.
		ItemGrid grid = new ItemGrid(0, 0, 90, 60, 3, EuroCheck2.FORM_BUTTONS_KEYPAD2, Font.getDefaultFont(), canvas);
		grid.pointerPressed(15, 55);
		assertEquals(EuroCheck2.CLEAR_INDEX, grid.pointerReleased(15, 55));
		grid.pointerPressed(15, 5);
		// Releasing over another cell gives -1, as does a second release with no new press.
		assertEquals(-1, grid.pointerReleased(75, 5));
		assertEquals(-1, grid.pointerReleased(15, 5));

		Host.Recorder recorder = new Host.Recorder();
		grid.paint(recorder);
		// Null cells draw no string, so the last of the 16 strings is "clear".
		assertEquals(16, recorder.texts.size());
		assertEquals("clear", recorder.texts.get(15));
	}

	@Test
	public void gridsKeepRowsAlignedAfterMergedCellsAndIgnoreAPressAboveThem() throws Exception {
		// The grids end at the recorder's clip edge, x 1000, so a cell drawn past the right edge is lost.
		String[] items = { "a", null, "b", "c", "d", null };
		EuroCheck2.CheckScreen canvas = new EuroCheck2.CheckScreen(midlet);
		// The grid ends at x 1000; with three columns a, null, b fill the first row and c, d, null
		// the second.
		ItemGrid grid = new ItemGrid(400, 30, 600, 60, 3, items, Font.getDefaultFont(), canvas);
		Host.Recorder recorder = new Host.Recorder();
		grid.paint(recorder);
		assertEquals(asList("a", "b", "c", "d"), recorder.texts);
		// y 27 is above the grid's top at 30, so the press hits no cell.
		grid.pointerPressed(500, 27);
		assertEquals(-1, grid.pointerReleased(500, 27));

		com.mn.widget.ItemGrid other = new com.mn.widget.ItemGrid(400, 30, 600, 60, 3, items, Font.getDefaultFont(), canvas);
		recorder = new Host.Recorder();
		other.drawItems(recorder);
		assertEquals(asList("a", "b", "c", "d"), recorder.texts);
		other.press(500, 27);
		assertEquals(-1, other.release(500, 27));
	}

	@Test
	public void amountsGetThousandsSeparatorsAndTwoCentDigits() {
		EuroCheck2.ConversionScreen screen = new EuroCheck2.ConversionScreen(midlet);
		Host.Recorder recorder = new Host.Recorder();
		// Amounts are in cents: 12345678900 prints as 123'456'789.00 and 5 as 0.05.
		screen.drawAmountLine(recorder, null, 12345678900L, Font.getDefaultFont(), 0);
		screen.drawAmountLine(recorder, null, 5, Font.getDefaultFont(), 0);
		assertEquals(asList("123'456'789.00", "0.05"), recorder.texts);
	}

	/** Calls the getter of a class loaded afresh while the system property has the given value. */
	static Object readAfresh(String className, String getter, String property, String value) throws Exception {
		String old = System.getProperty(property);
		if (value == null)
			System.clearProperty(property);
		else
			System.setProperty(property, value);
		try {
			URL classes = LanguageSettings.class.getProtectionDomain().getCodeSource().getLocation();
			// With a null parent the loader defines the class anew, so its static initializer
			// reads the property as now set.
			Class<?> type = Class.forName(className, true, new URLClassLoader(new URL[] { classes }, null));
			return type.getMethod(getter).invoke(null);
		} finally {
			// The previous value is restored so other tests see the original property.
			if (old == null)
				System.clearProperty(property);
			else
				System.setProperty(property, old);
		}
	}

	@Test
	public void languageSettingsReadsTheLocale() throws Exception {
		String name = LanguageSettings.class.getName();
		// zh with country DE counts as German, zh-CN does not, and a bare "de" with no country is
		// German.
		assertEquals(true, readAfresh(name, "isGerman", "microedition.locale", "zh-DE"));
		assertEquals(false, readAfresh(name, "isGerman", "microedition.locale", "zh-CN"));
		assertEquals(true, readAfresh(name, "isGerman", "microedition.locale", "de"));
	}

	@Test
	public void platformVersionReadsTheMidpProfile() throws Exception {
		String name = "com.mn.lib.mobile.midp.util.env.PlatformVersion";
		assertEquals(100, readAfresh(name, "getVersion", "microedition.profiles", "MIDP-1.0"));
		// IMP-1.0 holds no "MIDP-", and a missing property leaves the version at 0.
		assertEquals(0, readAfresh(name, "getVersion", "microedition.profiles", "IMP-1.0"));
		assertEquals(0, readAfresh(name, "getVersion", "microedition.profiles", null));
	}
}
