/*
 * Repeats a region of document nodes once for each data record in a mail merge. The constructor
 * finds the region's first and last sibling nodes from its start and end fields. merge stores the
 * data source and reader. On the first record it detaches those nodes as a template. For each
 * record it inserts deep clones where the region was and queues the clones in a LayoutPipeline.
 * The pipeline calls back into evaluate, evaluateToObject, indexOf and visit. Nested regions are
 * merged from child sources when setLevel reports level 1.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;

class MailMergeRegion implements NodeEvaluator, ItemHandler
{
  /**
   * startNode and endNode share one parent; for a region across cells both hold the same table
   * row.
   */
  private Attribute2 startNode;

  private Attribute2 endNode;

  private EventDispatcher dataSource;

  private MergeDataSource dataReader;

  private boolean nested;

  /**
   * Zero-based index of the current record; merge starts it at -1 so the first successful moveNext
   * makes it 0.
   */
  private int recordCount;

  /**
   * Set once a record-advance field finds no more records; evaluate and evaluateToObject then
   * return null for every field.
   */
  private boolean stopped;

  /**
   * Replaced with a fresh tracker for each record's batch in mergeNodes; processNested reads the
   * regions it collected.
   */
  private MailMergeTracker pendingRecords;

  private ParentNode parentComposite;

  /**
   * The sibling that follows the region; clones are inserted before it, and null means they are
   * appended after the parent's last child.
   */
  private Attribute2 currentNode;

  /**
   * True when the region ran to the end of a node-type-3 parent, in which case a placeholder
   * paragraph was added that finishMerge removes.
   */
  private boolean wrapped;

  /**
   * The detached template nodes, in document order, cloned once for each record.
   */
  private ArrayList nodes = new ArrayList<>();

  private String regionName;

  private Field startMarker;

  private Field endMarker;

  MailMergeRegion(String name, Field startField, Field endField)
  {
    regionName = name;

    // Throws IllegalStateException before any field is stored when the markers are not placed as
    // setRegionBounds requires.
    setRegionBounds(startField, endField);

    startMarker = startField;
    endMarker = endField;
  }

  private void setRegionBounds(Field startField, Field endField)
  {
    Attribute2 start,
            end;

    // Both marker fields must start inside a node-type-8 block; otherwise no region can be formed.
    if (startField.getStart().getParentBlock().getNodeType() != 8
         || endField.getStart().getParentBlock().getNodeType() != 8 )
      throw new IllegalStateException(
              "Mail merge region start and end should be inside paragraphs.");

    start = (ParagraphElement) startField.getStart().getParentBlock();
    end = (ParagraphElement) endField.getStart().getParentBlock();
    ParentNode parentA = start.getParentBlock();
    ParentNode parentB = end.getParentBlock();

    // Paragraphs with one parent bound the region directly. Otherwise the two parents must both be
    // node type 7 and share a grandparent, and the region becomes that row. Any other layout
    // throws.
    if (parentA == parentB )
    {
      boolean legacy;
      boolean hasEmptyPara;

      legacy = startField.getDocument2().getStyleResolver().isLegacyMode();

      hasEmptyPara = ((ParagraphElement) start).getLastChild2() == startField.getEnd();

      // In legacy mode, a start paragraph whose last child is the start field's end stays outside
      // the region, which begins at the next sibling.
      if (legacy && hasEmptyPara)
        start = start.getNextSibling();

      hasEmptyPara = ((ParagraphElement) end).getFirstChild2() == endField.getStart();

      // Likewise, an end paragraph that begins with the end field stays outside, and the region
      // ends at the previous sibling.
      if (legacy && hasEmptyPara)
        end = end.getPreviousSibling();

      this.startNode = start;
      this.endNode = end;
    }
    else
      if (start.getParentBlock().getNodeType() == 7
           && end.getParentBlock().getNodeType() == 7
           && start.getParentBlock().getParentBlock() == end.getParentBlock()
                                                             .getParentBlock() )
      {
        // Regions spanning cells cover the whole table row.
        this.startNode = ((ParagraphElement) start).getElementNode().getParentRow();
        // With start and end the same row, collectRegion's loop stops after that single node.
        this.endNode = this.startNode;
      }
      else
        throw new IllegalStateException(
                MessageFormatter.format(
                        "Mail merge region '{0}' is badly formed. TableStart "
                        + "and TableEnd should be in the same section, same "
                        + "table row or same table cell.",
                        new Object[] { regionName }));
  }

  /**
   * Removes the field's result, and with paragraph cleanup on also removes the marker's enclosing
   * paragraph if that leaves it with no children. The paragraph is looked up before the result is
   * removed.
   */
  private void removeEmptyMarker(Field field, CountedRecord marker)
  {
    boolean isCurrent;
    ParagraphElement para;
    isCurrent = dataSource.isCleanupParagraphs();

    if (isCurrent)
      para = ColorModels.tryCast(marker.getParentNode(),
          ParagraphElement.class);
    else
      para = null;

    field.removeResult();

    if (para != null && para.childNodes().getCount() == 0 )
      para.remove();
  }

  private void mergeNodes(ArrayList nodeList, LayoutPipeline pipe)
      throws Exception
  {
    pendingRecords = new MailMergeTracker(true);

    // The pipeline is reset to a tree built only from this record's clones.
    pipe.reset(TreeBuilder.buildFromList(nodeList, false));
  }

  /**
   * Returns a replacement MergeField only when field conversion is enabled and the field is a
   * PropertySource that can convert. Null means the field is kept as is.
   */
  private Field toMergeField(Field field)
  {
    boolean convertFields;
    PropertySource source;
    convertFields = dataSource.isConvertFields();

    if (!convertFields)
      return null;

    source = ColorModels.tryCast(field,
        PropertySource.class);

    if (source == null)
      return null;

    if (!source.hasContent())
      return null;

    return MergeField.create(source);
  }

  /**
   * Must run before any clone is inserted: it removes the marker results and then detaches
   * startNode through endNode into the template list. It throws if the sibling chain ends before
   * endNode.
   */
  private void collectRegion()
  {
    prepareMarkers();
    this.parentComposite = startNode.getParentNode();
    this.currentNode = startNode;

    Attribute2 node;

    do
    {
      node = this.currentNode;

      if (node == null)
        throw new IllegalStateException(
                "Unexpected end of children nodes reached.");

      this.currentNode = node.getNextSibling();
      node.remove();
      ListUtils.append(nodes, node);
    }
    while (node != endNode);

    // The placeholder gives insertRecordNodes a fixed insertion point when nothing followed the
    // region inside a node-type-3 parent.
    this.wrapped = this.parentComposite.getNodeType() == 3
                   && this.currentNode == null;

    if (this.wrapped )
    {
      this.currentNode = new ParagraphElement(this.parentComposite
                                 .getDocument() );

      // Appended as the last child, so every record's clones go in before it and stay in record
      // order.
      this.parentComposite.insertAfter(this.currentNode, this.parentComposite
                            .getLastChild2() );
    }
  }

  /**
   * A field is left alone when it is locked, when the tracker reports it inside a nested region,
   * or when it is a type-59 MergeField marking a table start or end.
   */
  private boolean isNodeSkipped(Field field)
  {
    if (field.isLocked())
      return true;

    if (pendingRecords.inRegion())
      return true;

    if (field.getFieldType() == 59)
    {
      MergeField image;
      image = (MergeField) field;

      if (image.isTableStart() || image
                                       .isTableEnd() )
        return true;
    }

    return false;
  }

  private void prepareMarkers()
  {
    Field start;

    start = startMarker;

    // A null start marker means no marker results are removed at all.
    if (start != null )
    {
      Field end;
      end = endMarker;
      removeEmptyMarker(start, start.getStart());
      removeEmptyMarker(end, end.getEnd());
    }
  }

  private void runMerge() throws Exception
  {
    LayoutPipeline pipe;
    boolean isNew;
    pipe = new LayoutPipeline();
    // This region is registered both as handler and as filter, so the pipeline sends field
    // evaluation and node decisions back here.
    pipe.addHandler(this);
    pipe.addFilter(this);
    isNew = false;

    while (dataReader.moveNext() )
    {
      if (!isNew )
      {
        isNew = true;
        // The template is detached only when at least one record exists, so an empty source leaves
        // the document untouched at this point.
        collectRegion();
      }

      // With three records recordCount goes 0, 1, 2, and merge returns 3; each pass clones the
      // template again.
      recordCount++;
      mergeNodes(insertRecordNodes(), pipe);
    }

    pipe.runPhases();

    // With no records the region is removed only when the data source asks for unused regions to
    // be cleaned up; the template was never detached in that case.
    if (isNew )
      finishMerge();
    else
      if (dataSource.isCleanupUnusedRegions() )
        removeRegionNodes();
  }

  private void processNested() throws Exception
  {
    if (nested )
    {
      pendingRecords.validate();

      // Each nested region is merged with the child source named after it, and regions without a
      // child source are left as they are.
      for (MailMergeRegion region : (Iterable<MailMergeRegion>) pendingRecords.getRegions())
      {
        MergeDataSource child;
        child = dataReader.getChildSource(region.getRegionName());

        if (child != null )
          region.merge(dataSource, child, true);
      }
    }
  }

  private void advanceRecord()
  {
    if (dataReader.moveNext() )
      recordCount++;
    else
      stopped = true;
  }

  /**
   * Clones each template node in order and inserts it before currentNode, so each record's copy
   * follows the one before it. Returns the clones for the pipeline.
   */
  private ArrayList insertRecordNodes()
  {
    ArrayList result;
    result = new ArrayList<>();

    for (Iterator iterator = nodes.iterator(); iterator.hasNext();)
    {
      Attribute2 copy;
      copy = ((Attribute2) iterator.next()).deepClone(true);

      if (this.currentNode != null )
        this.parentComposite.insertBefore(copy, this.currentNode);
      else
        parentComposite.insertAfter(copy, parentComposite
                                                        .getLastChild2());

      ListUtils.append(result, copy);
    }

    return result;
  }

  private void finishMerge()
  {
    if (wrapped )
    {
      // Removes the placeholder paragraph and refreshes its parent, which must be a TextRunNode
      // for the cast to succeed.
      this.currentNode.remove();
      ((TextRunNode) this.parentComposite).refresh();
    }
  }

  /**
   * Used only when there are no records: it clears the marker results and removes the siblings
   * from startNode through endNode, throwing if the chain ends first.
   */
  private void removeRegionNodes()
  {
    prepareMarkers();
    Attribute2 startOfRange = startNode;
    Attribute2 endOfRange = endNode;

    Attribute2 node = startOfRange;

    while (true)
    {
      Attribute2 next = node.getNextSibling();
      node.remove();

      if (node == endOfRange)
        return;

      if (next == null)
        throw new IllegalStateException(
                "Unexpected end of children nodes reached.");

      node = next;
    }
  }

  @Override
  public int indexOf(NodeHolder holder)
  {
    Field field;
    field = holder.getNode();

    // Returns 1 when the tracker takes the field and the holder's flag is set, 2 when the field is
    // to be skipped, and otherwise 0, after swapping in a converted MergeField where toMergeField
    // supplies one.
    if (pendingRecords.handleNode(field)
         && holder.getFlag() )
    {
      return 1;
    }

    if (isNodeSkipped(field))
      return 2;

    field = toMergeField(field);

    if (field != null )
      holder.setNode(field);

    return 0;
  }

  /**
   * Returns the number of records merged, which is 0 when the reader has none.
   */
  int merge(EventDispatcher source, MergeDataSource dataReader,
      boolean nested) throws Exception
  {
    this.dataSource = source;
    this.dataReader = dataReader;
    this.nested = nested;
    this.recordCount = -1;
    this.stopped = false;

    runMerge();

    return recordCount + 1;
  }

  @Override
  public Expression evaluate(Field field) throws Exception
  {
    int fieldType;

    if (this.stopped)
      return null;

    fieldType = field.getFieldType();

    switch (fieldType)
    {
      // Type 41 always advances to the next record, setting stopped when none is left.
      case 41:
        advanceRecord();
        return new RootLevel();

      case 42:
        Expression result;
        result = ((NextRecordIfNode) field).evaluateCondition();

        if (!result.isBoolean() && result.asBoolean())
          advanceRecord();

        return result;

      // Types 75 and 44 give the one-based record number; recordCount 0 yields 1.
      case 75:
      case 44:
        return new IntValue(this.recordCount + 1);

      default:
        return null;
    }
  }

  Attribute2 getStartNode()
  {
    return startNode;
  }

  @Override
  public void setLevel(int level) throws Exception
  {
    // Nested regions are merged only on level 1.
    if (level == 1)
      processNested();
  }

  /**
   * Resolves the field's text through the dispatcher and asks the reader for a value through a
   * one-element holder. It builds a FieldValue carrying the current record index, dispatches it to
   * the handlers, and returns it in out[0]. The result tells whether the reader knew the name.
   */
  boolean matchField(MergeField image, FieldValue[] out)
  {
    EventDispatcher dispatcher;
    boolean result;
    String fieldName;
    Object fieldValue;
    dispatcher = this.dataSource;
    fieldName = image.getText();
    fieldName = dispatcher.resolveName(fieldName);
    Object[] valueHolder = new Object[] { null };
    result = this.dataReader.tryResolve(fieldName, valueHolder);
    fieldValue = valueHolder[0];

    out[0] = new FieldValue(this.dataSource.getContext(),
        dataReader.getTableName(), this.recordCount, image,
        fieldName, image.getText(), fieldValue);

    dispatcher.dispatch(out[0]);

    return result;
  }

  boolean matchFieldLegacy(MergeField image, StreamImage[] list)
  {
    EventDispatcher dispatcher;
    boolean flag;
    String fieldName;
    Object value;
    dispatcher = this.dataSource;
    fieldName = image.getText();
    fieldName = dispatcher.resolveName(fieldName);
    Object[] valueHolder = new Object[] { null };
    flag = this.dataReader.tryResolve(fieldName, valueHolder);
    value = valueHolder[0];

    list[0] = new StreamImage(this.dataSource.getContext(),
        this.dataReader.getTableName(), this.recordCount, image,
        fieldName, image.getText(), value);

    dispatcher.dispatch(list[0]);

    return flag;
  }

  /**
   * matchFieldLegacy for an image field, with the merged value handed back through out[0]: the
   * field's name and value, and the stream or decoded image the merge handlers supplied.
   */
  boolean matchImageField(MergeField image, ImageFieldValue[] out)
  {
    StreamImage[] list = new StreamImage[] { null };
    boolean flag = this.matchFieldLegacy(image, list);
    out[0] = new ImageFieldValue(list[0].getName(), list[0].getValue());
    if (list[0].hasStream())
      out[0].setStream((pdf.ByteBuffer2) list[0].openStream());
    out[0].setImage(list[0].getImage());
    return flag;
  }

  Attribute2 getEndNode()
  {
    return endNode;
  }

  @Override
  public Object evaluateToObject(Field field)
  {
    int fieldType;

    if (this.stopped)
      return null;

    // Every MergeField evaluates to this region itself.
    if (field instanceof MergeField)
      return this;

    fieldType = field.getFieldType();

    switch (fieldType)
    {
      case 94:
        return this.dataReader;

      case 93:
        return this.dataReader;

      default:
        return null;
    }
  }

  /**
   * With paragraph cleanup on, a type-59 field whose styles node has no last child has that node
   * removed.
   */
  @Override
  public void visit(NodeHolder holder)
  {
    boolean isCurrent;
    isCurrent = dataSource.isCleanupParagraphs();

    if (!isCurrent)
      return;

    if (holder.getNode().getFieldType() != 59)
      return;

    if (holder.getStyles().hasLastChild() )
      return;

    holder.getStyles().remove();
  }

  String getRegionName()
  {
    return regionName;
  }
}
