/*
 * Runs the command-line entry point on a valid and an invalid serial and checks its captured
 * output.
 */
package com.mn.product.mobile.eurocheck;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CommandLineTest {

	@Test
	public void mainPrintsWhetherTheSerialIsValid() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			EuroCheck2.main(new String[] { "X00000000002" });
			EuroCheck2.main(new String[] { "X00000000003" });
		} finally {
			// Restored in finally so later tests print to the console even when main throws.
			System.setOut(console);
		}
		assertEquals(String.format("X00000000002 is valid.%nX00000000003 is not valid.%n"), out.toString());
	}
}
