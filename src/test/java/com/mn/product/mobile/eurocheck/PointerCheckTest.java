/*
 * Enters serials by tapping the check screen's two keypads and checks the painted serial and
 * result lines after each edit.
 */
package com.mn.product.mobile.eurocheck;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.List;


import org.junit.Test;

public class PointerCheckTest {

	EuroCheck2.CheckScreen screen;

	/** Taps the keypad cell labelled so, in the digit keypad or else in the letter keypad. */
	void tap(String label) throws Exception {
		// Digits sit in the left three fifths below the header in four rows, letters in the rest
		// in six; a 240-wide screen splits at x 144.
		int split = screen.getWidth() * 3 / 5, height = screen.getHeight() - screen.headerHeight;
		int index = asList(EuroCheck2.FORM_BUTTONS_KEYPAD1).indexOf(label);
		if (index >= 0)
			Host.tap(screen, 0, screen.headerHeight, split, height, 4, index);
		else
			Host.tap(screen, split, screen.headerHeight, screen.getWidth() - split, height, 6,
				asList(EuroCheck2.FORM_BUTTONS_KEYPAD2).indexOf(label));
	}

	void type(String serial) throws Exception {
		for (char c : serial.toCharArray())
			tap(String.valueOf(c));
	}

	List<String> painted() {
		Host.Recorder recorder = new Host.Recorder();
		screen.paint(recorder);
		return recorder.texts;
	}

	@Test
	public void keypadsEnterEditAndShowTheResult() throws Exception {
		EuroCheck2 midlet = Host.start();
		screen = Host.checkScreen(midlet);

		type("N14028000007");
		// A wrong check digit still paints the full serial followed by "valid: no".
		assertEquals(asList("N14028000007", "valid: no"), painted().subList(0, 2));
		tap("del");
		// After del the serial has eleven characters and no validity line; the next string is "7".
		assertEquals(asList("N1402800000", "7"), painted().subList(0, 2));
		type("6");
		assertEquals(asList("N14028000006", "valid: yes", "origin: Austria", "value: 100 €"),
			painted().subList(0, 4));
		tap("clear");
		assertEquals(asList("", "7"), painted().subList(0, 2));
	}
}
