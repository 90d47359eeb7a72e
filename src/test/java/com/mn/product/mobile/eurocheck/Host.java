package com.mn.product.mobile.eurocheck;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs EuroCheck2 in MicroEmulator's headless host, as the tests' one way in. */
final class Host {

	/** Starts the host (once a JVM) with the given extra arguments and waits for the main form. */
	static EuroCheck2 start(String... extra) throws Exception {
		List<String> args = new ArrayList<String>();
		for (String arg : extra)
			args.add(arg);
		for (String arg : new String[] { "--rms", "memory", "--appclassloader", "system", EuroCheck2.class.getName() })
			args.add(arg);
		Headless.main(args.toArray(new String[0]));
		for (int tries = 0; tries < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof EuroCheck2); tries++)
			Thread.sleep(50);
		EuroCheck2 midlet = (EuroCheck2) MIDletBridge.getCurrentMIDlet();
		await(midlet, Displayable.class, null);
		return midlet;
	}

	/** Waits until the current screen is of the given type and not the given screen. */
	static <T> T await(EuroCheck2 midlet, Class<T> type, Displayable not) throws InterruptedException {
		Displayable current = null;
		for (int tries = 0; tries < 200; tries++) {
			current = Display.getDisplay(midlet).getCurrent();
			if (type.isInstance(current) && current != not)
				return type.cast(current);
			Thread.sleep(50);
		}
		throw new AssertionError("expected a new " + type.getSimpleName() + ", current is " + current);
	}

	/** Chooses Start on the main form and waits for the check screen. */
	static EuroCheck2.CheckScreen checkScreen(EuroCheck2 midlet) throws Exception {
		choose(midlet, await(midlet, Form.class, null), "Start");
		return await(midlet, EuroCheck2.CheckScreen.class, null);
	}

	/** The commands that the screen holds, as the host sees them. */
	@SuppressWarnings("unchecked")
	static Vector<Command> commands(Displayable screen) throws Exception {
		Method method = Displayable.class.getDeclaredMethod("getCommands");
		method.setAccessible(true);
		return (Vector<Command>) method.invoke(screen);
	}

	/** Chooses the screen's command with the given label, as the host does. */
	static void choose(EuroCheck2 midlet, Displayable screen, String label) throws Exception {
		for (Command command : commands(screen))
			if (command.getLabel().equals(label)) {
				midlet.commandAction(command, screen);
				return;
			}
		throw new AssertionError("no command " + label);
	}

	/** Presses and releases the pointer on cell index of a three-column grid at x, y. */
	static void tap(Canvas screen, int x, int y, int width, int height, int rows, int index) throws Exception {
		int cellX = x + (2 * (index % 3) + 1) * width / 6, cellY = y + (2 * (index / 3) + 1) * height / (2 * rows);
		for (String event : new String[] { "pointerPressed", "pointerReleased" }) {
			Method method = screen.getClass().getDeclaredMethod(event, int.class, int.class);
			method.invoke(screen, cellX, cellY);
		}
	}

	/** Records the strings that a screen's paint draws. */
	static class Recorder extends Graphics {
		final List<String> texts = new ArrayList<String>();
		Font font = Font.getDefaultFont();

		public int getClipX() { return 0; }
		public int getClipY() { return 0; }
		public int getClipWidth() { return 1000; }
		public int getClipHeight() { return 1000; }
		public void setColor(int color) { }
		public void drawRect(int x, int y, int width, int height) { }
		public void fillRect(int x, int y, int width, int height) { }
		public void setFont(Font font) { this.font = font; }
		public Font getFont() { return font; }
		public void drawString(String text, int x, int y, int anchor) { texts.add(text); }
	}
}
