/*
 * Choosing Help on the check screen must bring up an Alert whose title and text are checked.
 */
package com.mn.product.mobile.eurocheck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class HelpTest {

	@Test
	public void helpShowsAnAlertOverTheCheckScreen() throws Exception {
		EuroCheck2 midlet = Host.start();
		EuroCheck2.CheckScreen screen = Host.checkScreen(midlet);
		Host.choose(midlet, screen, "Help");
		// Awaited by polling, since the display may change after commandAction returns.
		Alert help = Host.await(midlet, Alert.class, null);
		assertEquals("EuroCheck: Help", help.getTitle());
		assertTrue(help.getString().startsWith("EuroCheck checks the validity of Euro banknotes."));
		assertTrue(help.getString().contains("Press \"del\" to undo the last button press."));
	}
}
