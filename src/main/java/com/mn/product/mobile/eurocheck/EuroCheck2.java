package com.mn.product.mobile.eurocheck;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import com.mn.lib.mobile.midp.util.env.LanguageSettings;
import com.mn.lib.mobile.midp.util.env.PlatformVersion;
import com.grid.ItemGrid;

/**
 *   Main class of EuroCheck, a verifier for the serial numbers of
 *   Euro banknotes, with a German Mark / Euro converter.
 */

public class EuroCheck2
	extends MIDlet
	implements CommandListener
{
	/**
	 *   Web site of the application.
	 */
	protected static final String
		WEBSITE_URL = "http://eurocheck.example/";
	
	/**
	 *   Debug mode switch.
	 */
	protected static final boolean
		DEBUG_MODE = false;
	
	/**
	 *   Base priority of the letter commands that are added if the
	 *   device doesn't support pointer events. The letter's code is
	 *   added to this base.
	 */
	protected static final int
		COMMAND_PRIORITY_BASE = 1000;
	
	/**
	 *   Country code letters, in the order of the country name lists.
	 *   Digits and the letters <code>O</code> and <code>Q</code> do
	 *   not appear.
	 */
	protected static final char[]
		COUNTRY_CODES =
			{ 'J', 'K', 'L', 'M',
			  'N', 'P', 'R', 'S',
			  'T', 'U', 'V', 'W',
			  'X', 'Y', 'Z' };
	
	/**
	 *   Localized country names in the order of the codes in
	 *   <code>COUNTRY_CODES</code>.
	 */
	protected static final String
		COUNTRY_NAMES_DE[] =
			{ "Ver. Königreich", "Schweden", "Finland", "Portugal",
			  "Österreich", "Niederlande", "Luxemburg", "Italien",
			  "Irland", "Frankreich", "Spanien", "Dänemark",
			  "Deutschland", "Griechenland", "Belgien" },
		COUNTRY_NAMES_EN[] =
			{ "United Kingdom", "Sweden", "Finland", "Portugal",
			  "Austria", "Netherlands", "Luxembourg", "Italy",
			  "Ireland", "France", "Spain", "Denmark",
			  "Germany", "Greece", "Belgium" };
	
	/**
	 *   External representations of the results of a calculation.
	 */
	private static final int
		RESULT_VALID = +1,
		RESULT_UNKNOWN = 0,
		RESULT_INVALID = -1;
	
	/**
	 *   Labels for the buttons of the digit keypad (keypad 1) and the
	 *   letter keypad (keypad 2). Free positions belong to blank buttons.
	 */
	protected static final String[]
		FORM_BUTTONS_KEYPAD1 =
			{ "7", "8", "9",
			  "4", "5", "6",
			  "1", "2", "3",
			  "0", null, LanguageSettings.isGerman() ? "entf" : "del" },
		FORM_BUTTONS_KEYPAD2 =
			{ "J", "K", "L", "M", "N",
			  "P", "R", "S", "T", "U",
			  "V", "W", "X", "Y", "Z",
			  null, null, LanguageSettings.isGerman() ? "löschen" : "clear" };
	
	/**
	 *   Indices of the delete button in keypad 1 and of the clear
	 *   button in keypad 2.
	 */
	protected static final int
		DELETE_INDEX = 11,
		CLEAR_INDEX = 17;
	
	/**
	 *   The sizes of fonts in order of decreasing sizes.
	 *   Use the first matching size of {@link Font#getFont(int, int, int)}.
	 */
	protected static final int[]
		FONT_SIZES =
			{ Font.SIZE_LARGE,
			  Font.SIZE_MEDIUM,
			  Font.SIZE_SMALL };
	
	/**
	 *   Labels for the buttons of the calculator keypad.
	 */
	protected static final String[]
		CALCULATOR_BUTTONS =
			{ "7", "8", "9",
			  "4", "5", "6",
			  "1", "2", "3",
			  "0", "del", "AC" };
	
	/**
	 *   Values of the calculator keys.
	 */
	protected static final int[]
		CALCULATOR_KEY_VALUES =
			{ 7, 8, 9,
			  4, 5, 6,
			  1, 2, 3,
			  0, -1, -1 };
	
	/**
	 *   The indices of the two special buttons on the keypad (<code>
	 *   backspace</code> and <code>clear</code>).
	 */
	protected static final int
		INDEX_BACKSPACE = 10,
		INDEX_CLEAR = 11;
	
	/**
	 *   The main Form of the program, with introductory text etc.
	 */
	protected Form m_pMainForm;
	
	/**
	 *   Secondary form of the program; released when the
	 *   conversion screen is opened.
	 */
	protected Form m_pInfoForm;
	
	/**
	 *   Text fields for the amount and the serial number.
	 */
	protected TextField
		m_pAmountField,
		m_pSerialField;
	
	/**
	 *   Status text item.
	 */
	protected StringItem m_pStatusItem;
	
	/**
	 *   The screens of the program - one for EuroCheck, one for the
	 *   mark to Euro conversion.
	 */
	protected ConversionScreen m_pConversionScreen;
	protected CheckScreen m_pCheckScreen;
	
	/**
	 *   Standard constructor. MIDlet lifecycle method, not intended for
	 *   direct calls.
	 */
	public EuroCheck2()
	{
		// Do nothing
	}
	
	/**
	 *   Start up the MIDlet, called by the environment. Will show
	 *   the main screen.
	 */
	protected synchronized void startApp()
		throws MIDletStateChangeException
	{
		// The display is fetched again on every start, because pauseApp clears it.
		m_pDisplay = Display.getDisplay(this);
		displayMainScreen();
	}
	
	/**
	 *   Will be called when the device suspends. Will remove all
	 *   references to temporary objects. Required by {@link MIDlet}.
	 */
	protected synchronized void pauseApp()
	{
		// Every screen and form reference is dropped here, so after a resume startApp builds a new
		// main screen and earlier input is lost.
		notifyPaused();
		m_pMainForm = null;
		m_pCheckScreen = null;
		m_pConversionScreen = null;
		m_pSerialField = null;
		m_pAmountField = null;
		m_pInfoForm = null;
		m_pDisplay = null;
	}
	
	/**
	 *   Called before the application is exited. Will delete all its
	 *   objects so it can free its memory and be collected by the GC.
	 *   Required by {@link MIDlet}.
	 */
	protected synchronized void destroyApp(boolean unconditional)
		throws MIDletStateChangeException
	{
		// Releases all references through pauseApp before notifying the environment of the
		// destruction.
		pauseApp();
		notifyDestroyed();
	}
	
	/**
	 *   Handles the commands of the main form and of both screens.
	 */
	public void commandAction(Command pSource, Displayable pTarget)
	{
		// Targets are matched by identity against the current screen fields. Events from a screen
		// that has already been replaced or set to null fall through unhandled.
		if (pTarget == m_pInfoForm || pTarget == m_pCheckScreen)
		{
			if (pSource.getCommandType() == Command.EXIT)
			{
				// Dropping the check screen discards the entered serial number. A later Start
				// builds an empty one.
				m_pCheckScreen = null;
				displayMainScreen();
			}
			else
			if (pSource.getCommandType() == Command.HELP)
			{
				if (LanguageSettings.isGerman())
				{
					m_pDisplay.setCurrent(
						new Alert(
							"EuroCheck: Hilfe",
								"EuroCheck"
								+ " überprüft die Gültigkeit von Euro-Banknoten."
								+ " Geben Sie die Seriennummer von der Rückseite"
								+ " des Scheins ein, und EuroCheck"
								+ " sagt Ihnen, ob diese Banknote gültig ist.\n\n"
							+ (m_pCheckScreen.hasPointerEvents()
							? "Drücken Sie die entsprechend beschrifteten Tasten zur Eingabe.\n"
							+ "Drücken Sie \"entf\", um den letzten Tastendruck rückgängig zu machen.\n"
							+ "Drücken Sie \"löschen\", um die gesamte Eingabe zu löschen.\n"
							: "Benutzen Sie die Ziffern-Tasten zur Eingabe von Ziffern und das Menü zur "
							+ "Eingabe von Buchstaben.\n"
							+ "Die *-Taste macht den letzten Tastendruck rückgängig.\n"
							+ "Die #-Taste löscht die gesamte Eingabe.\n")
							+ "\nEuroCheck ist ein kostenloser Service von"
							+ " Acme Handheld Labs. Die"
							+ " neueste Version erhalten Sie unter "
							+ WEBSITE_URL + ".",
						null,
						AlertType.INFO),
						m_pCheckScreen);
				}
				else
				{
					m_pDisplay.setCurrent(
						new Alert(
							"EuroCheck: Help",
								"EuroCheck"
								+ " checks the validity of Euro banknotes."
								+ " Just enter the serial number printed"
								+ " on the banknotes' flipside to make "
								+ "EuroCheck"
								+ " tell you wether this banknote is valid.\n\n"
							+ (m_pCheckScreen.hasPointerEvents()
							? "Please press the appropriate buttons for input.\n"
							+ "Press \"del\" to undo the last button press.\n"
							+ "Press \"clear\" to reset the input.\n"
							: "Use the keypad to enter digits. Use the menu to"
							+ " enter a letter.\n"
							+ "Hitting the * key deletes the last character entered.\n"
							+ "Hitting the # key resets the input.\n")
							+ "\nEuroCheck is a free service of"
							+ " Acme Handheld Labs. The"
							+ " newest version of EuroCheck can be obtained"
							+ " at " + WEBSITE_URL + ".",
						null,
						AlertType.INFO),
						m_pCheckScreen);
				}
			}
			else
			if (pSource.getCommandType() == Command.ITEM)
			{
				// Letter commands carry COMMAND_PRIORITY_BASE plus the letter's character code, so
				// subtracting the base gives the character itself. Example: 'J' (74) has priority
				// 1074.
				int
					nLetter = pSource.getPriority() - COMMAND_PRIORITY_BASE;
				if (nLetter >= 0)
				{
					m_pCheckScreen.appendChar((char)nLetter);
					m_pCheckScreen.updateResult();
					m_pCheckScreen.repaintHeader();
				}
			}
			else
			{
				// Any other command from this branch opens the converter. The check screen builds
				// its only remaining command (OK) for this purpose.
				m_pInfoForm = null;
				m_pConversionScreen = new ConversionScreen(this);
				m_pDisplay.setCurrent(m_pConversionScreen);
			}
			
			return;
		}
		
		if (pTarget == m_pConversionScreen)
		{
			if (pSource.getCommandType() == Command.EXIT)
			{
				// Returning from the converter creates a new, empty check screen instead of
				// restoring the previous one.
				m_pConversionScreen = null;
				showEuroCheckForm();
			}
			
			return;
		}
		
		if (pTarget == m_pMainForm)
		{
			if (pSource.getCommandType() == Command.EXIT)
			{
				try
				{
					destroyApp(false);
				}
				catch (MIDletStateChangeException pException)
				{
					pException.printStackTrace();
				}
			}
			else
			if (pSource.getCommandType() == Command.OK)
			{
				// The main form is released once the user starts, and displayMainScreen rebuilds
				// it when needed.
				m_pMainForm = null;
				showEuroCheckForm();
			}
		}
	}
	
	/**
	 *   Will try to append an image to the main Form 
	 *   (located by its resource name).
	 *
	 *   @return	<code><b>true</b></code> if the image was
	 *			successfully appended
	 */
	protected boolean appendImage(String
		strName)
	{
		Image
			pImage;
		
		try
		{
			// A resource that cannot be loaded raises IOException, which the caller turns into the
			// fallback text.
			pImage = Image.createImage(strName);
		}
		catch (IOException pException)
		{
			return false;
		}
		
		m_pMainForm.append(pImage);
		return true;
	} /* appendImage() */
	
	/**
	 *   Appends the image, or the given text if the image
	 *   can't be loaded.
	 */
	protected void appendImageOrText(String
		strName,
		String strDefaultText)
	{
		if (!appendImage(strName))
		{
			m_pMainForm.append(strDefaultText);
		}
	} /* appendImageOrText() */
	
	/**
	 *   Will create and display the entry menu to the program.
	 */
	protected void displayMainScreen()
	{
		m_pMainForm = new Form("EuroCheck");
		
		if (LanguageSettings.isGerman())
		{
			appendImageOrText("/data/Medium.net.logo.v2.w240.fewcolored.ad."
					+ "header.de.png",
				"Diese Software wird Ihnen präsentiert von\n");
		}
		else
		{
			appendImageOrText("/data/Medium.net.logo.v2.w240.fewcolored.ad."
					+ "header.en.png",
				"This software is presented by\n");
		}
		
		// A platform version above 101 gets the single combined logo. Otherwise a smaller logo
		// plus text is used.
		if (PlatformVersion.getVersion() > 101)
		{
			appendImageOrText("/data/Medium.net.logo.v3.mss.png",
				"Acme Handheld Labs, ");
		}
		else
		{
			appendImageOrText("/data/Medium.net.logo.v2.w98.fewcolored.png",
				"Acme");
			m_pMainForm.append("Handheld Labs, ");
		}
		
		if (LanguageSettings.isGerman())
		{
			m_pMainForm.append("der Software-Schmiede für mobile Software.\n");
		}
		else
		{
			m_pMainForm.append("the software house for mobile software.\n");
		}
		
		// Four transparent one-pixel images act as spacing. Where they cannot be loaded, spaces
		// are used instead.
		for (int nStep = 0; nStep < 4; nStep++)
		{
			appendImageOrText("/data/1pixel.transparent.png", " ");
		}
		m_pMainForm.append("\n");
		
		m_pMainForm.append(WEBSITE_URL);
		
		m_pMainForm.addCommand(
			new Command(LanguageSettings.isGerman()
				? "Ende"
				: "Exit",
				Command.EXIT,
				2));
		// The lower priority value makes Start more important than Exit, which has priority 2.
		m_pMainForm.addCommand(
			new Command("Start",
				Command.OK,
				1));
		m_pMainForm.setCommandListener(this);
		m_pDisplay.setCurrent(m_pMainForm);
	}
	
	/**
	 *   Will display the EuroCheck screen.
	 */
	protected void showEuroCheckForm()
	{
		m_pCheckScreen = new CheckScreen(this);
		m_pDisplay.setCurrent(m_pCheckScreen);
	}
	
	/**
	 *   Returns the index of the given country code in
	 *   {@link #COUNTRY_CODES}, or <code>-1</code> if the code
	 *   is unknown.
	 */
	protected int getCountryIndexForCountryCode(char cCode)
	{
		for (int nCode = 0; nCode < COUNTRY_CODES.length; nCode++)
		{
			if (COUNTRY_CODES[nCode] == cCode)
				{ return nCode; }
		}
		return -1;
	} /* getCountryIndexForCountryCode() */
	
	/**
	 *   Will reduce <code>x9</code> to a number in the domain
	 *   <code>[0, 9[</code> as the function <code>x mod 9</code>
	 *   does.
	 */
	protected static int mod9(int x9)
	{
		// Steps by 9, so the running time grows with |x9|. This is fine for the small sums from
		// evaluate, but it is no general-purpose modulo.
		while (x9 < 0)
			{ x9 += 9; }
		while (x9 >= 9)
			{ x9 -= 9; }
		return x9;
	} /* mod9() */
	
    /**
     *   Will evaluate the correctness of a given banknote serial
     *   number (including the country code).
     *
     *   @param  strBanknot the serial number to verify, containing the
     *      country code as is printed on the reverse side of the banknote
     *
     *   @return  one of the constants RESULT_VALID, RESULT_UNKNOWN
     *      or RESULT_INVALID depending on the status of the banknote
     */
    protected static int evaluate(String
    	strBanknot)
    {
    	int
    		nBanknotLen = strBanknot.length();
		// Only a 12-character input is judged. Shorter or longer input, including the empty
		// string, gives RESULT_UNKNOWN, so the display stays neutral while typing.
		if (nBanknotLen == 12)
    	{
    		int
    			nSum = 0,
    			nSequenceNo;
    		
    		for (nSequenceNo = 0; nSequenceNo < nBanknotLen; nSequenceNo++)
    		{
    			char
    				cLetter = strBanknot.charAt(nSequenceNo);
    			if (cLetter >= '0' && cLetter <= '9')
    			{
    				nSum -= cLetter - '0';
    			}
    			else
    			{
    				// Letters count with their upper-case character code, digits with their digit
    				// value. Example: "X00000000002" sums to 88 + 2 = 90, which is divisible by 9,
    				// so it is valid. Negating every term does not change divisibility by 9.
    				nSum -= Character.toUpperCase(cLetter);
    			}
    		}
    		
    		// mod9 lifts the negative sum into [0, 9[. With 12 characters of at most code 'Z'
    		// (90), the sum is no lower than -1080, so the loop runs a bounded number of times.
    		if (mod9(nSum) == 0)
   				{ return RESULT_VALID; }
   			else
    			{ return RESULT_INVALID; }
    	}
    	
    	return RESULT_UNKNOWN;
    } /* evaluate() */
    
	/**
	 *   Just a main entry point if run from development system.
	 *
	 *   @param  pArg command line, the first entry is the serial
	 *      number to check
	 */
	public static void main(String[]
		pArg)
	{
		// Requires at least one command-line argument.
		String
			strBanknot = pArg[0];
		System.out.println(
			strBanknot + " is " + (evaluate(strBanknot) == RESULT_VALID
			? "" : "not ") + "valid.");
	} /* main() */
    
    /**
     *   Will return a string representation of a bank note's value
     *   (in Euro), as looked up in {@link CodeRangeTable}.
     *
     *   @param  strBankNote the serial number of the banknote in question
     *   @return  the value (in Euro) of the banknote, or
     *                <code><b>null</b></code> if it is unknown
     */
    protected String getValueOfBankNote(String
    	strBankNote)
    {
    	return CodeRangeTable.lookupCode(strBankNote);
    } /* getValueOfBankNote() */
    
    /**
     *   Return the next smaller font size after <code>nOldSize</code>,
     *   or the smallest size if there is none or the size is unknown.
     */
    protected int lowerFontSize(int
    	nOldSize)
    {
    	int
    		nFontIndex,
    		nFallbackIndex = FONT_SIZES.length - 1;
		for (nFontIndex = 0; nFontIndex < FONT_SIZES.length; nFontIndex++)
		{
			if (FONT_SIZES[nFontIndex] == nOldSize)
			{
				// The smallest size maps to itself, which lets callers detect that no smaller font
				// exists.
				if (nFontIndex < FONT_SIZES.length - 1)
					{ nFallbackIndex = nFontIndex + 1; }
				else
					{ nFallbackIndex = nFontIndex; }
				break;
			}
		}
		// Sizes not found in FONT_SIZES fall back to the smallest size.
		return FONT_SIZES[nFallbackIndex];
    } /* lowerFontSize() */
    
    /**
     *   Return <code><b>true</b></code> if the key code is either
     *   <code>BACKSPACE</code> (<code>8</code>) or the device key
     *   code <code>-61</code>.
     */
    protected static boolean isBackspaceKey(int
    	nChar)
	{
		boolean
			bIs = false;
		// Key code 8 is the ASCII backspace character.
		if (nChar == 8
				|| nChar == -61)
		{
			bIs = true;
		}
		return bIs;
	} /* isBackspaceKey() */

    
    /**
     *   Instances of this class implement a UI that shows an entered
     *   amount together with its conversions from Euro to DM and
     *   from DM to Euro.
     *
	 *   @see #paint
	 */
	protected static class ConversionScreen
		extends Canvas
	{
		/**
		 *   DM per Euro (1.95583), scaled by 100000.
		 */
		private static final int
			dmPerEuroScaled = 195583;
		
		/**
		 *   Number keys and calculator control buttons; only
		 *   created if pointer events are available.
		 *
		 *   @see #CALCULATOR_BUTTONS
		 */
		protected ItemGrid
			m_pKeypad;
		
		/**
		 *   The entered amount in hundredths. Limited so that the
		 *   conversions cannot overflow.
		 */
		protected long
			m_nEnteredAmount;
		
		/**
		 *   Fonts for the main and the secondary line in the display area.
		 */
		protected Font
			m_pBigFont,
			m_pSmallFont;
		
		/**
		 *   Height of the upper part of the screen, where the values
		 *   of the main conversions are displayed.
		 */
		protected int
			m_nHeaderHeight;
		
		/**
		 *   The MIDlet that owns this screen.
		 */
		final EuroCheck2
			m_pOwner;
		
		/**
		 *   Forwards pointer presses to the keypad.
		 */
		protected void pointerPressed(int nX, int nY)
		{
			if (m_pKeypad != null)
				{ m_pKeypad.pointerPressed(nX, nY); }
		} /* pointerPressed() */

		
		/**
		 *   Forwards pointer drags to the keypad.
		 */
		protected void pointerDragged(int nX, int nY)
		{
			if (m_pKeypad != null)
				{ m_pKeypad.pointerDragged(nX, nY); }
		} /* pointerDragged() */

		
		/**
		 *   After a key on the keypad has been released, update the amount.
		 */
		protected void pointerReleased(int nX, int nY)
		{
			if (m_pKeypad != null)
			{
				int
					nKey = m_pKeypad.pointerReleased(nX, nY);
				if (nKey >= 0)
				{
					// The -1 entries in CALCULATOR_KEY_VALUES mark the two editing keys, which are
					// then told apart by INDEX_BACKSPACE and INDEX_CLEAR.
					int
						nValue = CALCULATOR_KEY_VALUES[nKey];
					if (nValue >= 0)
						{ appendDigit(nValue); }
					else
					if (nKey == INDEX_BACKSPACE)
						{ deleteLastDigit(); }
					else
					if (nKey == INDEX_CLEAR)
						{ clearAmount(); }
				}
			}
		} /* pointerReleased() */

		
		/**
		 *   Draw the conversion result above the keypad.
		 */
		protected void paint(Graphics
			pGraphics)
		{
			int
				nY = 0;
			
			if (pGraphics.getClipY() < m_nHeaderHeight)
			{
				pGraphics.setColor(CheckScreen.COLOR_WHITE);
				pGraphics.fillRect(0, 0, getWidth(), m_nHeaderHeight);
				pGraphics.setColor(CheckScreen.COLOR_BLACK);
				// DM = Euro * 1.95583, rounded half up. Adding half of the 100000 scale before
				// dividing does the rounding. Example: 100 (1.00 Euro) gives (19558300 + 50000) /
				// 100000 = 196, shown as 1.96. The long amount makes the product long arithmetic
				// even though the rate is an int.
				nY += drawAmountLine(pGraphics, "DM",
					(m_nEnteredAmount * dmPerEuroScaled + 50000) / 100000,
					m_pSmallFont, nY);
				nY += drawAmountLine(pGraphics, null, m_nEnteredAmount,
					m_pBigFont, nY);
				// Euro = DM / 1.95583, rounded half up by adding half the divisor (97791).
				// Example: 100 (1.00 DM) gives (10000000 + 97791) / 195583 = 51, shown as 0.51.
				nY += drawAmountLine(pGraphics, "\u20ac",
					(m_nEnteredAmount * 100000L + (dmPerEuroScaled >>> 1))
							/ dmPerEuroScaled, m_pSmallFont, nY);
			}
			
			if (m_pKeypad != null)
				{ m_pKeypad.paint(pGraphics); }

		} /* paint() */
		
		/**
		 *   Will paint a single line of the conversion result:
		 *   left-aligned the currency, right-aligned the amount.
		 *
		 *   @param  pGraphics the {@link Graphics} in which to draw
		 *   @param  strCaption the left-aligned label
		 *   @param  nAmount the current value to display
		 *   @param  pFont the font to use for displaying the amount
		 *   @param  nY the top of the line in pixels
		 *
		 *   @return the height of the line in pixels
		 *
		 *   @see #paint
		 */
		protected int drawAmountLine(Graphics
			pGraphics,
			String strCaption,
			long nAmount,
			Font pFont,
			int nY)
		{
			pGraphics.setFont(pFont);
			
			StringBuffer
				pValue = new StringBuffer(16);
			// Integer part of the hundredths amount. The cents are formatted separately below,
			// with the sign dropped.
			pValue.append(Long.toString(nAmount / 100L));
			// Insert apostrophes as thousands separators
			for (int nValueLen = pValue.length();
				nValueLen >= 3; nValueLen -= 3)
			{
				// Rounds the remaining digit count down to a multiple of 3, so the first separator
				// goes after the leading 1 or 2 digits. Example: "1234567" becomes "1'234567" and
				// then "1'234'567". For "123456" the first position is 0 and is skipped, giving
				// "123'456".
				nValueLen -= nValueLen % 3;
				int
					nPos = pValue.length() - nValueLen;
				if (nPos > 0)
					{ pValue.insert(nPos, '\''); }
			}
			pValue.append('.');
			int
				nCents = (int)(nAmount % 100L);
			if (nCents < 0)
				{ nCents = - nCents; }
			// Pads single-digit cents, so 5 hundredths print as ".05" rather than ".5".
			if (nCents < 10)
				{ pValue.append('0'); }
			pValue.append(Integer.toString(nCents));
			
			pGraphics.drawString(pValue.toString(), getWidth(),
				nY, Graphics.RIGHT | Graphics.TOP);
			
			if (strCaption != null)
			{
				pGraphics.drawString(strCaption, 0, nY, Graphics.LEFT | Graphics.TOP);
			}
			
			return pFont.getHeight();
		} /* drawAmountLine() */
		
		/**
		 *   Repeated keys act like repeated presses.
		 */
		protected void keyRepeated(int nKeyCode)
		{
			// Holding a key repeats digits or deletions, so a held "*" deletes several digits.
			keyPressed(nKeyCode);
		}
		
		/**
		 *   Convert a plain keypad key to a changed amount.
		 */
		protected void keyPressed(int nKeyCode)
		{
			int
				nDigit = nKeyCode - '0';
			if (nDigit >= 0 && nDigit < 10)
			{
				appendDigit(nDigit);
			}
			else
			{
				switch (nKeyCode)
				{
					case '#':
						clearAmount();
						break;

					case '*':
						deleteLastDigit();
						break;

					default:
						if (EuroCheck2.isBackspaceKey(nKeyCode))
							{ deleteLastDigit(); }
				}
			}
		} /* keyPressed() */
		
		/**
		 *   Will append a given digit as last character to the amount.
		 *
		 *   @param nDigit the digit to append. Must be in the range
		 *           0...9.
		 */
		protected void appendDigit(int
			nDigit)
		{
			long
				nNewAmount = m_nEnteredAmount * 10 + nDigit;
			// The ceiling is about Long.MAX_VALUE / 195583, so the DM product in paint (amount *
			// 195583 + 50000) still fits in a long. The Euro product multiplies by only 100000 and
			// is smaller. The check itself cannot overflow, because the stored amount never
			// exceeds this bound.
			if (nNewAmount <= 47158352396960L)
			{
				m_nEnteredAmount = nNewAmount;
				repaintHeader();
			}
		} /* appendDigit() */
		
		/**
		 *   Will delete the last (least significant) digit of the amount.
		 */
		protected void deleteLastDigit()
		{
			// Integer division drops the last entered digit. Example: 1234 becomes 123.
			m_nEnteredAmount /= 10;
			repaintHeader();
		} /* deleteLastDigit() */
		
		/**
		 *   Will clear all digits from the amount.
		 */
		protected void clearAmount()
		{
			m_nEnteredAmount = 0;
			repaintHeader();
		} /* clearAmount */
		
		/**
		 *   Will repaint the upper (input) half of the screen.
		 *   Will be called if the entered amount has changed.
		 *   
		 *   @see #appendDigit(int)
		 *   @see #deleteLastDigit()
		 *   @see #clearAmount
		 */
		protected void repaintHeader()
		{
			// Only the header area is repainted. The keypad below is not redrawn for amount
			// changes.
			repaint(0, 0, getWidth(), m_nHeaderHeight);
		} /* repaintHeader() */
		
		/**
		 *   Will create a conversion UI.
		 *
		 *   @see #keyPressed(int)
		 */
		protected ConversionScreen(EuroCheck2
			pOwner)
		{
			m_pOwner = pOwner;
			
			addCommand(
				new Command(LanguageSettings.isGerman()
						? "Zurück"
						: "Back",
					Command.EXIT,
					0));
			setCommandListener(pOwner);
			
			int
				nBaseHeight,
				nFontSize = Font.SIZE_LARGE;
			boolean
				bPointerEvents = hasPointerEvents();
			// On pointer devices the header gets at most half the screen, because the keypad fills
			// everything below it.
			if (bPointerEvents)
				{ nBaseHeight = getHeight() >>> 1; }
			else
				{ nBaseHeight = getHeight(); }
			
			// Tries the large font and then the small one; the medium size is never tried. After
			// the small size the loop ends whether or not the header fits.
			do
			{
				m_pBigFont = Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_BOLD,
					nFontSize);
				m_pSmallFont = Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN,
					nFontSize);
				
				// Three lines: the DM result in the small font, the entered amount in the big
				// font, and the Euro result in the small font.
				m_nHeaderHeight = m_pBigFont.getHeight()
						+ 2 * m_pSmallFont.getHeight();
				if (m_nHeaderHeight <= nBaseHeight)
					{ break; }
				// Large and medium fonts fall back to the small size once
				if (nFontSize != Font.SIZE_LARGE
						&& nFontSize != Font.SIZE_MEDIUM)
					{ break; }
				nFontSize = Font.SIZE_SMALL;
			} while (true);
			if (bPointerEvents)
			{
				m_pKeypad = new ItemGrid(0, m_nHeaderHeight,
						getWidth(), getHeight() - m_nHeaderHeight,
					3, CALCULATOR_BUTTONS, m_pBigFont, this);
			}
		} /* ConversionScreen() */

	} /* ConversionScreen */

    
    /**
     *   Instances of this class implement a UI that displays
     *   the serial number of a Euro banknote and the validity test 
     *   result.
     *   <p>
     *   All data for the screen like the entered serial number
     *   and the calculation result is consolidated in this object
     *   which paints itself when it needs different information.
     *
	 *   @see #paint
	 */
	protected static class CheckScreen
		extends Canvas
	{
		/**
		 *   Some colors for displaying the validity state.
		 */
		protected static final int
			COLOR_WHITE = 0x00ffffff,
			COLOR_BLACK = 0x00000000;

		/**
		 *   The colors for displays of valid, invalid and 
		 *   not-yet-decidable state.
		 */
		protected int
			colorValid,
			colorInvalid,
			colorNeutral;

		/**
		 *   Buttons to let the user enter the serial number: digits
		 *   and editing buttons, and letters. Only created if pointer
		 *   events are available.
		 *   
		 *   @see #paint
		 */
		protected ItemGrid
			digitKeypad,
			letterKeypad;

		/**
		 *   The serial number entered so far. It determines the
		 *   {@link #lastResult} of the EuroCheck.
		 */
		protected String
			serialNumber;
		
		/**
		 *   The last calculation result can have the (external)
		 *   values <code>RESULT_VALID</code>, <code>RESULT_UNKNOWN</code> 
		 *   or <code>RESULT_INVALID</code>.
		 */
		protected int
			lastResult;
			
		/**
		 *   Cached text for the display. If any value is <code><b>null</b></code>,
		 *   not enough data is available to display this line.
		 */
		protected String
			validityText,
			originText,
			originDetail,
			valueText;
		
		/**
		 *   Two different fonts for the serial number and details.
		 */
		protected Font
			titleFont,
			textFont;
		
		/**
		 *   The foreground color for the Euro information display will be
		 *   one of {@link #colorValid}, {@link #colorInvalid} and
		 *   {@link #colorNeutral}.
		 */
		protected int
			stateColor;
		
		/**
		 *   Size of the header section in pixels. Will be calculated
		 *   depending on the visual capabilities of the display and the
		 *   input device; the keypads will fill the rest of the
		 *   display area.
		 */
		protected int
			headerHeight;
		
		/**
		 *   If set, an origin line too wide for the display is split
		 *   at its first space onto two lines.
		 */
		protected boolean
			originWrapped;
		
		/**
		 *   The MIDlet that owns this screen.
		 */
		final EuroCheck2
			owner;
		
		/**
		 *   Will return the width of the widest origin line
		 *   in the given font.
		 */
		protected int maxOriginWidth(Font
			pFont)
		{
			int
				nMaxWidth = 0,
				nWidth;
			for (int nIndex = 0; nIndex < EuroCheck2.COUNTRY_NAMES_EN.length; nIndex++)
			{
				nWidth = pFont.stringWidth(
						getOriginName(nIndex));
				if (nWidth > nMaxWidth)
					{ nMaxWidth = nWidth; }
			}
			return nMaxWidth;
		}
		
		protected String getOriginName(int
			nIndex)
		{
			String
				strName;
			if (LanguageSettings.isGerman())
			{
				strName = "Herkunft: "
					+ EuroCheck2.COUNTRY_NAMES_DE[nIndex];
			}
			else
			{
				strName = "origin: "
					+ EuroCheck2.COUNTRY_NAMES_EN[nIndex];
			}
			return strName;
		} /* getOriginName() */

		/**
		 *   Draws the header with the serial number and the results,
		 *   and below it the keypads if present.
		 */
		protected void paint(Graphics
			pGraphics)
		{
			int
				nY = 0;

			// The header is redrawn only when the clip reaches into it. repaintHeader limits
			// repaints to exactly that area.
			if (pGraphics.getClipY() < headerHeight)
			{
				/*
				 * Header part.
				 */
				pGraphics.setColor(COLOR_WHITE);
				pGraphics.fillRect(0, 0, getWidth(), headerHeight);
	
				/*
				 * Right-aligned serial number.
				 */
				pGraphics.setColor(stateColor);
				pGraphics.setFont(titleFont);
				pGraphics.drawString(serialNumber, getWidth(), 0,
					Graphics.TOP | Graphics.RIGHT);
				nY += pGraphics.getFont().getHeight();
				/*
				 * Validity of the number, if decidable.
				 */
				if (validityText != null)
				{
					pGraphics.setFont(textFont);
					pGraphics.drawString(validityText, 0, nY,
						Graphics.TOP | Graphics.LEFT);
					nY += pGraphics.getFont().getHeight();
				}
				/*
				 * First line of the origin of the Euro (if known).
				 */
				if (originText != null)
				{
					pGraphics.setFont(textFont);
					pGraphics.drawString(originText, 0, nY,
						Graphics.TOP | Graphics.LEFT);
					nY += pGraphics.getFont().getHeight();
				}
				/*
				 * Wrapped second line of the origin, if any.
				 */
				if (originDetail != null)
				{
					pGraphics.setFont(textFont);
					pGraphics.drawString(originDetail, getWidth(), nY,
						Graphics.TOP | Graphics.RIGHT);
					nY += pGraphics.getFont().getHeight();
				}
				/*
				 * Value, if known.
				 */
				if (valueText != null)
				{
					pGraphics.setFont(textFont);
					pGraphics.drawString(valueText, 0, nY,
						Graphics.TOP | Graphics.LEFT);
					nY += pGraphics.getFont().getHeight();
				}
			}
			
			/*
			 * The pointer buttons below, if available.
			 */
			if (digitKeypad != null)
			{
				// The two keypads are created together, so checking one of them covers both.
				digitKeypad.paint(pGraphics);
				letterKeypad.paint(pGraphics);
			}
			else
			{
				/*
				 * Just blank when there are no buttons.
				 */
				nY = pGraphics.getClipY() + pGraphics.getClipHeight() - headerHeight;
				if (nY > 0)
				{
					pGraphics.setColor(COLOR_WHITE);
					pGraphics.fillRect(0, headerHeight, getWidth(), nY);
				}
			}
		} /* paint() */
		
		/**
		 *   After a display with pointer events has been notified of
		 *   a pointer press (down event), transfer it to the buttons.
		 *   Will have no effect if the device does not display such
		 *   buttons.
		 *
		 *   @see #pointerReleased(int, int)
		 */
		protected void pointerPressed(int
			nX,
			int nY)
		{
			if (digitKeypad != null)
			{
				digitKeypad.pointerPressed(nX, nY);
				letterKeypad.pointerPressed(nX, nY);
			}
		} /* pointerPressed() */
		
		/**
		 *   After a display with pointer events has been notified of
		 *   a pointer motion event, transfer it to the buttons.
		 *   Will do nothing if the device does not display such
		 *   buttons.
		 *
		 *   @see #pointerPressed(int, int)
		 */
		protected void pointerDragged(int
			nX,
			int nY)
		{
			if (digitKeypad != null)
			{
				digitKeypad.pointerDragged(nX, nY);
				letterKeypad.pointerDragged(nX, nY);
			}
		} /* pointerDragged() */
		
		/**
		 *   After a display with pointer events has been notified of
		 *   a pointer release (up event), transfer it to the buttons
		 *   and handle the button that was hit, if any. Will have no
		 *   effect if the device does not display such buttons.
		 *
		 *   @see #pointerPressed(int, int)
		 *   @see #keyPressed(int)
		 */
		protected void pointerReleased(int
			nX,
			int nY)
		{
			if (digitKeypad != null)
			{
				// Each grid sees every release. A grid that was not hit reports a negative index,
				// which pressKey ignores.
				pressKey(0, digitKeypad.pointerReleased(nX, nY));
				pressKey(1, letterKeypad.pointerReleased(nX, nY));
			}
		} /* pointerReleased() */
		
		/**
		 *   Will, if indicated by the two parameters, respond to
		 *   a button press. This works for both character buttons
		 *   and the editing buttons.
		 *
		 *   @param  nGridID <code>0</code> for number and editing
		 *             keypad, <code>1</code> for a letter keypad
		 *   @param  nButtonID the button's index or a negative
		 *             number for no button
		 */
		protected void pressKey(int
			nGridID,
			int nButtonID)
		{
			if (nButtonID >= 0)
			{
				String
					strLabel;
				if (nGridID == 0)
					{ strLabel = EuroCheck2.FORM_BUTTONS_KEYPAD1[nButtonID]; }
				else
					{ strLabel = EuroCheck2.FORM_BUTTONS_KEYPAD2[nButtonID]; }
				// Single-character labels are entered as characters. The longer delete and clear
				// labels are told apart by index, so DELETE_INDEX and CLEAR_INDEX must stay in
				// step with the label arrays.
				if (strLabel.length() == 1)
					{ appendChar(strLabel.charAt(0)); }
				else
				if (nGridID == 0 && nButtonID == DELETE_INDEX)
					{ deleteLast(); }
				else
				if (nGridID == 1 && nButtonID == CLEAR_INDEX)
					{ clearInput(); }
				
				updateResult();
				repaintHeader();
			}
		} /* pressKey() */
		
		/**
		 *   After a key has been pressed, we react accordingly.
		 *
		 *   @see #pointerReleased(int, int)
		 */
		protected void keyPressed(int
			nKeyCode)
		{
			// MIDP number keys report the character codes '0' to '9', so subtracting '0' yields
			// the digit.
			int
				nDigit = nKeyCode - '0';
			if (nDigit >= 0 && nDigit < 10)
			{
				appendChar((char)('0' + nDigit));
			}
			else
			{
				switch (nKeyCode)
				{
					case Canvas.KEY_POUND:
						clearInput();
						break;

					case Canvas.KEY_STAR:
						deleteLast();
						break;

					default:
						// Letter keys are stored in upper case, since evaluate and the country
						// lookup expect upper-case codes.
						if (nKeyCode >= 'A' && nKeyCode <= 'Z')
							{ appendChar((char)nKeyCode); }
						else
						if (nKeyCode >= 'a' && nKeyCode <= 'z')
							{ appendChar((char)(nKeyCode + 'A' - 'a')); }
						else
						if (EuroCheck2.isBackspaceKey(nKeyCode))
							{ deleteLast(); }
				}
			}
			// Runs after every key, including unrecognised ones, so result and header are always
			// recomputed.
			updateResult();
			repaintHeader();
		} /* keyPressed() */

		/**
		 *   A single character has been entered or generated.
		 *   Append it to the {@link #serialNumber}.
		 *
		 *   @see #keyPressed
		 *   @see #pointerReleased
		 */
		protected void appendChar(char
			cChar)
		{
			// The serial number has no length limit. Anything other than 12 characters just
			// evaluates as unknown.
			serialNumber += cChar;
		} /* appendChar() */
		
		/**
		 *   Will delete the last character.
		 */
		protected void deleteLast()
		{
			if (this.serialNumber.length() > 0)
				{ this.serialNumber = this.serialNumber.substring(0,
					this.serialNumber.length() - 1); }
		} /* deleteLast() */
		
		/**
		 *   Just clear all input so far.
		 */
		protected void clearInput()
		{
			this.serialNumber = "";
		} /* clearInput() */
		
		/**
		 *   Will evaluate the validity of the current serial number.
		 *
		 *   @see #appendChar
		 *   @see #deleteLast
		 *   @see #clearInput
		 */
		protected void updateResult()
		{
			String
				strNumber = this.serialNumber;
			int
				result = EuroCheck2.evaluate(strNumber);
			// Cleared on every evaluation, so lines from an earlier valid number never remain
			// after the input changes.
			this.valueText = null;
			this.originText = null;
			this.originDetail = null;
			switch (result)
			{
				case RESULT_VALID:
					if (LanguageSettings.isGerman())
						{ this.validityText = "Gültigkeit: gültig"; }
					else
						{ this.validityText = "valid: yes"; }
					this.stateColor = colorValid;
					int
						nCountry = owner.getCountryIndexForCountryCode(
							strNumber.charAt(0));
					// -1 means the first character is not a known country code. The origin line is
					// then left empty and only the validity and value lines are shown.
					if (nCountry != -1)
					{
						this.originText = getOriginName(nCountry);
						if (this.originWrapped
								&& this.textFont.stringWidth(this.originText) >
										getWidth())
						{
							// Splits at the first space only. "origin: United Kingdom" becomes
							// "origin:" on this line and "United Kingdom" right-aligned on the
							// next. A name without a space stays on one line even if it is too
							// wide.
							int
								nSplitPoint = this.originText.indexOf(' ');
							if (nSplitPoint != -1)
							{
								this.originDetail =
									this.originText.substring(nSplitPoint + 1);
								this.originText =
									this.originText.substring(0, nSplitPoint);
							}
							else
								{ this.originDetail = null; }
						}
					}
					// The value line appears only when the lookup returns a non-null string.
					String
						strValue = owner.getValueOfBankNote(
							strNumber);
					if (strValue != null)
					{
						this.valueText =
							(LanguageSettings.isGerman() ? "Wert: " : "value: ")
							+ strValue + " €";
					}
					break;

				// Unknown results hide the validity line and use the neutral colour.
				case RESULT_UNKNOWN:
					this.validityText = null;
					this.stateColor = colorNeutral;
					break;

				case RESULT_INVALID:
					if (LanguageSettings.isGerman())
						{ this.validityText = "Gültigkeit: ungültig"; }
					else
						{ this.validityText = "valid: no"; }
					this.stateColor = colorInvalid;
					break;
			}
			this.lastResult = result;
		} /* updateResult() */
		
		/**
		 *   Will repaint the upper (result) half of the screen.
		 *   Will be called if the entered serial has changed.
		 */
		protected void repaintHeader()
		{
			repaint(0, 0, getWidth(), headerHeight);
		} /* repaintHeader() */
		
		/**
		 *   Sets the initial colors and state of the screen.
		 */
		private final void initColors()
		{
			this.colorValid = 0x0000ff00;
			this.colorInvalid = 0x00ff0000;
			this.colorNeutral = COLOR_BLACK;
			this.lastResult = RESULT_UNKNOWN;
			this.originDetail = null;
			this.originWrapped = false;
		} /* initColors() */

		/**
		 *   Will create the check screen.
		 *
		 *   @param  pOwner the MIDlet that receives the commands */
		protected CheckScreen(EuroCheck2
			pOwner)
		{
			int
				nFontSize = Font.SIZE_LARGE,
				nAvailableHeight;
			
			this.owner = pOwner;
			
			// Sets the colours before the non-colour check at the end of the constructor, which
			// may overwrite them with black.
			initColors();
			this.serialNumber = "";
			this.addCommand(new Command(LanguageSettings.isGerman()
					? "Ende"
					: "Exit",
			Command.EXIT,
			1));
			this.addCommand(new Command(LanguageSettings.isGerman()
					? "Umrechnung"
					: "DM-Conversion",
			Command.OK,
			0));
			this.addCommand(new Command(LanguageSettings.isGerman()
					? "Hilfe"
					: "Help",
			Command.HELP,
			2));
		
			this.setCommandListener(pOwner);
			
			boolean
				bPointerEvents = hasPointerEvents();
			if (!bPointerEvents)
			{
				/*
				 * Give the user a row of letter commands he can use
				 * if pointer events are not implemented on the device.
				 */
				char
					cLetter;
				// Adds all letters from J to Z, including O and Q. Those two are not in
				// COUNTRY_CODES, so a valid number starting with them shows no origin line.
				for (cLetter = 'J'; cLetter <= 'Z'; cLetter++)
				{
					addCommand(new Command((LanguageSettings.isGerman()
							? cLetter + "-Buchstabe"
							: cLetter + " letter"),
						Command.ITEM,
						COMMAND_PRIORITY_BASE + cLetter));
				}
			}
			
			/*
			 * Height available for the header.
			 */
			if (bPointerEvents)
				{ nAvailableHeight = getHeight() >>> 1; }
			else
				{ nAvailableHeight = getHeight(); }
			do
			{
				this.titleFont = Font.getFont(
						Font.FACE_MONOSPACE,
					Font.STYLE_BOLD,
				nFontSize);
				this.textFont = Font.getFont(
					Font.FACE_PROPORTIONAL,
					Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
				/*
				 * How much of the header section do we need?
				 */
				this.headerHeight = this.titleFont.getHeight()
						+ 3 * this.textFont.getHeight();
				// Shrinks only the bold title font. The text font is always small. The header
				// holds one title line plus three text lines: validity, origin and value.
				if (this.headerHeight > nAvailableHeight)
				{
					// lowerFontSize returns the same size once the smallest is reached. The loop
					// then ends with a header that may still exceed the available height.
					if (owner.lowerFontSize(nFontSize) != nFontSize)
					{
						nFontSize = owner.lowerFontSize(nFontSize);
						continue;
					}
				}
				break;
			}
			while (true);
			
			/*
			 * We still have free space below, so maybe double the line
			 * which shows the origin of the note:
			 */
			if (this.headerHeight + this.textFont.getHeight() <= nAvailableHeight
					&& maxOriginWidth(this.textFont) > getWidth())
			{
				/*
				 * Show two lines for the origin if the widest
				 * origin line doesn't fit the display.
				 */
				this.headerHeight += this.textFont.getHeight();
				// The extra line is reserved only if it still fits and at least one country's
				// origin line in the current language is wider than the screen. Otherwise
				// originWrapped stays false and updateResult never splits.
				this.originWrapped = true;
			}
			
			/*
			 * Create on-screen keypads below the header on pointer devices.
			 */
			if (bPointerEvents)
			{
				// The digit keypad takes three fifths of the width and the letter keypad the rest.
				// Example: on a 240-pixel-wide screen that is 144 and 96 pixels.
				int
					nDigitKeypadWidth = getWidth() * 3 / 5;
				digitKeypad = new ItemGrid(0, this.headerHeight,
						nDigitKeypadWidth, getHeight() - this.headerHeight,
					3, FORM_BUTTONS_KEYPAD1, titleFont, this);
				letterKeypad = new ItemGrid(nDigitKeypadWidth, this.headerHeight,
						getWidth() - nDigitKeypadWidth,
						getHeight() - this.headerHeight,
					3, FORM_BUTTONS_KEYPAD2,
					Font.getFont(
						Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN,
						Font.SIZE_SMALL),
					this);
			}
			
			// On monochrome displays all three states draw in black, so only the validity text
			// distinguishes them.
			if (!pOwner.m_pDisplay.isColor())
			{
				/*
				 * Make this display more suitable for non-color devices.
				 */
				this.colorValid = COLOR_BLACK;
				this.colorInvalid = COLOR_BLACK;
				this.colorNeutral = COLOR_BLACK;
			}
		} /* CheckScreen() */

	} /* CheckScreen */

	    
	/**
	 *   The display of the whole MIDlet.
	 */
	protected Display
		m_pDisplay;
	
}
