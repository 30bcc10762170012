/*
 * Keeps three parallel collections for a document: list levels (StyleContext), lists (StyleRecord)
 * and picture bullet shapes. A level's index is its 1-based position, because nextLevelIndex
 * returns count plus one and getPreviousLevel reads position index minus one. A new list id is the
 * last list's id plus one. Levels from another document are brought in through resolveLevelCopy,
 * which fills the TranslationContext maps so that each source level, list and bullet shape is
 * copied once. copyFor rebuilds all three collections for a cloned document.
 */
package app.rtf;

import pdf.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents the collection of lists and list levels of a document.
 */
public class ListLevelList implements Cloneable, Iterable<StyleContext> {

    ListLevelList(DocumentBase origin) {
        this.document = origin;
    }

    /**
     * Returns the destination index for a source level, copying on first use. If the source index
     * is already mapped, the stored index is returned; if the source level is missing, the result
     * is 0. Otherwise the level is cloned under the next free index. Its list is either reused
     * through the list-id map or copied together with its linked styles and picture bullets. For
     * example, with two destination levels, a new source level 5 becomes level 3, and 5 to 3 is
     * recorded.
     */
    private int resolveLevelCopy(TranslationContext ctx, int srcLevelIndex, boolean makeList) {
        if (ctx.getCharacterIds().containsKey(srcLevelIndex))
            return (Integer) ctx.getCharacterIds().get(srcLevelIndex);

        // Looks up the entry at position srcLevelIndex minus one in the source document's levels.
        StyleContext srcLevel = ctx.getSourceLists().getPreviousLevel(srcLevelIndex);
        if (srcLevel == null)
            return 0;

        StyleContext dstLevel = srcLevel.cloneWith(document, nextLevelIndex());
        addLevel(dstLevel);
        // The mapping is recorded before the list is copied, so a later request for the same
        // source index returns 3 straight away instead of making another copy.
        ctx.getCharacterIds().put(srcLevelIndex, dstLevel.getLevel());

        if (ctx.getListIds().containsKey(srcLevel.getStyleIndex()))
            dstLevel.setStyleIndex((Integer) ctx.getListIds().get(srcLevel.getStyleIndex()));
        else {
            StyleRecord dstList = srcLevel.getStyle().copyWith(document, nextLevelId());
            addList(dstList);
            dstLevel.setStyleIndex(dstList.getOutlineLevel());
            ctx.getListIds().put(srcLevel.getStyleIndex(), dstLevel.getStyleIndex());

            // makeList is true only when the call comes through resolveLevel; appendLevel passes
            // false, so the numbering style is imported only on that path.
            if (makeList && srcLevel.getNumberingStyle() != null) {
                dstList.setStyleIndex(ctx.getTargetStyles().importStyle(ctx, srcLevel.getNumberingStyle()).getUniqueId());
            }

            ListLevels srcStyles = srcLevel.getStyle().getProperties();
            ListLevels dstStyles = dstLevel.getStyle().getProperties();
            // Pairs source and destination level properties by position, which requires the copied
            // list to have at least as many entries as the source.
            for (int i = 0; i < srcStyles.size(); i++) {
                ListLevel slevel = srcStyles.get(i);
                ListLevel dlevel = dstStyles.get(i);

                copyLinkedStyle(ctx, slevel, dlevel);
                copyBulletShape(ctx, slevel, dlevel);
            }
        }
        return dstLevel.getLevel();
    }

    private static void copyLinkedStyle(TranslationContext ctx, ListLevel slevel, ListLevel dlevel) {
        Style linkedStyle = slevel.getStyle();
        // Only a linked style of type 1 is imported through the bullet styles; any other type
        // clears the destination's linked style.
        if (linkedStyle != null)
            dlevel.setStyle(linkedStyle.getType() == 1 ? ctx.getTarget().getBulletStyles().importStyle(ctx, linkedStyle) : null);
    }

    private static void copyBulletShape(TranslationContext ctx, ListLevel slevel, ListLevel dlevel) {
        if (!slevel.hasPictureBullet())
            return;

        // The table-id map holds source shape id to destination shape id, so a bullet shape used
        // by several levels is copied and registered only once.
        if (ctx.getTableIds().containsKey(slevel.getShapeId()))
            dlevel.setShapeId((Integer) ctx.getTableIds().get(slevel.getShapeId()));
        else {
            ShapeObject oldShape = slevel.getBulletShape();
            ShapeObject newShape = (ShapeObject)ctx.getTarget().copyNode(oldShape, true);
            dlevel.setShapeId(ctx.getTargetLists().addBulletShape(newShape));
            ctx.getTableIds().put(slevel.getShapeId(), dlevel.getShapeId());
        }
    }

    private StyleRecord createList(int level, int id) {
        StyleRecord section = new StyleRecord(document, id, level, id);
        addList(section);
        return section;
    }

    int getListCount() {
        return lists.size();
    }

    int resolveLevel(TranslationContext ctx, int srcLevelIndex) {
        return resolveLevelCopy(ctx, srcLevelIndex, true);
    }

    void addLevel(StyleContext level) {
        ListUtils.append(this.levels, level);
    }

    void addList(StyleRecord section) {
        ListUtils.append(this.lists, section);
    }

    /**
     * Requires a parentless shape from this document, flags it as a picture bullet, and returns
     * the value from the append as the shape's id.
     */
    int addBulletShape(ShapeObject shape) {
        if (shape == null)
            throw new IllegalArgumentException("shape");

        if (shape.getParentNode() != null)
            throw new IllegalArgumentException("The picture bullet shape must have no parent node.");

        if (shape.getDocument() != document)
            throw new IllegalArgumentException("The picture bullet shape must belong to this document.");

        shape.setPictureBullet(true);
        return ListUtils.append(this.bulletShapes, shape);
    }

    /**
     * Starts from a field-for-field clone, then replaces each collection with a new ArrayList.
     * Levels keep their index and lists keep their id, so references between them still resolve in
     * the new document.
     */
    ListLevelList copyFor(DocumentBase newDoc) {
        ListLevelList cln = (ListLevelList)cloneList();
        cln.document = newDoc;
        cln.levels = new ArrayList();
        for (StyleContext level : (ArrayList<StyleContext>) this.levels)
            cln.addLevel(level.cloneWith(newDoc, level.getLevel()));

        cln.lists = new ArrayList();
        for (StyleRecord list : (ArrayList<StyleRecord>) this.lists)
            cln.addList(list.copyWith(newDoc, list.getOutlineLevel()));

        cln.bulletShapes = new ArrayList();
        for (ShapeObject shape : (ArrayList<ShapeObject>) this.bulletShapes) {
            ShapeObject clonedShape = (ShapeObject)shape.deepClone(true);
            // The shape is attached to the new document first, because addBulletShape rejects
            // shapes whose document differs from the list's document.
            clonedShape.attachTo(newDoc);
            cln.addBulletShape(clonedShape);
        }

        return cln;
    }

    public StyleContext appendLevel(StyleContext srcList) {
        if (srcList == null)
            throw new IllegalArgumentException("srcList");

        StyleContext dstLevel;
        // A source in the same document is cloned directly under a new level index and list id. A
        // source from another document goes through resolveLevelCopy, and the returned 1-based
        // index is turned into a level by getLevelOrLast. A result of 0 is clamped to the first
        // level.
        if (getDocument() == srcList.getDocument()) {
            dstLevel = srcList.cloneWith(document, nextLevelIndex());
            addLevel(dstLevel);

            StyleRecord dstList = srcList.getStyle().copyWith(getDocument(), nextLevelId());
            addList(dstList);

            dstLevel.setStyleIndex(dstList.getOutlineLevel());
        } else {
            int index = resolveLevelCopy(new TranslationContext(srcList.getDocument(), getDocument(), 0), srcList.getLevel(), false);
            dstLevel = getLevelOrLast(index);
        }

        dstLevel.getStyle().setStyleIndex(4095);
        return dstLevel;
    }

    int getBulletShapeCount() {
        return bulletShapes.size();
    }

    public int getLevelCount() {
        return levels.size();
    }

    public DocumentBase getDocument() {
        return document;
    }

    protected Object cloneList() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cne) {
            throw new IllegalStateException(cne);
        }
    }

    public StyleContext resolveLevelByIndex(int level) {
        return ListTemplates.createTemplate(this, level);
    }

    /**
     * A 1-based level outside 1 to the level count, including 0, yields null instead of throwing.
     */
    public StyleContext getPreviousLevel(int level) {
        int index = level - 1;
        if (index >= 0 && index < getLevelCount())
            return get(index);
        else
            return null;
    }

    public StyleContext get(int index) {
        return (StyleContext)levels.get(index);
    }

    /**
     * Never fails on an index. It creates a level with list type 2 when none exist, then clamps
     * the index: with three levels, styleIndex 7 gives the third level, and 0 or a negative value
     * gives the first.
     */
    StyleContext getLevelOrLast(int styleIndex) {
        if (getLevelCount() == 0)
            addNewLevel(2);

        int index = styleIndex - 1;
        if (index < 0)
            index = 0;
        else if (index >= getLevelCount())
            index = getLevelCount() - 1;
        
        return get(index);
    }

    @Override
    public Iterator iterator() {
        return levels.iterator();
    }

    StyleContext getLinkedLevel(int listLevel) {
        StyleContext level = getLevelOrLast(listLevel);
        // For a locked level, the level is taken from its numbering style's frame instead of the
        // level itself.
        return level.isLocked() ? level.getNumberingStyle().getFrame() : level;
    }

    StyleContext addNewLevel(int listType) {
        StyleRecord list = createList(listType, nextLevelId());
        StyleContext level = new StyleContext(document, nextLevelIndex());
        level.setStyleIndex(list.getOutlineLevel());
        addLevel(level);
        return level;
    }

    StyleRecord getList(int index) {
        return (StyleRecord)lists.get(index);
    }

    /**
     * Returns the list with that id if one exists, otherwise the first list. A new list of type 2
     * with the given id is created only when the collection is empty.
     */
    StyleRecord getOrCreateList(int listId) {
        int index = indexOfList(listId);
        if (index >= 0)
            return getList(index);

        if (getListCount() > 0)
            return getList(0);

        return createList(2, listId);
    }

    int indexOfList(int listId) {
        for (int i = 0; i < getListCount(); i++)
            if (getList(i).getOutlineLevel() == listId)
                return i;

        return -1;
    }

    ShapeObject getBulletShape(int shapeId) {
        return (ShapeObject)bulletShapes.get(shapeId);
    }

    /**
     * For lists whose ids are 1 then 5 in that order, this returns 6; with no lists it returns 1.
     */
    private int nextLevelId() {
        return (getListCount() > 0 ? getList(getListCount() - 1).getOutlineLevel() : 0) + 1;
    }

    private int nextLevelIndex() {
        return getLevelCount() + 1;
    }

    private ArrayList levels = new ArrayList();
    private ArrayList lists = new ArrayList();
    private ArrayList bulletShapes = new ArrayList();
    private DocumentBase document;
}
