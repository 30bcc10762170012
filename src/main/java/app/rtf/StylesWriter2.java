/*
 * Writes the styles.xml part of an ODF text export. writeStylesXml runs font faces, office styles,
 * automatic styles and master styles in that order, each pass walking the main story sections.
 * Before each pass the exporter context gets a different list level (6 then 3, 4, 5) and
 * headerFooterCache is cleared, so header and footer lookup restarts at the first section every
 * time. Header and footer lists are found through writeMasterPageDefaultList, which the page
 * layout, margin and content code all call, and their content is written by visiting them with the
 * context.
 */
package app.rtf;

import java.util.HashMap;
import app.rtf.ContentContext;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;

class StylesWriter2
{
	/**
	 * Header and footer lists found so far in the current pass, keyed by the node's level;
	 * sections without their own list read from here by type.
	 */
	private HashMap headerFooterCache = new HashMap();

	private OdtExporter context;

	/**
	 * Writer for the /styles.xml section, created from the context in the constructor; every
	 * element here goes through it.
	 */
	private OdfDocumentWriter xml;

	private FontFaceWriter fonts;

	private TextStyleWriter textStyles;

	private ParagraphStyleWriter2 paragraphStyles;

	private StyleWriter styleNames;

	StylesWriter2(OdtExporter context)
	{
		this.context = context;
		this.xml = context.createSection("/styles.xml");
		this.fonts = new FontFaceWriter(this.context);
		this.paragraphStyles = new ParagraphStyleWriter2(this.context);
		this.textStyles = new TextStyleWriter(this.context);
		this.styleNames = new StyleWriter(this.context);
	}
	
	/**
	 * For each of the nine levels (0 to 8) that has run formatting and is not a picture bullet,
	 * writes a text style named from the list and level, e.g. list 4 level 2 gives List4Level2,
	 * the same pattern writeListLevel uses for text:style-name.
	 */
	private void writeListLevels(StyleContext list)
	{
		for (int i = 0; i < 9; i++)
		{
			ListLevel level = list.getEffectiveProperty(i);
			if (level.getRunFormat().size() > 0 && !level.isPicture())
			{
				this.styleNames.writeFieldStyle(level, list, MessageFormatter.format(
						"List{0}Level{1}", new Object[] { 
								Integer.valueOf(list.getLevel()), Integer.valueOf(i) }));
			}
		}
	}
	
	/**
	 * Alignment 2 measures from the indent, otherwise from the tab position; e.g. indent 36 and
	 * tab 18 give min-label-width 36 and distance 18 for alignment 2, or space-before 18 and
	 * min-label-width 18 otherwise.
	 */
	private void writeListLevelProperties(ListLevel level)
	{
		this.xml.startElement("style:list-level-properties");
		if (level.getAlignment() == 2)
		{
			this.xml.writeAttribute("text:min-label-width", StyleNames.formatMeasure(level.getIndent()));
			this.xml.writeAttribute("text:min-label-distance", StyleNames.formatMeasure(level.getIndent() - level.getTabPosition()));
		}
		else
		{
			this.xml.writeAttribute("text:space-before", StyleNames.formatMeasure(level.getTabPosition()));
			this.xml.writeAttribute("text:min-label-width", StyleNames.formatMeasure(level.getIndent() - level.getTabPosition()));
		}
		this.xml.writeAttribute("fo:text-align", StyleConverter.textAnchorName(level.getAlignment()));
		writeImageSize(level);
		this.xml.endElement("style:list-level-properties");
	}
	
	/**
	 * Writes one level as an image, bullet or number style; levelIndex is 0-based and the element
	 * is closed by the name chosen in the matching branch.
	 */
	private void writeListLevel(ListLevel level, int listId, int levelIndex)
	{
		String elementName;
		if (level.isPicture())
		{
			elementName = "text:list-level-style-image";
			this.xml.startElement("text:list-level-style-image");
			new ImageWriter2(this.context).writeImageRef("text:list-level-style-image",
					level.getBulletShape());
		}
		else
		{
			// Number format 23 is written as a bullet, any other non-picture format as a number.
			if (level.getNumberFormat() == 23)
			{
				elementName = "text:list-level-style-bullet";
				String label = this.xml.filterText(level.getLabelText());
				this.xml.startElement("text:list-level-style-bullet");
				// Only the first character of the filtered label is used; an empty label gives a
				// space.
				this.xml.writeAttribute("text:bullet-char", StringUtil.hasText(label) ? label
						.substring(0, 1) : " ");
			}
			else
			{
				elementName = "text:list-level-style-number";
				this.xml.startElement("text:list-level-style-number");
				this.xml.writeAttribute("style:num-format",
						StyleConverter.numberFormatChar2(level.getNumberFormat()));
				this.xml.writeAttribute("text:display-levels", StyleConverter
						.missingCharCount(level.getLabelText(), levelIndex));
				// A start value of 1 or below is omitted.
				if (level.getStartValue() > 1)
				{
					this.xml.writeAttribute("text:start-value", Integer.toString(level.getStartValue()));
				}
			}
			this.xml.writeAttribute("text:style-name", MessageFormatter.format("List{0}Level{1}", 
					new Object[] { Integer.valueOf(listId), Integer.valueOf(levelIndex) }));
			this.xml.writeAttribute("style:num-suffix", StyleConverter.suffixAfter(level.getLabelText(), levelIndex));
			this.xml.writeAttribute("style:num-prefix", StyleConverter.prefixBefore(level.getLabelText(), levelIndex));
		}
		// text:level is 1-based, so index 0 is written as 1.
		this.xml.writeIntElement("text:level", levelIndex + 1);
		// The suppressed flag is read before the properties are written and cleared afterwards for
		// non-picture levels.
		boolean suppressed = this.paragraphStyles.getSuppressed();
		// The properties element is skipped when indent, tab position and alignment are all 0 and
		// the level is not a picture.
		if (level.getIndent() != 0.0 || level.getTabPosition() != 0.0 || level.getAlignment() != 0 ||
				level.isPicture())
		{
			writeListLevelProperties(level);
		}
		if (suppressed && !level.isPicture())
		{
			this.paragraphStyles.setSuppressed(false);
		}
		this.xml.endElement(elementName);
	}

	/**
	 * The page layout gets a header style only when a list of type 1 is found, and a footer style
	 * for type 3, either the section's own or one cached from an earlier section.
	 */
	private void writePageLayout(SectionNode section)
	{
		this.xml.startElement("style:page-layout");
		this.xml.writeAttribute("style:name", pageStyleName(section));
		writePageLayoutProperties(section);
		if (writeMasterPageDefaultList(section, 1) != null)
		{
			writeHeaderFooterStyle(section, true);
		}
		if (writeMasterPageDefaultList(section, 3) != null)
		{
			writeHeaderFooterStyle(section, false);
		}
		this.xml.endElement("style:page-layout");
	}
	
	private void writeHeaderFooterContent(SectionNode section, int type) throws Exception
	{
		ListNode node = writeMasterPageDefaultList(section, type);
		if (node != null) node.accept(this.context);
	}

	/**
	 * Skips sections whose layout type is not 2 unless they are first, the same filter
	 * writeAutomaticStyles uses for page layouts. A null name uses the derived master page name;
	 * the Endnote page gets no header or footer content.
	 */
	private void writeMasterPage(SectionNode section, String name) throws Exception
	{
		if (section.getLayout().getType() != 2 && !section.isFirst()) return;
		
		this.context.setListLevel(5);
		this.xml.startElement("style:master-page");
		this.xml.writeStyleName(name == null ? StyleWriter.masterPageName(this.context, section) : name);
		this.xml.writeAttribute("style:page-layout-name", pageStyleName(section));
		if (!"Endnote".equals(name))	
			writeHeaderFooters(section);
		this.xml.endElement("style:master-page");
	}
	
	/**
	 * Height is the page margin minus the header or footer distance, e.g. top margin 1440 and
	 * header distance 720 give 720; the same value is written as min-height and as the margin
	 * toward the body, bottom for headers and top for footers.
	 */
	private void writeHeaderFooterStyle(SectionNode section, boolean header)
	{
		String elementName;
		if (header) {
			elementName = "style:header-style";
		} else {
			elementName = "style:footer-style";
		}
		this.xml.startElement(elementName);
		this.xml.startElement("style:header-footer-properties");
		String height;
		ElementWriter target;
		String marginName;
		if (header)
		{
			height = StyleNames.getNumberFormatSwitch(Integer.valueOf(section.buildText().getTopMargin() - section
					.buildText().getHeaderDistance()));
			this.xml.writeAttribute("fo:min-height", height);
			target = this.xml;
			marginName = "fo:margin-bottom";
		}
		else
		{
			height = StyleNames.getNumberFormatSwitch(Integer.valueOf(section.buildText().getBottomMargin() - section
					.buildText().getFooterDistance()));
			this.xml.writeAttribute("fo:min-height", height);
			target = this.xml;
			marginName = "fo:margin-top";
		}
		target.writeAttribute(marginName, height);
		this.xml.writeAttribute("style:dynamic-spacing", "true");
		this.xml.endElement("style:header-footer-properties");
		this.xml.endElement(elementName);
	}
	
	/**
	 * Writes the attribute only when a style with that id exists; otherwise the attribute is left
	 * out.
	 */
	private void writeIntAttribute(String name, int styleId)
	{
		if (this.context.getDocument().getBulletStyles().containsIdentifier(styleId)) 
		{	
			this.xml.writeAttribute(name, StyleConverter.styleName(this.context.getDocument()
					.getBulletStyles().getStyleById(styleId)));
		}
	}

	/**
	 * In compatibility mode a percentage is divided by 10000 and given a cm unit, e.g. 50% becomes
	 * 0.005 cm; other values, or any value outside that mode, are written as given.
	 */
	private void writeLengthAttribute(String name, String value)
	{
		if (this.context.getSettings().isUseCompatibility() && 
				StringUtil.hasText(value) && value.endsWith("%")) 
		{	
			this.xml.writeAttribute(name, MessageFormatter.format("{0}cm", new Object[] { 
					ValueFormats.formatDouble(ValueFormats.
							parseDoubleOrZero(value.replace("%", "")) / 10000.0) }));
		} else {
			this.xml.writeAttribute(name, value);
		}
	}
	
	/**
	 * Writes the footnote or endnote settings; the citation style ids are 38 and 29 for footnotes
	 * and 42 and 43 for endnotes, each written only if the style exists.
	 */
	private void writeNotesConfiguration(boolean endnote)
	{
		Document2 document = this.context.getDocument();
		NoteProperties options;
		if (endnote) {
			options = document.getEndnoteProperties();
		} else {
			options = document.getFootnoteProperties();
		}
		this.xml.startElement("text:notes-configuration");
		this.xml.writeAttribute("text:note-class", endnote ? "endnote" : "footnote");
		this.xml.writeAttribute("style:num-format", StyleConverter
				.numberFormatChar2(options.getNumberFormat()));
		// The start value is written one lower than stored, e.g. 1 becomes 0, and only when the
		// stored start is positive.
		if (options.getNumberStart() > 0)
		{
			this.xml.writeAttribute("text:start-value", Integer.toString(options
					.getNumberStart() - 1));
		}
		this.xml.writeAttribute("text:footnotes-position", StyleConverter
				.referenceKindName(options.getPosition()));
		this.xml.writeAttribute("text:start-numbering-at", StyleConverter
				.pageRefName(options.getNumberRestart()));
		writeIntAttribute("text:citation-style-name", endnote ? 42 : 38);
		writeIntAttribute("text:citation-body-style-name", endnote ? 43 : 29);
		this.xml.endElement("text:notes-configuration");
	}
	
	/**
	 * Returns the section's own list of the given type when it exists and is not last, caching it
	 * under its level; otherwise returns whatever the cache holds under the type, which may be
	 * null.
	 */
	private ListNode writeMasterPageDefaultList(SectionNode section, int type)
	{
		ListNode node = section.getStyleHolder().findById(type);
		if (node != null && !node.isLast())
			this.headerFooterCache.put(node.getLevel(), node);
		else
			node = (ListNode) this.headerFooterCache.get(type);
		return node;
	}
	
	/**
	 * Line numbering comes from the last main story and is written only when setting 2120 is
	 * present; per-page restart is added when 2180 or 2110 is present.
	 */
	private void writeLineNumbering()
	{
		PrintSettings settings = this.context.getDocument().getLastMainStory().buildText();
		if (settings.getSettingValue(2120) != null)
		{
			this.xml.startElement("text:linenumbering-configuration");
			this.xml.writeAttribute("text:number-lines", "true");
			
			this.xml.writeIntElement("text:increment", settings.getSplitColumn());
			this.xml.writeAttribute("text:offset", StyleNames.getNumberFormatSwitch(
					Integer.valueOf(settings.getLeftMargin())));
			if (settings.getSettingValue(2180) != null ||
					settings.getSettingValue(2110) != null)
			{
				this.xml.writeAttribute("text:restart-on-page", "true");
			}
			this.xml.endElement("text:linenumbering-configuration");
		}
	}
	
	/**
	 * Named LS plus the list's level, e.g. LS4, with all nine level styles inside.
	 */
	private void writeListStyle(StyleContext list)
	{
		this.xml.startElement("text:list-style");
		this.xml.writeStyleName(MessageFormatter.format("LS{0}", 
				new Object[] { Integer.valueOf(list.getLevel()) }));
		writeListLevelStyles(list);
		this.xml.endElement("text:list-style");
	}

	private void writeImageSize(ListLevel level)
	{
		if (level.isPicture())
		{
			// If the available height is below the picture height, the width is scaled by their
			// ratio: height 10 and a picture 20 high by 30 wide give width 15 and height 10.
			// Otherwise the picture's own height is used and width is unchanged.
			double height = Angles.toMillisFromPt(Angles.halfToDouble((Integer) level.getAttributes().getAttrOrDefault(190)));	
			double imageHeight = level.getBulletShape().getSizePoint().getHeight();
			double width = level.getBulletShape().getSizePoint().getWidth();

			// scale the picture down to the available height, keeping its proportions
			if (height < imageHeight) width *= (height / imageHeight);
			else height = imageHeight;

			this.xml.writeAttribute("fo:width", StyleNames.formatMeasure(width));
			this.xml.writeAttribute("fo:height", StyleNames.formatMeasure(height));
		}
	}

	private void writeMasterPageDefault(SectionNode section) throws Exception
	{
		writeMasterPage(section, null);
	}
	
	/**
	 * One stroke-dash per item of the context's style map; the three length values pass through
	 * writeLengthAttribute for percentage handling.
	 */
	private void writeStrokeDashes()
	{
		for (int i = 0; i < this.context.getStyleMap().count(); i++)
		{
			TextProperties2 dash = (TextProperties2) this.context.getStyleMap().getItem(i);
			this.xml.startElement("draw:stroke-dash");
			this.xml.writeAttribute("draw:name", dash.getName());
			this.xml.writeAttribute("draw:display-name", dash.getDisplayName());
			this.xml.writeAttribute("draw:style", dash.getLabel());
			this.xml.writeAttribute("draw:dots1", dash.getTitle());
			writeLengthAttribute("draw:dots1-length", dash.getSubtitle());
			this.xml.writeAttribute("draw:dots2", dash.getFooter());
			writeLengthAttribute("draw:dots2-length", dash.getPrefix());
			writeLengthAttribute("draw:distance", dash.getNote());
			this.xml.endElement("draw:stroke-dash");
		}
	}
	
	private void writeListLevelStyles(StyleContext list)
	{
		for (int i = 0; i < 9; i++)
		{
			writeListLevel(list.getEffectiveProperty(i), list.getLevel(), i);
		}
	}

	private void writeHeaderFooters(SectionNode section) throws Exception
	{
		writeHeaderFooterContent(section, 1);
		writeHeaderFooterContent(section, 3);
	}
	
	/**
	 * Names the page layout from the section's position in the chunk collection plus one, e.g. the
	 * first section gives pm1; writePageLayout and writeMasterPage both call it, which links each
	 * master page to its layout.
	 */
	private String pageStyleName(SectionNode section)
	{
		return MessageFormatter.format("pm{0}", new Object[] { 
			Integer.valueOf(this.context.getDocument().
					getChunkCollection().indexOf(section) + 1) });
	}

	/**
	 * One gradient element per frame style, with attributes passed as name-value pairs to
	 * writeElementIfNotEmpty.
	 */
	private void writeGradients()
	{
		for (int i = 0; i < this.context.getFrameStyles().count(); i++)
		{
			FormatStyle gradient = (FormatStyle) this.context.getFrameStyles().getItem(i);
			this.xml
					.writeElementIfNotEmpty("draw:gradient", "draw:name",
							gradient.getName(), "draw:display-name",
							gradient.getValue(), "draw:style",
							gradient.getStyle(), "draw:cx", gradient.getTitle(),
							"draw:cy", gradient.getDescription(), "draw:angle",
							gradient.getLabel(), "draw:border",
							gradient.getFormat(), "draw:start-color",
							gradient.getTextColor(), "draw:end-color",
							gradient.getBackgroundColor(), "draw:start-intensity",
							gradient.getFontFamily(), "draw:end-intensity",
							gradient.getAlignment());
		}
	}
	
	private void writeMarkers()
	{
		for (int i = 0; i < this.context.getTableStyles().count(); i++)
		{
			LinkAttributes marker = (LinkAttributes) this.context.getTableStyles().getItem(i);
			this.xml.writeElementIfNotEmpty("draw:marker", "draw:name",
					marker.getName(), "draw:display-name", marker
							.getValue(), "svg:viewBox", marker
							.getHref(), "svg:d", marker.getTargetFrame());
		}
	}
	
	/**
	 * Columns are written only when readSectionProperties reports an offset above 0, the document
	 * has exactly one chunk and the settings are not hidden.
	 */
	private void writePageLayoutProperties(SectionNode section)
	{
		this.xml.startElement("style:page-layout-properties");
		writePrintProperties(section);
		ColumnStyleWriter columns = new ColumnStyleWriter(this.context);
		RevisionInfo info = columns.readSectionProperties(section, section
				.buildText());
		Document2 document = section.getMainDocument();
		if (info.offset > 0 && document.getChunkCollection().getCount() == 1 &&
				!this.context.getSettings().isHidden()) columns.writeColumns();
		this.xml.endElement("style:page-layout-properties");
	}

	private void writeNotesConfigurations()
	{
		writeNotesConfiguration(false);
		writeNotesConfiguration(true);
	}
	
	/**
	 * Orientation, width, height and writing mode come from the FieldState fields format, code,
	 * argument and switches, then the border set writes its own attributes.
	 */
	private void writePrintProperties(SectionNode section)
	{
		FieldState settings = buildPageSettings(section);
		this.xml.writeAttribute("style:print-orientation", settings.format);
		this.xml.writeAttribute("fo:page-width", settings.code);
		this.xml.writeAttribute("fo:page-height", settings.argument);
		this.xml.writeAttribute("style:writing-mode", settings.switches);
		settings.options.writeBorders(this.xml);
	}
	
	/**
	 * Scans every property of the section: keys 2130 to 2160 set border lines, 2280 to 2310 fixed
	 * margins, 2320 and 2330 top and bottom size hints, 2260 and 2270 page size, 2210 orientation,
	 * 2240 propagation and 2450 writing mode. Null values and other keys are skipped.
	 */
	private FieldState buildPageSettings(SectionNode section)
	{
		ContentContext properties = (ContentContext) section.buildText();
		FieldState settings = new FieldState();		
		BorderSet2 borders = settings.options;
		// default margins, overridden by the section's own properties
		borders.rightBorder.fixedSize = 1.499;
		borders.leftBorder.fixedSize = 3.0;
		borders.topBorder.fixedSize = 2.0;
		borders.bottomBorder.fixedSize = 2.0;
		int i = 0;
		while (true)
		{
			int count = properties.size();
			boolean flag = true;
			if (i >= count) break;

			int key = properties.keyAt(i);
			Object value = properties.getValueAt(i);
			if (value != null)
			{
				CellSpacing side;
				switch (key)
				{
				case 2130:
					side = settings.options.topBorder;
					side.measure = (LineStyle) value;
					break;
				case 2140:
					side = settings.options.leftBorder;
					side.measure = (LineStyle) value;
					break;
				case 2150:
					side = settings.options.bottomBorder;
					side.measure = (LineStyle) value;
					break;
				case 2160:
					side = settings.options.rightBorder;
					side.measure = (LineStyle) value;
					break;
				case 2210:
					settings.format = StyleConverter.orientationName((Integer) value);
					break;
				case 2240:
				{
					BorderSet2 options = settings.options;
					// Propagation is true only when the value is exactly 1.
					if (((Integer) value).intValue() != 1)
						flag = false;
					options.propagate = flag;
					break;
				}
				case 2260:
					settings.code = StyleNames.getNumberFormatSwitch(value);
					break;
				case 2270:
					settings.argument = StyleNames.getNumberFormatSwitch(value);
					break;
				case 2280:
					side = settings.options.leftBorder;
					side.fixedSize = StyleNames.twipsToCm(((Integer) value).intValue());
					break;
				case 2290:
					side = settings.options.rightBorder;
					side.fixedSize = StyleNames.twipsToCm(((Integer) value).intValue());
					break;
				case 2300:
					side = settings.options.topBorder;
					side.fixedSize = StyleNames.twipsToCm(((Integer) value).intValue());
					break;
				case 2310:
					side = settings.options.bottomBorder;
					side.fixedSize = StyleNames.twipsToCm(((Integer) value).intValue());
					break;
				case 2320:
					side = settings.options.topBorder;
					side.sizeHint = StyleNames.twipsToCm(((Integer) value).intValue());
					break;
				case 2330:
					side = settings.options.bottomBorder;
					side.sizeHint = StyleNames.twipsToCm(((Integer) value).intValue());
					break;
				// True gives right-to-left, top-to-bottom; false gives left-to-right.
				case 2450:
					settings.switches = ((Boolean) value).booleanValue() ? "rl-tb"
							: "lr-tb";
					break;
				default:
					break;
				}
			}
			i++;
		}
		// Borders are resolved before the header and footer margins below are set from the size
		// hints.
		settings.options.resolveBorders(true, true);
		// The top size hint becomes the margin only when a header list is found and the hint is
		// not NaN; the footer case mirrors this for the bottom.
		if (writeMasterPageDefaultList(section, 1) != null &&
				!Double.isNaN(settings.options.topBorder.sizeHint))
		{
			CellSpacing top = settings.options.topBorder;	
			top.margin = StyleNames.formatNumber(top.sizeHint);
		}
		if (writeMasterPageDefaultList(section, 3) != null &&
				!Double.isNaN(settings.options.bottomBorder.sizeHint))
		{
			CellSpacing bottom = settings.options.bottomBorder;
			bottom.margin = StyleNames.formatNumber(bottom.sizeHint);
		}
		// Without key 2210 on the section, orientation falls back to the static default for that
		// key.
		if (settings.format == null)
			settings.format = StyleConverter
					.orientationName((Integer) PrintSettings
							.getSettingValue(2210));
		return settings;
	}
	
	/**
	 * Level text styles are written before each list style, so both exist for every list.
	 */
	private void writeListStyles()
	{
		for (StyleContext list : 
				this.context.getDocument().getListLevels()) 
		{
			writeListLevels(list);
			writeListStyle(list);
		}
	}
	
	private void writeDefaultStyles()
	{
		writeParagraphDefaults();
		writeTableDefaults();
		doNothing();
	}
	
	/**
	 * Writes the default paragraph style from style id 0 with the character and paragraph
	 * defaults; the end tag pairs with the element opened by writeDefaultStyle.
	 */
	private void writeParagraphDefaults()
	{
		this.styleNames.writeDefaultStyle("paragraph");
		this.textStyles.writeStyleChecked(this.context.getDocument().getBulletStyles().getStyleById(0),
				this.context.getDocument().getBulletStyles().getCharDefaults(), true);
		this.paragraphStyles.writeStyle(this.context.getDocument().getBulletStyles().getStyleById(0), 
				this.context.getDocument().getBulletStyles().getParaDefaults(), true);
		this.xml.endElement("style:default-style");
	}
	
	private static void doNothing()
	{
	}
	
	/**
	 * The default table style always uses the collapsing border model.
	 */
	private void writeTableDefaults()
	{
		this.styleNames.writeDefaultStyle("table");
		this.xml.writeElementIfNotEmpty("style:table-properties", 
				new Object[] { "table:border-model", "collapsing" });
		this.xml.endElement("style:default-style");
	}
	
	private void writeNamedStyles()
	{
		StyleCollection styles = this.context.getDocument().getBulletStyles();
		for (int i = 0; i < styles.getCount(); i++)
		{
			this.styleNames.writeHeadingStyle(styles.get(i));
		}
	}

	/**
	 * Page layouts and header or footer content are written only for sections whose layout type is
	 * 2 or that come first; context state is reset before and after the pass.
	 */
	private void writeAutomaticStyles() throws Exception
	{
		this.context.setListLevel(4);
		this.context.resetState();
		this.headerFooterCache.clear();
		this.xml.startElement("office:automatic-styles");
		for (SectionNode section = this.context.getDocument().
				getFirstMainStory(); section != null; section = 
				(SectionNode) section.getNextSibling())
		{
			if (section.getLayout().getType() == 2 || 
					section.isFirst()) 
			{
				writePageLayout(section);
				writeHeaderFooters(section);
			}
		}
		this.xml.endElement("office:automatic-styles");
		this.context.resetState();
	}
	
	private void writeMasterStyles() throws Exception
	{
		this.xml.startElement("office:master-styles");
		this.headerFooterCache.clear();
		for (SectionNode section = this.context.getDocument().
				getFirstMainStory(); section != null; section = 
				(SectionNode) section.getNextSibling())
		{
			writeMasterPageDefault(section);
		}
		// The extra Endnote master page uses the last main story's layout and is added only for a
		// body story.
		if (this.context.isBodyStory()) 
		{
			writeMasterPage(this.context.getDocument().getLastMainStory(), 
					"Endnote");
		}
		this.xml.endElement("office:master-styles");
	}
	
	/**
	 * Header and footer content of every section is visited at list level 6 before office:styles
	 * opens, then the level switches to 3 for the shared styles.
	 */
	private void writeOfficeStyles() throws Exception
	{
		this.context.setListLevel(6);
		this.headerFooterCache.clear();
		for (SectionNode section = this.context.getDocument().
				getFirstMainStory(); section != null; section = 
				(SectionNode) section.getNextSibling()) 
		{
			writeHeaderFooters(section);
		}
		this.context.setListLevel(3);
		this.xml.startElement("office:styles");
		writeMarkers();
		writeStrokeDashes();
		writeGradients();
		writeDefaultStyles();
		writeNamedStyles();
		writeListStyles();
		writeNotesConfigurations();
		writeLineNumbering();
		this.xml.endElement("office:styles");
	}
	
	/**
	 * Order matters: each pass sets its own list level and clears the header and footer cache, so
	 * the passes run one after another without sharing lookups.
	 */
	void writeStylesXml() throws Exception
	{
		this.xml.startDocument();
		this.fonts.writeFontFaces();
		writeOfficeStyles();
		writeAutomaticStyles();
		writeMasterStyles();
		this.xml.endDocument();
	}

}
