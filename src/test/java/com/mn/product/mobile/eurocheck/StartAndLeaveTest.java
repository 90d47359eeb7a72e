/*
 * Walks the main form's commands: Start opens the check screen, Exit there returns to a new form,
 * and Exit on that form ends the midlet.
 */
package com.mn.product.mobile.eurocheck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartAndLeaveTest {

	@Test
	public void startOpenCheckScreenExitAndExit() throws Exception {
		EuroCheck2 midlet = Host.start();
		Form main = Host.await(midlet, Form.class, null);
		assertEquals("This software is presented by\n", ((StringItem) main.get(0)).getText());
		assertEquals("Acme Handheld Labs, ", ((StringItem) main.get(1)).getText());

		Host.choose(midlet, main, "Start");
		EuroCheck2.CheckScreen check = Host.await(midlet, EuroCheck2.CheckScreen.class, null);
		Host.choose(midlet, check, "Exit");
		// Passing main as the excluded screen makes the wait succeed only on a different Form
		// instance.
		Form again = Host.await(midlet, Form.class, main);

		Host.choose(midlet, again, "Exit");
		assertNull(midlet.m_pDisplay);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
