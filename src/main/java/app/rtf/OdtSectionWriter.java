package app.rtf;

class OdtSectionWriter
{
	private OdtWriterContext context;
	private OdtSectionStyles styles;

	OdtSectionWriter(OdtWriterContext context)
	{
		this.context = context;
		styles = new OdtSectionStyles(this.context);
	}

	int visitSectionEnd(Section section)
	{
		if (!context.isWritingStyles() && section.getMainDocument().getSections().getCount() > 1 && context.getTargetType() != 6)
		{
			context.getXmlWriter().writeEndElement("text:section");
		}
		return(0);
	}

	int visitSectionStart(Section section)
	{
		context.setSection(section);
		Document document = section.getMainDocument();
		if (document.getSections().getCount() > 1 || document.getSettings().sectionOptions.isEnabled())
		{
			// While styles are written, only the section style is emitted and no element is
			// opened.
			if (context.isWritingStyles())
			{
				styles.writeStyle(section);
			}
			else if (context.getTargetType() != 6)
			{
				OdtXmlWriter writer = context.getXmlWriter();
				writer.writeStartElement("text:section");
				writer.writeAttribute("text:style-name", styles.getStyleName());
				// The style name also serves as the section name.
				writer.writeAttribute("text:name", styles.getStyleName());
				if (document.getSettings().protection.getType() == 2)
				{
					// The protected attribute is written only for protection type 2. Unprotected
					// sections get "false".
					writer.writeAttribute("text:protected", section.getSectionProperties().isUnprotected() ? "false" : "true");
				}
			}
		}
		return(0);
	}
}
