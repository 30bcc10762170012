/*
 * Mutable record of an entry. Settings always start as a fresh EntrySettings.
 */
package app.rtf;

class EntryInfo
{
	int type;
	String name;
	String value;
	String description;
	EntryTarget target;
	EntrySettings settings = new EntrySettings();
}
