/*
 * A selectable list cell that paints an optional icon and two blocks of text, a title in titleFont
 * above a body in bodyFont. layout wraps both texts to the cell width minus the icon width and
 * caches the lines. paint draws those cached lines, and measureHeight repeats the wrapping to
 * report the height a given width would need.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextCell {
	private boolean highlighted = false;


	public TextCell(Image anImage, String aColumn1Text, String aColumn2Text, Object anObject)
	{
		this.height = 0;
		this.width = 0;

		// Because these arrays start empty but not null, paint draws no text until layout has
		// wrapped the texts. The raw topText and bottomText fallbacks in paint run only if the
		// line arrays are null.
		this.topLines = new String[0];
		this.bottomLines = new String[0];

		this.titleFont = DisplayHolder.font;
		this.bodyFont = DisplayHolder.textFont;

		this.icon = anImage;
		this.topText = aColumn1Text;
		this.bottomText = aColumn2Text;
		this.tag = anObject;
		this.valid = true;
	}

	public final void paint(Graphics g)
	{
		// A highlighted cell uses the background image if one is set. Otherwise it fills grey with
		// a dark bottom and right edge, and draws the text in white. An unhighlighted cell draws
		// its text in blue with no fill.
		if(highlighted)
		{
			if(background != null)
				g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			else
			{
				g.setColor(0x969696);
				g.fillRect(0,0,width,height);
				g.setColor(0x323232);
				g.drawLine(0, height-1, width-1, height-1);
				g.drawLine(width-1, 0, width-1, height-1);
			}

			g.setColor(0xffffff);
		}
		else
		{
			g.setColor(0x0000ff);
		}

		int drawX = 2;
		int drawY = 2;

		// Draw icon.
		if(icon != null)
		{
			g.drawImage(icon, drawX, drawY, Graphics.LEFT | Graphics.TOP);
			// Text starts 2 px right of the icon's right edge, or at x = 4 with no icon, and each
			// line moves down by its font's height.
			drawX += icon.getWidth();
		}

		// Draw Column 1 rows.
		g.setFont(titleFont);
		if(topLines != null)
		{
			for(int i = 0; i < topLines.length; i++) {
				g.drawString(topLines[i], drawX+2, drawY, Graphics.LEFT | Graphics.TOP);
				drawY += titleFont.getHeight();
			}
		}
		else if(topText != null)
		{
			g.drawString(topText, drawX+2, drawY, Graphics.LEFT | Graphics.TOP);
			drawY += titleFont.getHeight();
		}

		// Draw Column 2 rows.
		g.setFont(bodyFont);
		if(bottomLines != null)
		{
			for(int i = 0; i < bottomLines.length; i++) {
				g.drawString(bottomLines[i], drawX+2, drawY, Graphics.LEFT | Graphics.TOP);
				drawY += bodyFont.getHeight();
			}
		}
		else if(bottomText != null)
		{
			g.drawString(bottomText, drawX+2, drawY, Graphics.LEFT | Graphics.TOP);
			drawY += bodyFont.getHeight();
		}
	}
	
	public final int getHeight() {
		return this.height;
	}
	public final void setHighlighted(boolean isHighlighted) {
		this.highlighted = isHighlighted;
	}
	
	public final boolean isSelectable() {
		return true;
	}
	
	public final Object getTag() {
		return this.tag;
	}

	/**
	 * The texts are rewrapped only when the size differs from the last call, so repeated calls at
	 * the same size keep the cached lines. The wrap width subtracts the icon width but not the 2
	 * px margins used in paint.
	 */
	public void layout(int width, int height) {
		if (width != this.width || height != this.height) {
			this.height = height;
			this.width = width;


			width -= icon != null ? icon.getWidth() : 0;

			if (this.topText != null) {
				this.topLines = UiUtils.wrapText(this.topText, this.titleFont, width);
			}
			if (this.bottomText != null) {
				this.bottomLines = UiUtils.wrapText(this.bottomText, this.bodyFont, width);
			}
			this.valid = false;
		}
	}
	/**
	 * Gives the text height for a width, or the icon height if that is taller, plus 4 px of
	 * padding. For example, two 14 px title lines and one 12 px body line give 40, which beats a
	 * 32 px icon, so the result is 44.
	 */
	public int measureHeight(int width) {
		int measuredHeight = 0;
		width -= icon != null ? icon.getWidth() : 0;
		if (this.topText != null) {
			measuredHeight = UiUtils.wrapText(this.topText, this.titleFont, width).length * this.titleFont
					.getHeight();
		}
		if (this.bottomText != null) {
			measuredHeight += UiUtils.wrapText(this.bottomText, this.bodyFont, width).length  * this.bodyFont
					.getHeight();
		}
		if (this.icon != null)
			measuredHeight = Math.max(this.icon.getHeight(), measuredHeight);
		return measuredHeight + 4;
	}
	public final boolean isValid() {
		return this.valid;
	}

	public Image icon;
	public String topText;
	public String bottomText;
	public Object tag;
	public int height;
	public int width;
	public String[] topLines; //topText word wrapped.
	public String[] bottomLines; //bottomText word wrapped.
	public Font titleFont;
	public Font bodyFont;
	private Image background;
	public boolean valid;
}
