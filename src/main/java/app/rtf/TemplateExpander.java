/*
 * Expands <<prefix_name_suffix>> placeholders in the context's format template. render rebuilds
 * the template with each match replaced by context.resolveText, given this expander as its
 * StringMapper. collectValues joins only the expansions. map looks a key up through the field
 * names, the document's field maps and the style set. Both entry points first clear the field maps
 * when the layout styles are set.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

import pdf.ElementList;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringUtil;

class TemplateExpander implements StringMapper
{
	private static PatternReplacer FIELD_PATTERN = new PatternReplacer("<<([^_]*)_(\\w+)_([^_]*)>>", 66);
	private ConverterContext context;
	private StyleSet styles;

	TemplateExpander(ConverterContext context, StyleSet styles)
	{
		this.context = context;
		this.styles = styles;
	}

	private String expandMatch(PathSegment match)
	{
		// The name goes first, then prefix and suffix: <<Dear _Name_,>> yields name Name, prefix
		// 'Dear ' and suffix ','.
		FieldReference reference = new FieldReference(match.groups().group2(2).getText(), match.groups().group2(1).getText(), match.groups().group2(3).getText());
		return context.resolveText(this, reference);
	}

	/**
	 * A case-insensitive match on a field map's font name returns its alt text; with no match, the
	 * name passes through unchanged.
	 */
	private String resolveStyleName(String name)
	{
		for (LocaleSettings item : context.getDocument().getLayoutStyles().getExtras().getFieldMaps())
		{
			if (StringUtil.equalsIgnoreCase(item.getFontName(), name))
			{
				return item.getAltText();
			}
		}
		return name;
	}

	/**
	 * Empties the field-map list whenever the layout styles are not marked unset.
	 */
	private void ensureFieldsUpdated()
	{
		TextSettings settings = context.getDocument().getLayoutStyles();
		if (!settings.isUnset())
		{
			settings.getExtras().getFieldMaps().clear();
		}
	}

	String render()
	{
		ensureFieldsUpdated();
		StringBuilder builder = new StringBuilder();
		String template = context.getFormatTemplate();
		ElementList matches = FIELD_PATTERN.findAll(template);
		int matchIndex = 0;
		int pos = 0;
		while (matchIndex < matches.size() && pos < template.length())
		{
			PathSegment match = matches.get(matchIndex);
			// Text before the next match is copied one character at a time; at the match start,
			// the resolution replaces the whole match. With 'Hi <<_Name_>>!', substring below adds
			// the trailing !.
			if (pos < match.getIndex())
			{
				builder.append(template.charAt(pos));
				pos++;
			}
			else
			{
				FieldReference reference = new FieldReference(match.groups().group2(2).getText(), match.groups().group2(1).getText(), match.groups().group2(3).getText());
				builder.append(context.resolveText(this, reference));
				pos += match.getLength();
				matchIndex++;
			}
		}
		builder.append(template.substring(pos));
		return builder.toString();
	}

	@Override
	public String map(String key)
	{
		// Returns the empty string when the key has no field name or the style set cannot resolve
		// it.
		String value = (String) context.getFieldNames().get(key);
		if (value != null)
		{
			String resolvedName = resolveStyleName(value);
			Object[] values = new Object[1];
			boolean found = styles.tryResolve(resolvedName, values);
			Object result = values[0];
			if (found)
			{
				return result.toString();
			}
		}
		return "";
	}

	/**
	 * Non-blank expansions are split, and all pieces are joined with single spaces, with no
	 * trailing space.
	 */
	String collectValues()
	{
		ensureFieldsUpdated();
		ArrayList list = new ArrayList();
		Iterator<PathSegment> iterator = FIELD_PATTERN.findAll(context.getFormatTemplate()).iterator();
		while (iterator.hasNext())
		{
			String value = expandMatch(iterator.next());
			if (StringUtil.hasText(value))
			{
				ListUtils.appendAll(list, java.util.Arrays.asList(MessageFormatter.split(value)));
			}
		}
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < list.size(); index++)
		{
			builder.append(list.get(index));
			if (index < list.size() - 1)
			{
				builder.append(" ");
			}
		}
		return builder.toString();
	}
}
