/*
 * Writes an ODF style:section-properties element for a section. writeSection fills the shared
 * state field from the section's property list, then again from a TrackedRevision's properties
 * when the list carries one. Each readSectionProperties call starts a fresh RevisionInfo, so the
 * second pass replaces the first instead of merging with it. writeColumns and writeColumn read
 * that state to emit style:columns and one style:column per entry, so they must run after a read.
 */
package app.rtf;

import pdf.MessageFormatter;

class ColumnStyleWriter
{
	/**
	 * Null until readSectionProperties runs; writeColumns and writeColumn dereference it.
	 */
	private RevisionInfo state;
	private OdtExporter writer;

	ColumnStyleWriter(OdtExporter writer)
	{
		this.writer = writer;
	}

	/**
	 * Copies each non-null value with one of the six recognised ids into a new state and counts it
	 * in index.
	 */
	RevisionInfo readSectionProperties(SectionNode section, ContentContext context)
	{
		this.state = new RevisionInfo();
		this.state.hidden = false;
		for (int index = 0; index < context.size(); index++)
		{
			int id = context.getKeyAt(index);
			Object value = context.getValueAt(index);
			if (value != null)
			{
				this.state.index++;
				switch (id)
				{
				case 2060:
					this.state.enabled = (Boolean) value;
					break;
				case 2350:
					this.state.offset = (Integer) value;
					break;
				case 2360:
					this.state.hidden = (Boolean) value;
					break;
				case 2370:
					this.state.label = StyleNames.getNumberFormatSwitch(value);
					break;
				case 2380:
					this.state.location = (ItemList6) value;
					break;
				case 10010:
					this.state.revision = (TrackedRevision) value;
					break;
				default:
					// Unrecognised ids undo the increment above, so index counts only recognised
					// values.
					this.state.index--;
					break;
				}
			}
		}
		// Without a supplied value for 2370, the PrintSettings default for the same id is used and
		// still counted.
		if (this.state.label == null)
		{
			this.state.label = StyleNames.getNumberFormatSwitch(PrintSettings.getSettingValue(2370));
			this.state.index++;
		}
		// The balance flag comes from the page setup, not from the property list, and is counted
		// unconditionally.
		this.state.title = writer.getDocument().getPageSetup().isDontBalanceColumns() ? "true" : "false";
		this.state.index++;
		return this.state;
	}

	void writeColumns()
	{
		OdfDocumentWriter out = writer.getCurrentSection();
		out.startElement("style:columns");
		out.addAttribute("fo:column-count", Integer.toString(this.state.offset));
		ItemList6 columns = this.state.location;
		// A single fo:column-gap is written when there are no per-column entries or hidden is set;
		// otherwise the gaps appear as each column's indents.
		if (columns == null || columns.size() == 0 || this.state.hidden)
		{
			out.addAttribute("fo:column-gap", this.state.label);
		}
		if (this.state.enabled)
		{
			out.writeEmptyTag("style:column-sep");
		}
		if (this.state.location != null)
		{
			for (int index = 0; index < this.state.location.size(); index++)
			{
				writeColumn(this.state.location.get(index), index);
			}
		}
		out.endElement("style:columns");
	}

	void writeColumn(SectionColumn column, int index)
	{
		int leftGap;
		if (index > 0)
		{
			// rel-width is getWidth() plus half the previous column's getSpaceAfter() and half this
			// one's; with getWidth() 3000 and getSpaceAfter() 720, a middle column gets 3720*, the first
			// 3360*. Zero indents are omitted.
			leftGap = this.state.location.get(index - 1).getSpaceAfter() / 2;
		}
		else
		{
			leftGap = 0;
		}
		int rightGap;
		// The last column has no right gap: its width gains half the previous column's spacing but
		// none of its own. Halving truncates, so a spacing of 721 contributes 360.
		if (index < this.state.location.size() - 1)
		{
			rightGap = column.getSpaceAfter() / 2;
		}
		else
		{
			rightGap = 0;
		}
		writer.getCurrentSection().writeElementIfNotEmpty("style:column", "style:rel-width",
				MessageFormatter.format("{0}*", new Object[] { Integer.valueOf(column.getWidth() + leftGap + rightGap) }), "fo:start-indent",
				leftGap != 0 ? StyleNames.getNumberFormatSwitch(Integer.valueOf(leftGap)) : null, "fo:end-indent",
				rightGap != 0 ? StyleNames.getNumberFormatSwitch(Integer.valueOf(rightGap)) : null);
	}

	void writeSection(SectionNode section)
	{
		OdfDocumentWriter out = writer.getCurrentSection();
		// The return value is ignored here; the result is read back through the state field.
		readSectionProperties(section, section.buildText());
		TrackedRevision revision = this.state.revision;
		if (revision != null)
		{
			readSectionProperties(section, revision.getRevisionProps());
		}
		if (this.state.index > 0)
		{
			out.startElement("style:section-properties");
			out.addAttribute("text:dont-balance-text-columns", this.state.title);
			writeColumns();
			out.endElement("style:section-properties");
		}
	}
}
