/*
 * Enters a serial on a pointerless device by phone keys and letter commands.
 */
package com.mn.product.mobile.eurocheck;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class KeyCheckTest {

	@Test
	public void phoneKeysAndLetterCommandsEnterTheSerial() throws Exception {
		EuroCheck2 midlet = Host.start("--device", "org/microemu/device/default/nopointer.xml");
		EuroCheck2.CheckScreen screen = Host.checkScreen(midlet);
		int letters = 0;
		for (Command command : Host.commands(screen))
			if (command.getLabel().endsWith(" letter"))
				letters++;
		// Without a pointer, letters are entered through these commands.
		assertEquals(17, letters);

		for (char key : "n14028000007*".toCharArray())
			screen.keyPressed(key);
		// The lower-case n is stored as N and '*' removes the trailing 7.
		assertEquals("N1402800000", screen.serialNumber);
		Host.choose(midlet, screen, "N letter");
		Host.Recorder recorder = new Host.Recorder();
		screen.paint(recorder);
		// Exactly these four strings are painted; no keypad labels appear on this device.
		assertEquals(asList("N1402800000N", "valid: yes", "origin: Austria", "value: 100 €"), recorder.texts);
		assertEquals(0, screen.stateColor);

		screen.keyPressed('#');
		// '#' clears the serial.
		assertEquals("", screen.serialNumber);
	}
}
