/*
 * With a German locale, checks the main form text, the result lines painted for a valid serial,
 * and the German keypad labels.
 */
package com.mn.product.mobile.eurocheck;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class GermanTest {

	@Test
	public void labelsAndResultsAreGerman() throws Exception {
		// Set before Host.start so the locale is in place when the midlet starts.
		System.setProperty("microedition.locale", "de-DE");
		EuroCheck2 midlet = Host.start();
		Form main = Host.await(midlet, Form.class, null);
		assertEquals("Diese Software wird Ihnen präsentiert von\n", ((StringItem) main.get(0)).getText());
		EuroCheck2.CheckScreen screen = Host.checkScreen(midlet);
		for (char key : "N14028000006".toCharArray())
			screen.keyPressed(key);
		Host.Recorder recorder = new Host.Recorder();
		screen.paint(recorder);
		assertEquals(asList("N14028000006", "Gültigkeit: gültig", "Herkunft: Österreich", "Wert: 100 €"),
			recorder.texts.subList(0, 4));
		// Besides the result lines, the keypad labels are drawn in German.
		assertTrue(recorder.texts.contains("entf"));
		assertTrue(recorder.texts.contains("löschen"));
	}
}
