/*
 * Keeps four related tables whose positions and sizes are stored in FileInformationBlock fields,
 * plus a map from each added CustomXmlNode to its index in the strings table. addItem stores a
 * ListLevelRecord and a FontInfo entry whose names are interned in fonts. updateItem looks up the
 * index saved by addItem for the same node, so it must come after addItem. getEntry rebuilds an
 * ImportedItem from the tables, and merge uses it to copy another set's entries.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

// Tables of custom XML node records together with their names and attributes
class DocTableSet
{
    private RtfDocumentBuilder strings;
    private ObjectList levels;
    private EntryList fonts;
    private ValueFactory listTable;
    private HashMap idMap;

    DocTableSet()
    {
        strings = new RtfDocumentBuilder();
        listTable = new ValueFactory();
        idMap = new HashMap();
        levels = new ObjectList();
        fonts = new EntryList();
    }

    DocTableSet(FileInformationBlock fib, BinaryReader reader)
    {
        this();

        int count = fib.entry137Second;
        // A zero item count means nothing was saved, so all four tables stay empty.
        if (count == 0)
            return;

        levels.readItems(reader, fib.entry137First, count);
        fonts.appendRepeated(reader, fib.entry136First, fib.entry136Second);
        strings.readPlcf(reader, fib.entry138First, fib.entry138Second);
        listTable.readPlcf(reader, fib.entry139First, fib.entry139Second);
    }

    private void addEntry(String text, String url, int level, String type, AttributeList attrs)
    {
        // internString gives the fonts entry for this text; the primary and secondary name indexes
        // are then taken within that entry.
        int index = fonts.internString(text);
        TocField complexField = fonts.get(index);
        int flags = complexField.indexOfPrimary(url);
        FontInfo item = new FontInfo(ImportedItem.markupLevel(level), index, flags, type);

        for (SmartTagProperty attr : attrs)
        {
            index = fonts.internString(attr.getUri());
            complexField = fonts.get(index);
            flags = complexField.indexOfSecondary(attr.getName());
            StringRecord entry = new StringRecord(index, flags, attr.getValue());
            ListUtils.append(item.getEntries(), entry);
        }

        levels.addItem(item);
    }

    int size()
    {
        return levels.size();
    }

    void write(FileInformationBlock fib, BinaryWriter writer)
    {
        if (size() == 0)
            return;

        // Each table's start offset goes into a First field and the value its write returns into
        // the matching Second field, the same slots the reading constructor uses.
        fib.entry137First = (int)writer.getOutput().position();
        fib.entry137Second = levels.writeItems(writer);
        fib.entry136First = (int)writer.getOutput().position();
        fib.entry136Second = fonts.writeTo(writer);
        fib.entry138First = (int)writer.getOutput().position();
        fib.entry138Second = strings.write(writer);
        fib.entry139First = (int)writer.getOutput().position();
        fib.entry139Second = listTable.write(writer);
    }

    void shift(int position)
    {
        if (levels.size() == 0)
            return;

        strings.shift(position);
        listTable.shift(position);

        strings.appendNode(listTable);
        listTable.dispatch(strings);
    }

    // Adds specific item to table list
    void addItem(int index, CustomXmlNode item)
    {
        ListLevelRecord record = new ListLevelRecord();
        // idMap keeps the index returned by strings, not the caller's index, for updateItem.
        index = strings.addEntry(index, record);
        idMap.put(item, index);

        addEntry(item.getUri(), item.buildText(), item.getLevel(), item.getPlaceholder(), 
            item.getBinding());
    }

    void merge(DocTableSet other, int position)
    {
        if (other.size() == 0)
            return;

        strings.mergeShifted(other.strings, position);
        listTable.mergeShifted(other.listTable, position);

        // Entries are rebuilt through getEntry and added again, so their name indexes point into
        // this set's fonts rather than the other's.
        for (int i = 0; i < other.size(); i++)
        {
            ImportedItem item = other.getEntry(i);
            addEntry(item.getMarkup(), item.getLabel(), item.getLevel(), item.getAltText(), 
                item.getStyles());
        }
    }

    ImportedItem getEntry(int index)
    {
        FontInfo info = levels.getItem(index);
        // The FontInfo version selects the fonts entry and its flags pick the primary name; each
        // StringRecord's id and flags pick a secondary name the same way.
        TocField table = fonts.get(info.getVersion());

        ImportedItem owner = new ImportedItem(info.getSize(), 
            (String)table.getPrimaryNames().get(info.getFlags()),
            info.getName(), table.getPrefix());

        for (StringRecord item : (ArrayList<StringRecord>)info.getEntries())
        {
            table = fonts.get(item.getId());
            owner.getStyles().addAttribute(new SmartTagProperty(
                (String)table.getSecondaryNames().get(item.getFlags()),
                table.getPrefix(), item.getText()));
        }

        return owner;
    }

    void updateItem(int index, CustomXmlNode item)
    {
        // For a node never passed to addItem the lookup is null, and unboxing it throws
        // NullPointerException.
        int nodeID = (Integer)idMap.get(item);
        Measure measure = new Measure();
        measure.setCount(nodeID);
        // The index the list table returns becomes the level of the ListLevelRecord created by
        // addItem, which links the two tables.
        index = listTable.addEntry(index, measure);
        ((ListLevelRecord)strings.getObject(nodeID)).setLevel(index);
    }
}
