package app.rtf;

import java.util.Iterator;
import java.util.Map;

import pdf.DateTime;
import pdf.CaseInsensitiveMaps;
import pdf.MessageFormatter;
import pdf.StringUtil;

/**
 * Stores document summary properties.
 */
public class DocumentSummaryProperties extends AttributeSet
{
	/**
	 * Case-insensitive map from display names to stored names, e.g. "Number of Pages" to "Pages".
	 */
	private static Map propertyAliases = CaseInsensitiveMaps.caseInsensitiveMap();

	static
	{
		propertyAliases.put("Last Author", "LastSavedBy");
		propertyAliases.put("Revision Number", "RevisionNumber");
		propertyAliases.put("Total Editing Time", "TotalEditingTime");
		propertyAliases.put("Last Print Date", "LastPrinted");
		propertyAliases.put("Creation Date", "CreateTime");
		propertyAliases.put("Last Save Time", "LastSavedTime");
		propertyAliases.put("Number of Pages", "Pages");
		propertyAliases.put("Number of Words", "Words");
		propertyAliases.put("Number of Characters", "Characters");
		propertyAliases.put("Application Name", "NameOfApplication");
		propertyAliases.put("Number of Bytes", "Bytes");
		propertyAliases.put("Number of Lines", "Lines");
		propertyAliases.put("Number of Paragraphs", "Paragraphs");
	}

	/// <summary>
	/// Maps property names to kinds for document properties
	/// </summary>
	private static Map propertyTypes = CaseInsensitiveMaps.caseInsensitiveMap();

	static
	{
		// Kind 4 holds strings, 5 string arrays and 6 object arrays. Kind 3 entries are read with
		// asInt and kind 1 entries with getDateValue.
		propertyTypes.put("Title", 4);
		propertyTypes.put("Subject", 4);
		propertyTypes.put("Author", 4);
		propertyTypes.put("Keywords", 4);
		propertyTypes.put("Comments", 4);
		propertyTypes.put("Template", 4);
		propertyTypes.put("LastSavedBy", 4);
		propertyTypes.put("RevisionNumber", 3);
		propertyTypes.put("TotalEditingTime", 3);
		propertyTypes.put("LastPrinted", 1);
		propertyTypes.put("CreateTime", 1);
		propertyTypes.put("LastSavedTime", 1);
		propertyTypes.put("Pages", 3);
		propertyTypes.put("Words", 3);
		propertyTypes.put("Characters", 3);
		propertyTypes.put("Security", 3);
		propertyTypes.put("NameOfApplication", 4);
		propertyTypes.put("Category", 4);
		propertyTypes.put("Bytes", 3);
		propertyTypes.put("Lines", 3);
		propertyTypes.put("Paragraphs", 3);
		propertyTypes.put("HeadingPairs", 6);
		propertyTypes.put("TitlesOfParts", 5);
		propertyTypes.put("Manager", 4);
		propertyTypes.put("Company", 4);
		propertyTypes.put("LinksUpToDate", 0);
		propertyTypes.put("CharactersWithSpaces", 3);
		propertyTypes.put("HyperlinkBase", 4);
		propertyTypes.put("Version", 3);
	}

	DocumentSummaryProperties()
	{
	}

	/**
	 * Returns "" when s is empty or holds only spaces; otherwise returns s unchanged. For example,
	 * "   " gives "" and " a " stays " a ". Tabs do not count as blank.
	 */
	private static String trimIfBlank(String s)
	{
		for (int i = 0; i < s.length(); ++i)
		{
			if (s.charAt(i) != ' ')
				return s;
		}

		return "";
	}

	/// <summary>
	/// Document application name, e.g. "Microsoft Word"
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String getApplicationName()
	{
		// Reading a missing built-in property adds it with its kind from propertyTypes, so getters
		// also add to the collection.
		return getAttribute("NameOfApplication").toString();
	}

	/// <summary>
	/// Number of document pages.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getPages()
	{
		return getAttribute("Pages").asInt();
	}

	/// <summary>
	/// Number of document paragraphs.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getParagraphs()
	{
		return getAttribute("Paragraphs").asInt();
	}

	/// <summary>
	/// Revision number of the document.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getRevisionNumber()
	{
		return getAttribute("RevisionNumber").asInt();
	}

	/// <summary>
	/// Security level of the document.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getSecurity()
	{
		return getAttribute("Security").asInt();
	}

	/// <summary>
	/// Document subject.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String getSubject()
	{
		return getAttribute("Subject").toString();
	}

	/// <summary>
	/// Document template name.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String getTemplate()
	{
		return getAttribute("Template").toString();
	}

	/// <summary>
	/// Document title.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String getTitle()
	{
		return getAttribute("Title").toString();
	}

	/// <summary>
	/// Document section titles.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String[] getTitlesOfParts()
	{
		// The cast requires the stored value to be a String[], which setTitlesOfParts provides.
		return (String[])getAttribute("TitlesOfParts").getValue();
	}

	/// <summary>
	/// Total document editing time.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getTotalEditingTime()
	{
		return getAttribute("TotalEditingTime").asInt();
	}

	/// <summary>
	/// Word version of the document.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getVersion()
	{
		return getAttribute("Version").asInt();
	}

	/// <summary>
	/// Number of document words.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getWords()
	{
		return getAttribute("Words").asInt();
	}

/// <summary>
/// Document creation time.
/// Built-in ExtendedBuiltInProperties property.
/// </summary>
	DateTime getCreateTime()
	{
		return getAttribute("CreateTime").getDateValue();
	}

/// <summary>
/// The time this document was printed last time.
/// Built-in ExtendedBuiltInProperties property.
/// </summary>
	DateTime getLastPrinted()
	{
		return getAttribute("LastPrinted").getDateValue();
	}

/// <summary>
/// Document time at which it was saved last time.
/// Built-in ExtendedBuiltInProperties property.
/// </summary>
	DateTime getLastSavedTime()
	{
		return getAttribute("LastSavedTime").getDateValue();
	}

	/**
	 * Strings are cleaned. Array elements made only of spaces become "". Other kinds are left
	 * untouched.
	 */
	void trimAllProperties()
	{
		Iterator iter = iterator();
		while (iter.hasNext())
		{
			PropertyItem item = (PropertyItem)iter.next();

			switch (item.getType())
			{
			case 4: // string
				item.setValue(MessageFormatter.trim(item.toString()));
				break;
			case 5: // string array
				{
					// Elements are replaced inside the stored array, so no setValue call is
					// needed.
					String[] values = (String[])item.getValue(); //need a String array

					for (int j = 0; j < values.length; ++j)
						values[j] = trimIfBlank(values[j]);
				}
				break;
			case 6: // object array
				{
					Object[] values = (Object[])item.getValue();

					for (int j = 0; j < values.length; ++j)
					{
						if (values[j] instanceof String)
							values[j] = trimIfBlank((String)values[j]);
					}
				}
				break;
			}
		}
	}

	void setCreateTime(DateTime value)
	{
		getAttribute("CreateTime").setValue(value);
	}

	public void setHeadingPairs(Object[] value)
	{
		getAttribute("HeadingPairs").setValue(value);
	}

	public void setTitlesOfParts(String[] value)
	{
		getAttribute("TitlesOfParts").setValue(value);
	}

	/// <summary>
	/// Returns the property with specified name in the collection,
	/// creating a known built-in property if it is missing, or null otherwise.
	/// </summary>
	@Override
	public PropertyItem getAttribute(String name)
	{
		// A null name is rejected.
		StringUtil.requireNonNull(name, "name");
		// The stored entry is looked up under the aliased name when one exists.
		String mappedName = (String)propertyAliases.get(name);
		if (mappedName != null)
			name = mappedName;
		PropertyItem attr = super.getAttribute(name);

		// Create a missing built-in property with its expected kind
		if (attr == null)
		{
			// A name that is neither stored nor listed in propertyTypes returns null.
			Object propertyKind = propertyTypes.get(name);

			if (propertyKind != null)
				attr = addAttribute(name, PropertyItem.of(((Integer)propertyKind).intValue()));
		}

		return attr;
	}

	void setLastPrinted(DateTime value)
	{
		getAttribute("LastPrinted").setValue(value);
	}

	/// <summary>
	/// Document author.
	/// </summary>
	public String getAuthor()
	{
		return getAttribute("Author").toString();
	}

	void setLastSavedTime(DateTime value)
	{
		getAttribute("LastSavedTime").setValue(value);
	}

	/// <summary>
	/// Number of document bytes.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getBytes()
	{
		return getAttribute("Bytes").asInt();
	}

	public void setAuthor(String value)
	{
		// Setters go through getAttribute, so setting a missing built-in property creates it
		// first.
		getAttribute("Author").setValue(value);
	}

	/// <summary>
	/// User-defined category of the document.
	/// </summary>
	public String getCategory()
	{
		return getAttribute("Category").toString();
	}

	public void setCategory(String value)
	{
		getAttribute("Category").setValue(value);
	}

	void setSecurityValue(int value)
	{
		// Values of 0 or less, and Integer.MAX_VALUE, become 0. For example, -5 gives 0 and 120
		// stays 120.
		value = value <= 0?0:value>=Integer.MAX_VALUE?0:value;
		setTotalEditingTime(value);
	}

	public void setComments(String value)
	{
		getAttribute("Comments").setValue(value);
	}

	public void setBytes(int value)
	{
		getAttribute("Bytes").setValue(value);
	}

	/// <summary>
	/// Document company.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String getCompany()
	{
		return getAttribute("Company").toString();
	}

	public void setCompany(String value)
	{
		getAttribute("Company").setValue(value);
	}

	public void setHyperlinkBase(String value)
	{
		getAttribute("HyperlinkBase").setValue(value);
	}

	public void setCharacters(int value)
	{
		getAttribute("Characters").setValue(value);
	}

	/// <summary>
	/// Document comments.
	/// </summary>
	public String getComments()
	{
		return getAttribute("Comments").toString();
	}

	public void setKeywords(String value)
	{
		getAttribute("Keywords").setValue(value);
	}

	public void setCharactersWithSpaces(int value)
	{
		getAttribute("CharactersWithSpaces").setValue(value);
	}

	public void setLastSavedBy(String value)
	{
		getAttribute("LastSavedBy").setValue(value);
	}

	public void setLines(int value)
	{
		getAttribute("Lines").setValue(value);
	}

	public void setManager(String value)
	{
		getAttribute("Manager").setValue(value);
	}

	public void setPages(int value)
	{
		getAttribute("Pages").setValue(value);
	}

	public void setApplicationName(String value)
	{
		getAttribute("NameOfApplication").setValue(value);
	}

	public void setParagraphs(int value)
	{
		getAttribute("Paragraphs").setValue(value);
	}

	public void setSubject(String value)
	{
		getAttribute("Subject").setValue(value);
	}

	public void setRevisionNumber(int value)
	{
		getAttribute("RevisionNumber").setValue(value);
	}

	public void setTemplate(String value)
	{
		getAttribute("Template").setValue(value);
	}

	public void setSecurity(int value)
	{
		getAttribute("Security").setValue(value);
	}

	public void setTitle(String value)
	{
		getAttribute("Title").setValue(value);
	}

	public void setTotalEditingTime(int value)
	{
		getAttribute("TotalEditingTime").setValue(value);
	}

	/// <summary>
	/// Number of document characters.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getCharacters()
	{
		return getAttribute("Characters").asInt();
	}

	public void setVersion(int value)
	{
		getAttribute("Version").setValue(value);
	}

	/// <summary>
	/// Number of document characters including spaces.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public int getCharactersWithSpaces()
	{
		return getAttribute("CharactersWithSpaces").asInt();
	}

	public void setWords(int value)
	{
		getAttribute("Words").setValue(value);
	}

	public Object[] getHeadingPairs()
	{
		return (Object[])getAttribute("HeadingPairs").getValue();
	}

	/// <summary>
	/// Hyperlink base of the document.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String getHyperlinkBase2()
	{
		return getAttribute("HyperlinkBase").toString();
	}

	/// <summary>
	/// Document keywords.
	/// Built-in ExtendedBuiltInProperties property.
	/// </summary>
	public String getKeywords2()
	{
		return getAttribute("Keywords").toString();
	}

	public String getLastSavedBy2()
	{
		return getAttribute("LastSavedBy").toString();
	}

	public int getLines()
	{
		return getAttribute("Lines").asInt();
	}

	public String getManager()
	{
		return getAttribute("Manager").toString();
	}

}
