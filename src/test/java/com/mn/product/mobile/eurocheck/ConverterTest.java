/*
 * Drives the conversion screen with keys and keypad taps and checks the amounts that paint draws.
 */
package com.mn.product.mobile.eurocheck;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.List;


import org.junit.Test;

public class ConverterTest {

	EuroCheck2.ConversionScreen screen;

	void tap(String label) throws Exception {
		// Taps the centre of the label's cell in a four-row, three-column keypad below the header.
		Host.tap(screen, 0, screen.m_nHeaderHeight, screen.getWidth(), screen.getHeight() - screen.m_nHeaderHeight, 4,
			asList(EuroCheck2.CALCULATOR_BUTTONS).indexOf(label));
	}

	/** The three amounts that paint draws, before the captions and the keypad. */
	List<String> amounts() {
		Host.Recorder recorder = new Host.Recorder();
		screen.paint(recorder);
		return asList(recorder.texts.get(0), recorder.texts.get(2), recorder.texts.get(3));
	}

	@Test
	public void convertsKeyedAmountsAndGoesBack() throws Exception {
		EuroCheck2 midlet = Host.start();
		EuroCheck2.CheckScreen check = Host.checkScreen(midlet);
		check.keyPressed('X');
		Host.choose(midlet, check, "DM-Conversion");
		screen = Host.await(midlet, EuroCheck2.ConversionScreen.class, null);

		for (char key : "1234".toCharArray())
			screen.keyPressed(key);
		for (String label : asList("5", "6", "7", "8", "del"))
			tap(label);
		// 1234 keyed and 5678 tapped, then del, leave 1234567, shown as 12'345.67.
		assertEquals(asList("24'146.03", "12'345.67", "6'312.24"), amounts());
		// '*' drops the last digit, as del does.
		screen.keyPressed('*');
		assertEquals("1'234.56", amounts().get(1));
		tap("AC");
		assertEquals(asList("0.00", "0.00", "0.00"), amounts());

		Host.choose(midlet, screen, "Back");
		EuroCheck2.CheckScreen again = Host.await(midlet, EuroCheck2.CheckScreen.class, check);
		// Back yields a new check screen whose serial is empty although X was keyed earlier.
		assertEquals("", again.serialNumber);
	}
}
