package app.rtf;

// A carrier object for settings that define how character-level
// text will be formatted by the reader.
//
class TextFormatting implements Cloneable
{
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strike;
	private boolean hidden;
	private boolean shadow;
	private boolean outline;
  private boolean emboss;
  /**
   * All four borders start as the same TransparentBlack instance through the chained initializers.
   */
  private pdf.ArgbColor topBorder = pdf.ArgbColor.TransparentBlack;
	private pdf.ArgbColor leftBorder =topBorder;
	private pdf.ArgbColor bottomBorder = leftBorder;
	private pdf.ArgbColor rightBorder = bottomBorder;

	/**
	 * visible is the only flag that starts true.
	 */
	private boolean visible = true;

	// Returns a value which is a copy of this object
	TextFormatting copy()
	{
		// Object.clone copies fields shallowly, so the border colors are shared with the original.
		return (TextFormatting)cloneInstance();
	}

	void setRightBorder(pdf.ArgbColor rightBorder)
	{
		this.rightBorder = rightBorder;
	}

	void setItalic(boolean italic)
	{
		this.italic = italic;
	}

	void applyBorder(pdf.ArgbColor color)
	{

	}

	void setUnderline(boolean underline)
	{
		this.underline = underline;
	}

	boolean isItalic()
	{
		return italic;
	}

	void setStrike(boolean strike)
	{
		this.strike = strike;
	}

	boolean isUnderline()
	{
		return underline;
	}

	void setShadow(boolean shadow)
	{
		this.shadow = shadow;
	}

	boolean isStrike()
	{
		return strike;
	}

	void setOutline(boolean outline)
	{
		this.outline = outline;
	}

	boolean isHidden()
	{
		return hidden;
	}

	boolean isBold()
	{
		return bold;
	}

	boolean isShadow()
	{
		return shadow;
	}

	boolean isOutline()
	{
		return outline;
	}

	boolean isEmboss()
	{
		return emboss;
	}

	boolean isVisible()
	{
		return visible;
	}

	void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * Settings a layout starts from: whether it is active and enabled, and its two colors. Active
	 * starts on, as in the layout's own defaults (DocumentLayout): ParagraphLayouter lays out a page's
	 * footnotes and endnotes only while it is on (a layout that is not disabled). Enabled starts
	 * off: a document's layout breaks pages at its page breaks (ResultCodeResolver) and leaves
	 * hidden paragraph marks out of the lines (RangeEditor) while it is off; the colors start
	 * transparent black (nothing drawn) until a layout assigns them.
	 */
	private boolean active = true;
	private boolean enabled;
	private pdf.ArgbColor foregroundColor = pdf.ArgbColor.TransparentBlack;
	private pdf.ArgbColor backgroundColor = pdf.ArgbColor.TransparentBlack;

	boolean isActive()
	{
		return active;
	}

	void setActive(boolean active)
	{
		this.active = active;
	}

	boolean isEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	pdf.ArgbColor getForegroundColor()
	{
		return foregroundColor;
	}

	void setForegroundColor(pdf.ArgbColor foregroundColor)
	{
		this.foregroundColor = foregroundColor;
	}

	pdf.ArgbColor getBackgroundColor()
	{
		return backgroundColor;
	}

	void setBackgroundColor(pdf.ArgbColor backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Show-marks options of the page renderer: formatting marks drawn as symbols (tabs, and the
	 * placeholder character replaced by its fallback), line breaks, the mark drawn for symbol
	 * paragraphs, and a color laid over every run (TransparentBlack draws nothing). All start off.
	 */
	private boolean symbolMode;
	private boolean showingBreaks;
	private boolean showingTabs;
	private pdf.ArgbColor fillColor = pdf.ArgbColor.TransparentBlack;

	boolean isSymbolMode()
	{
		return symbolMode;
	}

	boolean isShowingBreaks()
	{
		return showingBreaks;
	}

	boolean isShowingTabs()
	{
		return showingTabs;
	}

	pdf.ArgbColor getFillColor()
	{
		return fillColor;
	}

	void setFillColor(pdf.ArgbColor fillColor)
	{
		this.fillColor = fillColor;
	}

	pdf.ArgbColor getTopBorder()
	{
		return topBorder;
	}

	pdf.ArgbColor getLeftBorder()
	{
		return leftBorder;
	}

	pdf.ArgbColor getBottomBorder()
	{
		return bottomBorder;
	}

	pdf.ArgbColor getRightBorder()
	{
		return rightBorder;
	}

  protected Object cloneInstance()
  {
    try
    {
      // This class implements Cloneable, so clone() does not throw here; the checked exception is
      // only rethrown unchecked.
      return clone();
    }
    catch (CloneNotSupportedException clex)
    {
      throw new IllegalStateException(clex);
    }
  }
}
