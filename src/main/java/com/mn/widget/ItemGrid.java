/*
 * Draws a grid of labelled cells, only within the current clip region, and tracks a pointer held
 * on one cell. press highlights the cell under the pointer, drag toggles the highlight as the
 * pointer leaves or re-enters it, and release returns its index only if the pointer lifts over it.
 * Each change asks the canvas to repaint just that cell's rectangle.
 */
package com.mn.widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/* renders a grid of bordered item cells
 * columns are evenly spaced over width, rows over height
 * null items are merged into the following cell
 * labels are centered horizontally, baseline at three quarters of the cell height
 */
public class ItemGrid {

	protected static final int colorWhite = 0x00FFFFFF;
	protected static final int colorLightGray = 0x00BFBFBF;
	protected static final int colorGray = 0x00808080;
	protected static final int colorBlack = 0x00000000;

	protected static final int textColor = 0x00000000;

	protected Canvas canvas;

	protected int x;
	protected int y;

	protected int width;
	protected int height;
	
	protected int columns;
	protected int rows;
	
	protected String[] items;

	protected Font font;

	protected int selectedIndex;
	protected boolean selected;

	public void drawItems(Graphics g) {
		g.setFont(font);
		
		// Cell width is kept in 16.16 fixed point so rounding does not build up along a row; width
		// 100 over 3 columns puts the first edges at 33 and 66.
		int cellWidth = (width<<16)/columns;

		int top = y;
		
		int i = 0;

		int clipTop = g.getClipY();
		int clipBottom = clipTop + g.getClipHeight();
		int clipLeft = g.getClipX();
		int clipRight = clipLeft + g.getClipWidth();

		for(int r = 0; r < rows; ++r) {
			// Each bottom is computed from the row number, so the last row ends exactly at y +
			// height.
			int bottom = y + (((r + 1)*height)/rows);
			// Rows wholly outside the clip are skipped, but the item index still advances a full
			// row.
			if(clipBottom <= top || clipTop >= bottom) {
				i += columns;
			} else {

				int leftFP = x<<16;
				int left = x;
				
				for(int c = 0; c < columns; ++c) {
					int rightFP = leftFP + cellWidth;
					int right = rightFP>>>16;
					if(i >= items.length)
						return;
					else if(clipRight > left && clipLeft < right) {
				
						String label;
						// Each null item widens the current cell by one column until a labelled
						// item closes it.
						while((label = items[i]) == null) {
							++i;
							++c;
							rightFP += cellWidth;
							right = rightFP>>>16;
							// Trailing null items have no label to merge into.
							if(i >= items.length)
								return;
						}

						boolean isSelected = (i == selectedIndex && selected);

						//draw cell border
						if(!isSelected)
							g.setColor(colorGray);
						else
							g.setColor(colorBlack);
						g.drawRect(left, top, right - left - 1, bottom - top - 1);
						
						//fill cell
						if(!isSelected)
							g.setColor(colorWhite);
						else
							g.setColor(colorLightGray);
						g.fillRect(left + 1, top + 1, right - left - 2, bottom - top - 2);
						
						//draw label
						g.setColor(textColor);
						// The baseline is (top + 3*bottom + 4)/4; top 0 and bottom 20 give 16.
						g.drawString(label, (left + right + 1)>>>1, (top + bottom + bottom + bottom + 4)>>>2, Graphics.HCENTER | Graphics.BASELINE);

					}
						
					++i;
					left = right;
					leftFP = rightFP;
				}
			}
			top = bottom;
		}
	}

	protected int indexAt(int px, int py) {
		if(px < x || x + width <= px || py < y)
			return -1;

		// A point past the bottom edge yields an index at or beyond the item count and is rejected
		// below.
		int i = (((px - x)*columns)/width) + (((py - y)*rows)/height)*columns;
		if(i >= items.length || i < 0)
			return -1;
			
		// A null item belongs to the cell of the next labelled item, so the hit moves forward to
		// it.
		do {
			if(items[i] != null)
				return i;
			++i;
		} while(i != items.length);
		
		return -1;

	}

	public void press(int px, int py) {
		
		selectedIndex = indexAt(px, py);
		if(selectedIndex == -1)
			return;
		
		selected = true;
		repaintSelection();

	}

	public void drag(int px, int py) {
		
		if(selectedIndex == -1)
			return;
			
		// The XOR is true when the highlight disagrees with whether the pointer is over the
		// pressed cell, so it flips only on leaving or re-entering.
		if( selected ^ (indexAt(px, py) == selectedIndex) ) {
			selected = !selected;
			repaintSelection();
		}

	}

	public int release(int px, int py) {
		
		int selection = -1;
		
		if(selectedIndex != -1) {
			if(indexAt(px, py) == selectedIndex) {
				repaintSelection();
				selection = selectedIndex;
			}
			selectedIndex = -1;
			selected = false;
		}
		
		return selection;

	}

	protected void repaintSelection() {
		
		int i = selectedIndex;
		int r = 0;
		// Walk back over the null items merged into this cell to reach its first column, then
		// split that index into a row and a column.
		while(--i >= 0 && items[i] == null)
			;
		++i;
		while(i >= columns) {
			i -= columns;
			++r;
		}

		// cell spans from its first merged null item up to and including the selected item
		int start = i;
		int end = i;
		int rowOffset = r*columns;
		while(end < columns && items[end + rowOffset] == null)
			++end;
		++end;
		
		int left = x + (start*width)/columns;
		int top = y + (r*height)/rows;
		int right = x + (end*width)/columns;
		int bottom = y + (((r + 1)*height)/rows);
		
		canvas.repaint(left, top, right - left, bottom - top);
		
	}

	public ItemGrid(int x, int y, int width, int height, int columns, String[] items, Font font, Canvas canvas) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.items = items;
		// Rows round up, so a partly filled last row still gets its space.
		this.rows = (items.length + columns - 1)/columns;
		this.font = font;
		this.canvas = canvas;
		selectedIndex = -1;
		selected = false;
	}

}
