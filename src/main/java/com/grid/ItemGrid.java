package com.grid;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A simple grid of pressable items.
 *
 * <p>The items can contain null, which is simply ignored.</p>
 */
public class ItemGrid {
	
	/** Colors. */	
	protected static final int colorWhite       = 0xFFFFFF;
	/** Colors. */	
	protected static final int colorLightGray   = 0xBFBFBF;	
	/** Colors. */
	protected static final int colorGray        = 0x808080;
	/** Colors. */
	protected static final int colorBlack       = 0x000000;
	/** Color. */
	protected static final int colorNone        = 0x000000;

	/** Canvas. */
	protected Canvas canvas;	
	
	/** Left and top borders of the ItemGrid. */
	protected int x, y;
	/** Width and height of the ItemGrid. */
	protected int width, height;
	/** Number of columns and number of rows. Number of rows is derived from the number of items and columns. */
	protected int columns, rows;
	/** Array to store items of type String. */
	protected String[] items;	
	/** Index of item currently pointed at. */
	protected int selectedIndex;
	/** Flag to indicated if item currently pointed at is pressed. */
	protected boolean pressed;
	/** Font. */
	protected Font font;
	
	/** Repaints this ItemGrid. */
	public void paint(Graphics g) {			
		
		int yp = y;
		
		// Cell width in 16.16 fixed point, so column edges do not drift from remainders;
		// width 100 with 3 columns gives cw 2184533, about 33.33 pixels.
		int cw = (width << 16) / columns;
		
		int index = 0;
		
		g.setFont(font);		
		
		int cyt = g.getClipY();		
		int cyb = cyt + g.getClipHeight();

		int cxl = g.getClipX();		
		int cxr = cxl + g.getClipWidth();
		
		for (int row = 0; row < rows; row++) {		
		
			// Row edges use plain integer division, the same formula repaintSelected uses to
			// compute the rows it repaints.
			int yp_ = y + (row + 1) * height / rows;
			
			// Rows outside the clip are not drawn.
			if (cyb > yp && cyt < yp_) {

				int xp_ = x;
				int xf_ = xp_ << 16;
				
				for (int column = 0; column < columns; column++) {
		
					xf_ += cw;				
					int xp__ = xf_ >>> 16;
					
					// The last row may hold fewer items than there are columns.
					if (index >= items.length) {
						return;
					}
					
					if (cxr > xp_ && cxl < xp__) {				
				
						// A cell of null items is merged into the next non-null item's cell.
						while (true) {
							String s = items[index];
							if (s != null) {
								break;
							}
							xf_ += cw;
							xp__ = xf_ >>> 16;
							index++;
							column++;
							// Null items at the end of the array have no item to merge into.
							if (index >= items.length) {
								return;
							}
						}					

						boolean isNormal = !(index == this.selectedIndex && pressed == true);
					
						if (isNormal) {
							g.setColor(colorGray);
						}
						else {
							g.setColor(colorBlack);
						}			
						g.drawRect(xp_, yp, xp__ - xp_ - 1, yp_ - yp - 1);
					
						if (isNormal == false) {
							g.setColor(colorLightGray);
						}
						else {
							g.setColor(colorWhite);
						}					
						g.fillRect(xp_ + 1, yp + 1, xp__ - xp_ - 2, yp_ - yp - 2);				
					
						g.setColor(colorBlack);									
						// Baseline at about three quarters of the row height; rows from 0 to 20
						// give (0 + 60 + 4) / 4 = 16.
						g.drawString(items[index], (xp_ + xp__ + 1) >>> 1, (yp + yp_ + yp_ + yp_ + 4) >>> 2, Graphics.BASELINE | Graphics.HCENTER );
					}
						
					index++;
					xp_ = xp__;
				}
			}
			else {
				// Keeps index at the first item of the next row when this row is skipped.
				index += columns;
			}

			yp = yp_;			
		}
			
	}	
	
	/** Returns index of the first non-null item at or after the cell at screen coordinates (xp,yp) or -1 if there is no such item. */
	protected int indexAt(int xp, int yp) {
		
		if (xp < x || xp >= x + width || yp < y) {
			return -1;
		}

		int index = (xp - x) * columns / width + (yp - y) * rows / height * columns;
		if (index >= items.length || index < 0) {
			return -1;
		}
		
		// A null item belongs to the next non-null item's cell, matching how paint merges cells.
		while (true) {	
			if (items[index] != null) {			
				return index;
			}
			index++;
			if (index == items.length) {
				return -1;
			}
		}
		
	}	

	/** Pointer pressed. */
	public void pointerPressed(int xp, int yp) {
		selectedIndex = indexAt(xp, yp);
		if (selectedIndex != -1) {
			pressed = true;			
			repaintSelected();
		}
	}

	/** Pointer dragged. */
	public void pointerDragged(int xp, int yp) {
		if (selectedIndex != -1) {
			// Pressed follows whether the pointer is still over the selected item.
			boolean overSelected = indexAt(xp, yp) == selectedIndex;
			if (pressed != overSelected) {
				pressed = !pressed;
				repaintSelected();
			}
		}
	}

	/** Pointer released. */
	public int pointerReleased(int xp, int yp) {
		int result = -1;
		if (selectedIndex != -1) {
			if (indexAt(xp, yp) == selectedIndex) {
				repaintSelected();
				result = selectedIndex;
			}
			this.selectedIndex = -1;			
			pressed = false;
		}
		return result;
	}
	
	/** Repaints the cell of the selected item, including the null items merged into it. */
	protected void repaintSelected() {
			
			int index = selectedIndex;
			
			// Step back over the null items preceding the selected item.
			while (--index >= 0 && items[index] == null) {
			}
			// Index is now the first cell of the merged run.
			index++;
			
			// Column and row are index % columns and index / columns.
			int column = index;
			int row = 0;
			while (column >= columns) {
				column -= columns;
				row++;
			}

			int index_ = row * columns;
			int column_ = column;			
			while (column_ < columns && items[column_ + index_] == null) {
				column_++;
			}			
			// Makes column_ the exclusive right edge.
			column_++;
						
			
			int xp_ = x + column * width / columns;
			int yp_ = y + row * height / rows;
			int xp__ = x + column_ * width / columns;
			int yp__ = y + (row + 1) * height / rows;			
			
			canvas.repaint(xp_, yp_, xp__ - xp_, yp__ - yp_);
			
		}	
	
	/** Constructor. */
	public ItemGrid(int x, int y, int width, int height, int columns, String[] items, Font font, Canvas canvas) {
		
		this.x = x;
		this.y = y;		
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.items = items;
		// Rows rounded up; 7 items in 3 columns give 3 rows. Zero columns throws
		// ArithmeticException.
		this.rows = (items.length + columns - 1) / columns;
		this.font = font;
		this.canvas = canvas;

		// -1 means no item is selected.
		selectedIndex = -1;
		pressed = false;
	}	
	
}
