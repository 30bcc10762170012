/*
 * Writes the ODF section element for a document section, opening it in visitSectionStart and
 * closing it in visitSectionEnd. Nothing is written unless the document has more than one section
 * or enforces protection. During the styles pass the start writes the section style instead, and
 * when the list level is 6 both steps write nothing. The two methods test the same conditions, so
 * an end tag is written only where a start tag was opened.
 */
package app.rtf;

class OdtSectionWriter
{
	private OdtExporter context;
	private OdtSectionStyles styles;

	OdtSectionWriter(OdtExporter context)
	{
		this.context = context;
		// Shared by both passes, so getStyleName in the content pass gives the name written by
		// writeStyle.
		styles = new OdtSectionStyles(this.context);
	}

	int visitSectionEnd(SectionNode section)
	{
		if (!context.isWritingStyles() && (section.getMainDocument().getSections().size() > 1 || section.getMainDocument().getFillSettings().protection.isEnforced()) && context.getListLevel() != 6)
		{
			context.getCurrentSection().endElement("text:section");
		}
		return(0);
	}

	int visitSectionStart(SectionNode section)
	{
		context.setCurrentRun(section);
		Document2 document = section.getMainDocument();
		if (document.getSections().size() > 1 || document.getFillSettings().protection.isEnforced())
		{
			if (context.isWritingStyles())
			{
				styles.writeStyle(section);
			}
			else if (context.getListLevel() != 6)
			{
				OdfDocumentWriter writer = context.getCurrentSection();
				writer.startElement("text:section");
				writer.addAttribute("text:style-name", styles.getStyleName());
				writer.addAttribute("text:name", styles.getStyleName());
				// With edit mode 2, the section is marked unprotected when isFitToPage is true and
				// protected otherwise.
				if (document.getFillSettings().protection.getEditMode() == 2)
				{
					writer.addAttribute("text:protected", section.buildText().isFitToPage() ? "false" : "true");
				}
			}
		}
		return(0);
	}
}
