/*
 * Keeps the document's font entries in index order and turns font names into those indices.
 * indexByName maps primary names and altIndex alternate names, both case-insensitively, to
 * positions in fonts. names receives every name passed to add, merges and empty names included,
 * and is what nameAt reads. Each add clears the cached table of embedded font data, which getTable
 * rebuilds on next use.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import pdf.ByteArrayStreamSource;
import pdf.CaseInsensitiveMaps;
import pdf.ColorModels;
import pdf.SortedKeyMap;
import pdf.DataSourceBase;
import pdf.ListUtils;
import pdf.ResolvedValueProvider;
import pdf.StringUtil;

public class FontList implements Iterable<StyleSettings> {

    private ArrayList fonts;
    private Map indexByName;
    private ArrayList names;

    /**
     * The first index recorded for an alternate name is kept; a later font with the same alternate
     * name does not replace it.
     */
    private Map altIndex;
    private ResolvedValueProvider cachedTable;

    FontList() {
        this.clear();
    }

    /**
     * Finds the installed fonts that this list's fonts are drawn with; the shared registry unless
     * one is set.
     */
    private pdf.FontFinder fontFinder = pdf.FontRegistry.getInstance();

    pdf.FontFinder getFontFinder() {
        return this.fontFinder;
    }

    void setFontFinder(pdf.FontFinder fontFinder) {
        this.fontFinder = fontFinder;
    }

    /**
     * The old list is saved before clear replaces it, so each entry is read by its former index
     * while it is re-added under a new one. For example, keys 0 then 2 over fonts A, B, C leave A
     * at index 0 and C at index 1.
     */
    private void addFromIndices(SortedKeyMap indices) {
        ArrayList list = this.fonts;
        this.clear();

        for (Integer integer : (Iterable<Integer>) indices.keys()) {
            this.add((StyleSettings) list.get(integer.intValue()));
        }
    }

    private void addNames(ArrayList list) {
        for (String name : (ArrayList<String>) list) {
            this.add(new StyleSettings(name));
        }
    }

    /**
     * Known names, primary or alternate, put their font index into pp1 as a key; unknown names go
     * to list in sorted order, to become new fonts.
     */
    private void collectFonts(Map map, ArrayList list, SortedKeyMap pp1) {
        ArrayList sortedNames = new ArrayList();

        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            String str = (String) iterator.next();
            ListUtils.append(sortedNames, (Object) str);
        }

        Collections.sort(sortedNames);

        for (String entry : (ArrayList<String>) sortedNames) {
            Object index = this.indexByName.get(entry);
            index = index != null ? index : this.altIndex.get(entry);

            if (index != null) {
                pp1.put(index, null);
            } else {
                ListUtils.append(list, (Object) entry);
            }
        }
    }

    private void clear() {
        this.fonts = new ArrayList();
        this.names = new ArrayList();
        this.indexByName = CaseInsensitiveMaps.caseInsensitiveMap();
        this.altIndex = CaseInsensitiveMaps.caseInsensitiveMap();
    }

    /**
     * Gathers the data of non-null cells in slot 1 of each font whose group flag is set, in list
     * order. If no font has any, the provider is built over an empty array.
     */
    private void buildTable() {
        ArrayList sources = new ArrayList();

        for (StyleSettings font : this) {
            if (!font.getGroup()) {
                continue;
            }

            FontData[] ranges = font.getCells(1);

            if (ranges == null) {
                continue;
            }

            for (int j = 0; j < ranges.length; j++) {
                FontData source = ranges[j];

                if ((source == null) || (source.getData() == null)) {
                    continue;
                }

                ListUtils.append(sources, new ByteArrayStreamSource(source.getData()));
            }
        }

        this.cachedTable = new ResolvedValueProvider(ColorModels.cast(ListUtils.toTypedArray(sources, DataSourceBase.class), DataSourceBase[].class));
    }

    /**
     * Returns the entry's index, and a known name merges into its existing entry. An empty name
     * stores no entry and returns 0, yet the name still goes into names and its alternate names
     * are tied to index 0.
     */
    int add(StyleSettings style) {
        int insertIndex = 0;

        if (this.contains(style.getType())) {
            insertIndex = ((Integer) this.indexByName.get(style.getType())).intValue();
            ((StyleSettings) this.fonts.get(insertIndex)).mergeFrom(style);
        } else if (StringUtil.hasText(style.getType())) {
            insertIndex = ListUtils.append(this.fonts, style.copy());
            this.indexByName.put(style.getType(), insertIndex);
        }

        ListUtils.append(this.names, style.getType());

        for (String value : (ArrayList<String>) style.getCustomStyleNameList()) {
            if (!this.altIndex.containsKey(value)) {
                this.altIndex.put(value, insertIndex);
            }
        }

        this.cachedTable = null;
        return insertIndex;
    }

    FontList copy() {
        FontList otherFontList = new FontList();
        otherFontList.addAll(this);
        return otherFontList;
    }

    void addAll(FontList fontList) {
        for (StyleSettings style : fontList) {
            this.add(style);
        }
    }

    /**
     * Afterwards only the fonts named in map remain, renumbered from 0, followed by new entries
     * for the unknown names; any index handed out earlier no longer holds.
     */
    void addAllFrom(Map map) {
        ArrayList list = new ArrayList();
        SortedKeyMap list2 = new SortedKeyMap();

        this.collectFonts(map, list, list2);
        this.addFromIndices(list2);
        this.addNames(list);
    }

    public boolean contains(String name) {
        return this.indexByName.containsKey(name);
    }

    /**
     * Also tries alternate names, and adds an unknown name as a new entry whose index is returned.
     */
    int indexOf(String fontName) {
        Object index = this.indexByName.get(fontName);
        index = index != null ? index : this.altIndex.get(fontName);

        if (index != null) {
            return ((Integer) index).intValue();
        }

        return this.add(new StyleSettings(fontName));
    }

    ResolvedValueProvider getTable() {
        if (this.cachedTable == null) {
            this.buildTable();
        }

        return this.cachedTable;
    }

    public int size() {
        return this.fonts.size();
    }

    public StyleSettings findByName(String name) {
        Object index = this.indexByName.get(name);
        return index != null ? this.get(((Integer) index).intValue()) : null;
    }

    /**
     * An empty list first gets a Times New Roman entry, so there is a name to return. An index
     * outside names falls back to 0; for example, names Arial and Calibri with index 5 give Arial.
     */
    String nameAt(int index) {
        if (this.fonts.size() == 0) {
            this.add(new StyleSettings("Times New Roman"));
        }

        int k = 0;

        if (index >= 0 && index < this.names.size()) {
            k = index;
        }

        return (String) this.names.get(k);
    }

    public StyleSettings get(int i) {
        return (StyleSettings) this.fonts.get(i);
    }

    @Override
    public Iterator<StyleSettings> iterator() {
        return this.fonts.iterator();
    }
}
