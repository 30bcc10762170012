/*
 * Collects standalone drawing shapes into two lists and numbers them in one of three layer
 * schemes, chosen by which number method the caller calls. Each scheme sorts a list with
 * PositionComparator and writes setLayerIndex on its shapes. The two lists are numbered
 * independently, so both start from the same base. The builder also holds the owner document,
 * reader, label and format context, and reports pending and embedded items by whether its two
 * DirectoryStorage lists are non-empty.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import pdf.ByteStream;
import pdf.NameKeyedMap;
import pdf.DirectoryStorage;
import pdf.ListUtils;

class ListBuilder
{
    HashMap nameIndex;
    HashMap idIndex;
    boolean dirty;
    boolean locked;
    boolean linked;
    /**
     * Set when the document is saved as a master document, whose subdocuments stand in it only as
     * links; the binary writer then leaves out the marks of the header stories.
     */
    boolean masterDocument;
    DirectoryStorage firstList;
    DirectoryStorage secondList;
    NameKeyedMap ordering;
    NameKeyedMap numbering;
    NameKeyedMap lookup;
    String label;
    private ArrayList mainItems;
    private ArrayList altItems;
    Document2 owner;
    ByteStream reader;
    FileFormat context;
    Map entries;
    
    ListBuilder(final Document2 owner, final ByteStream reader, final String label, final FileFormat context) {
        this.firstList = new DirectoryStorage();
        this.secondList = new DirectoryStorage();
        this.ordering = new NameKeyedMap();
        this.numbering = new NameKeyedMap();
        this.lookup = new NameKeyedMap();
        this.nameIndex = new HashMap();
        this.idIndex = new HashMap();
        this.mainItems = new ArrayList();
        this.altItems = new ArrayList();
        this.owner = owner;
        this.reader = reader;
        this.label = label;
        this.context = context;
    }
    
    /**
     * true picks altItems, false picks mainItems.
     */
    private ArrayList select(final boolean b) {
        return b ? this.altItems : this.mainItems;
    }
    
    // shapes in front count up from 1, shapes behind text get negative indexes
    private static void numberItems(final ArrayList list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, new PositionComparator());
        // Example, in sorted order: front shapes A and B, behind shapes C, D and E. The first pass
        // gives A 1 and B 2 and counts n = 3. The second pass starts at -3, so C, D and E get -3,
        // -2 and -1. Shapes visible at start are skipped and keep whatever index they had.
        int frontIndex = 1;
        int n = 0;
        for (DrawingShape drawingShape : (ArrayList<DrawingShape>) list) {
            if (drawingShape.isVisibleAtStart()) {
                continue;
            }
            if (!drawingShape.isBehindText()) {
                drawingShape.setLayerIndex(frontIndex++);
            }
            else {
                ++n;
            }
        }
        int n2 = -n;
        for (final DrawingShape drawingShape2 : (ArrayList<DrawingShape>) list) {
            if (drawingShape2.isVisibleAtStart()) {
                continue;
            }
            if (!drawingShape2.isBehindText()) {
                continue;
            }
            drawingShape2.setLayerIndex(n2++);
        }
    }
    
    private static void assignHighOffsets(final ArrayList list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, new PositionComparator());
        // Front shapes get 251658240 plus steps of 1024, and behind shapes continue the same
        // counter from -251658240. With two front shapes and one behind shape: 251658240,
        // 251659264, then -251658240 + 2048 = -251656192.
        int n = 0;
        for (final DrawingShape drawingShape : (ArrayList<DrawingShape>) list) {
            if (drawingShape.isVisibleAtStart()) {
                continue;
            }
            if (drawingShape.isBehindText()) {
                continue;
            }
            drawingShape.setLayerIndex(251658240 + n);
            n += 1024;
        }
        for (final DrawingShape drawingShape2 : (ArrayList<DrawingShape>) list) {
            if (drawingShape2.isVisibleAtStart()) {
                continue;
            }
            if (!drawingShape2.isBehindText()) {
                continue;
            }
            drawingShape2.setLayerIndex(-251658240 + n);
            n += 1024;
        }
    }
    
    /**
     * Counts from 0. Shapes visible at start are numbered only if isOrdinaryShape.
     */
    private static void assignSequence(final ArrayList list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, new PositionComparator());
        int index = 0;
        for (final DrawingShape drawingShape : (ArrayList<DrawingShape>) list) {
            // Skipped shapes use up no index, so the numbers stay consecutive.
            if (drawingShape.isVisibleAtStart() && !drawingShape.isOrdinaryShape()) {
                continue;
            }
            drawingShape.setLayerIndex(index++);
        }
    }
    
    void addItem(final DrawingShape drawingShape, final boolean b) {
        // Shapes that are not standalone are dropped without notice and never numbered.
        if (drawingShape.isStandalone()) {
            ListUtils.append(this.select(b), drawingShape);
        }
    }
    
    /**
     * Depends only on secondList; firstList is what hasOleObjects checks.
     */
    boolean hasPending() {
        return this.secondList.size() > 0;
    }
    
    void numberNormal() {
        numberItems(this.mainItems);
        numberItems(this.altItems);
    }
    
    void numberSpecial() {
        assignHighOffsets(this.mainItems);
        assignHighOffsets(this.altItems);
    }
    
    void numberSequential() {
        assignSequence(this.mainItems);
        assignSequence(this.altItems);
    }
    
    /**
     * Forwards the format id of the context given to the constructor.
     */
    int getVersion() {
        return this.context.getFormatId();
    }

    /**
     * True once an embedded object has been registered in the first list, which holds every
     * embedding.
     */
    boolean hasOleObjects() {
        return this.firstList.size() > 0;
    }
}
