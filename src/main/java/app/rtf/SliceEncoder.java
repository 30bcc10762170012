/*
 * Translates table-row property sets between a binary opcode stream and StyleProperties objects,
 * in both directions. On the read side, accept decodes one group-5 opcode at a time from a
 * BinaryReader, storing values on the current `writer` properties or handing cell-level opcodes to
 * the TableSprms helper; initSlice starts such a parse by passing a style's bytes to the
 * SprmParser built over this object. On the write side, encodeSliceData stores offsets and a
 * reorder flag in fields and calls the inherited render, which returns through writeContent to one
 * of two fixed opcode sequences. encodeLine runs both sequences for one line and frames them in a
 * length-prefixed record, and encodeStyle writes a style's properties plus one group per
 * condition.
 */
package app.rtf;

import java.util.Comparator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

/**
 * Per-call state lives in fields: offsets, the reorder flag, slice state, skip flags and the
 * accumulator. A value set by one call is read by a later one, so calls for different lines must
 * not interleave on one instance.
 */
class SliceEncoder
  extends RtfPropertyWriter
  implements RangeListener, RangeFilter
{
  /**
   * Set by encodeSliceData; the reorder sequence adds it into the 38401 value, and both sequences
   * pass it with offsetY to writeCellPositions.
   */
  private int offsetX;
  private int offsetY;
  /**
   * Compared against 193 and 257 while reading; at 257 and above isHighProfile holds.
   */
  private int codecLevel;
  /**
   * Running value that readCellBoundaries updates through a one-element array; it becomes the left
   * indent at levels up to 193 and the base width in writeContentIfDirty.
   */
  private int accumulator;
  /**
   * Set by encodeLine from table-look bits 0x200 or 0x400; when true, the line's own properties
   * are rendered instead of their owner, and shouldSkip is false.
   */
  private boolean hasSkipFlags;
  /**
   * Selects writeSliceElementsAlt over writeSliceElements in writeContent.
   */
  private boolean useReorder;
  /**
   * The properties given to encodeSliceData before any owner substitution; the reorder sequence
   * takes its shading cell list from here.
   */
  private StyleProperties sliceState;
  private TableSprms writer2;
  /**
   * Only its comparison with 1 matters, in writeContentIfDirty.
   */
  private int sliceIndex;
  private SprmParser headerWriter;

  /**
   * The ascending order drives the 54831 groups in the reorder sequence; the descending one sorts
   * the 54836 runs in encodeStyle.
   */
  private static Comparator ascendingOrder = new CellOrderComparator();
  private static Comparator descendingOrder = new ItemOrderComparator();

  /**
   * The SprmParser receives this object and the source reader; codecLevel gates several read cases
   * in accept.
   */
  SliceEncoder(BinaryReader src, NameTable nt, int level)
  {
    super(nt);
    headerWriter = new SprmParser(this, src);
    codecLevel = level;
    writer2 = new TableSprms();
  }

  private void encodeOption(int opt, boolean enable)
  {
    // The compact family holds format B borders and the other format A, as writeBorders writes them.
    if (enable) writeBorderAt(opt);
    else writeStyleRef(opt);
  }

  /**
   * Does nothing unless pp carries a revision. Otherwise it gives the root state's revision
   * properties a fresh 4122 list holding each run's revision properties in run order, replacing
   * any earlier list.
   */
  private static void writeSideInfo(TextRangeList runs, StyleProperties pp)
  {
    if (!pp.hasRevision()) return;
    NodeAttributes npa = (StyleProperties)pp.getRootState().getRevisionProps();
    NodeList nl = new NodeList();
    npa.setAttr(4122, nl);

    for (int i = 0; i < runs.getCount(); i++)
    {
      ElementNode r = runs.get(i);
      ContentContext ppz = r.getAttributes();
      ListUtils.append(nl, (ParagraphProperties)ppz.getRootState().getRevisionProps());
    }
  }

  /**
   * Always replaces pp's 4122 list. It then appends each run's attributes, or, when copy is set,
   * the owner of those attributes, so the list keeps one entry per run.
   */
  private static void writeSideInfoCopy(TextRangeList runs, StyleProperties pp, boolean copy)
  {
    NodeList nl = new NodeList();
    pp.setAttr(4122, nl);

    for (int i = 0; i < runs.getCount(); i++)
    {
      ElementNode r = runs.get(i);
      ContentContext pz = r.getAttributes();
      if (copy) pz = (ParagraphProperties)pz.getOwner();
      ListUtils.append(nl, pz);
    }
  }

  /**
   * Skipped when 4010 is absent. Under small caps the value passes through mapFlag first, and the
   * compact flag picks the opcode.
   */
  private void writeCharSpacing(boolean compact)
  {
    Object nz = getProps().getAttr(4010);
    if (nz == null) return;

    int val = ((Integer)nz).intValue();
    if (getProps().isSmallCaps()) val = StyleProperties.mapFlag(val);

    stream.writeShort(compact ? 21642 : 21504, val);
  }

  /**
   * Layout is opcode, a length byte of six times the per-border size, then six borders: top, left,
   * bottom, right, inside horizontal, inside vertical. The length byte must match the six entries
   * that follow.
   */
  private void writeBorders(boolean compact)
  {
    if (!getProps().hasBorders()) return;

    stream.writeOpcode(compact ? 54803 : 54789);
    stream.writeByte((byte)(6 * BorderCodec.sizeFor(compact)));
    BorderCodec.writeBorder(getProps().getTopBorder(), stream, false, compact);
    BorderCodec.writeBorder(getProps().getLeftBorder(), stream, false, compact);
    BorderCodec.writeBorder(getProps().getBottomBorder(), stream, false, compact);
    BorderCodec.writeBorder(getProps().getRightBorder(), stream, false, compact);
    BorderCodec.writeBorder(getProps().getInsideHorizontalBorder(), stream, false, compact);
    BorderCodec.writeBorder(getProps().getInsideVerticalBorder(), stream, false, compact);
  }

  /**
   * Only the 54803 family counts as compact; the other family maps to the style-ref path for all
   * six attribute ids.
   */
  private void writeBorderOptions(int family)
  {
    boolean enable = family == 54803;
    encodeOption(4050, enable);
    encodeOption(4060, enable);
    encodeOption(4070, enable);
    encodeOption(4080, enable);
    encodeOption(4090, enable);
    encodeOption(4100, enable);
  }

  /**
   * Maps the eight frame-border opcodes to attribute ids (for example, 54913 gives 3120) and any
   * other code to 0; accept calls it only for those eight cases.
   */
  private static int mapBlockTypeCode(int code)
  {
    switch (code)
    {
      case 54399:
        return 3110;
      case 54912:
        return 3130;
      case 54913:
        return 3120;
      case 54914:
        return 3140;
      case 54915:
        return 3200;
      case 54916:
        return 3210;
      case 54917:
        return 3150;
      case 54918:
        return 3160;
    }
    return 0;
  }

  /**
   * A cast of the inherited writer field, so it fails with ClassCastException whenever writer
   * holds another properties type.
   */
  private StyleProperties getProps()
  {
    return (StyleProperties)writer;
  }

  /**
   * Reads a unit byte and a short. The value is stored only when the unit reads as inches;
   * otherwise the bytes are consumed and dropped.
   */
  private void writeFlagValue(int id)
  {
    MeasureValue mv = readMeasure();
    if (mv.isInches())
    {
      writer.setAttr(id, Integer.valueOf(mv.intValue()));
    }
  }

  /**
   * True as soon as any cell node has nonzero keepLines or lineRule; an empty list gives false.
   */
  private boolean hasCodedCoefficients()
  {
    boolean result = false;

    int i = 0; 
    while (i < getSliceList().size()) { if ((getSliceList().nodeAt(i).getKeepLines() != 0) || (getSliceList().nodeAt(i).getLineRule() != 0))
      {
        result = true;
        break;
      }
      i++;
    }
    return result;
  }

  /**
   * Empties the shared output buffer first, so anything already in it is lost. The returned bytes
   * hold only opcode 25707 with startPos.
   */
  private ByteArrayKey beginSegment(int startPos)
  {
    ((pdf.ByteBuffer2) stream.getOutput()).setLength(0L);
    stream.writeInt(25707, startPos);
    return new ByteArrayKey(toBytes());
  }

  /**
   * An explicit true is written when any cell needs it; otherwise the negated 4360 flag is
   * written. On read, 13315 is stored back into 4360 only below level 257.
   */
  private void writeIntraFlag()
  {
    if (hasCodedCoefficients()) stream.writeBoolean(13315, true);
    else writeNegatedFlag(13315, 4360);
  }

  /**
   * True only outside nesting, with 4005 present, and with neither skip bit set; initSlice removes
   * 4005 from style properties after parsing.
   */
  private boolean shouldSkip()
  {
    boolean result = true;
    result &= !isInNested();
    result &= getProps().hasAttr(4005);
    result &= !hasSkipFlags;
    return result;
  }

  /**
   * Written when either 4110 or 4120 is present; the kerning value is negated when getSpacing
   * returns 1.
   */
  private void writeMbQpDelta()
  {
    if ((getProps().hasAttr(4110)) || (getProps().hasAttr(4120)))
    {
      int diff = getProps().getKerning();
      if (getProps().getSpacing() == 1) diff = -diff;
      stream.writeShort(37895, diff);
    }
  }

  /**
   * Layout is opcode, a zero short, then the table look; accept's 29706 case skips the first short
   * and keeps the second under 4140.
   */
  private void writeFieldFlag()
  {
    if (getProps().hasAttr(4140))
    {
      stream.writeOpcode(29706);
      stream.writeShort((short)0);
      stream.writeShort((short)getProps().getTableLook());
    }
  }

  private boolean isHighProfile()
  {
    return codecLevel >= 257;
  }

  /**
   * When the read flag is set, redirects writer to the root state's revision properties, so all
   * later accept cases write there. If that object has no 4122 list, it gets one empty
   * ParagraphProperties per cell of the properties being left.
   */
  private void refreshSliceState()
  {
    if (fontTable.readFlag())
    {
      StyleProperties pp = (StyleProperties)getProps().getRootState().getRevisionProps();
      if (!pp.hasAttr(4122))
      {
        NodeList nl = new NodeList();
        pp.setAttr(4122, nl);

        for (int i = 0; i < ((StyleProperties)writer).getCellList().size(); i++)
        {
          ListUtils.append(nl, new ParagraphProperties());
        }
      }
      writer = pp;
    }
  }

  /**
   * Skips two bytes before the presence byte. 4290 is stored only when all four presence bits are
   * set (value 15) and the measure is in inches.
   */
  private void writeCounted()
  {
    fontTable.readByte();
    fontTable.readByte();
    int presence = fontTable.readByte() & 0xFF;
    MeasureValue mv = readMeasure();
    if ((presence == 15) && (mv.isInches()))
    {
      writer.setAttr(4290, Integer.valueOf(mv.intValue()));
    }
  }

  /**
   * A non-inch measure stores 0 and masks presence with 10, which keeps bits 0x2 and 0x8. Example:
   * presence 0x0F with a non-inch unit sets only 4020 and 4320 to 0 outside a field. Inside a
   * field, the 30xx ids are used instead.
   */
  private void writeHeaderFlags()
  {
    fontTable.readByte();
    fontTable.readByte();
    int presence = fontTable.readByte() & 0xFF;
    MeasureValue mv = readMeasure();
    int pend = 0;
    if (mv.isInches()) pend = mv.intValue();
    else presence &= 10;
    if ((presence & 0x2) != 0) writer.setAttr(isInField() ? 3090 : 4020, Integer.valueOf(pend));
    if ((presence & 0x1) != 0) writer.setAttr(isInField() ? 3070 : 4300, Integer.valueOf(pend));
    if ((presence & 0x4) != 0) writer.setAttr(isInField() ? 3080 : 4310, Integer.valueOf(pend));
    if ((presence & 0x8) != 0) writer.setAttr(isInField() ? 3100 : 4320, Integer.valueOf(pend));
  }

  /**
   * Order matters: the unit byte comes before the signed short amount, which is the layout
   * writeTransformValue emits.
   */
  private MeasureValue readMeasure()
  {
    int kind = fontTable.readByte() & 0xFF;
    MeasureValue mv = MeasureValue.create(fontTable.readShort(), kind);
    return mv;
  }

  /**
   * Skipped when the attribute is absent; the attribute must hold a MeasureValue, as the 62996
   * read case stores.
   */
  private void writeTransformValue(int id, int aid)
  {
    Object z = getProps().getAttr(aid);
    if (z == null) return;

    stream.writeOpcode(id);
    MeasureValue mv = (MeasureValue)z;
    stream.writeByte((byte)mv.getUnit());
    stream.writeShort((short)mv.getAmount());
  }

  /**
   * Always writes the fixed unit byte 3 before the short. On read, writeFlagValue keeps the value
   * only when the unit reads as inches.
   */
  private void writeTransformFlags(int id, int aid)
  {
    Object z = getProps().getAttr(aid);
    if (z == null) return;

    stream.writeOpcode(id);
    stream.writeByte((byte)3);
    stream.writeShort(((Integer)z).shortValue());
  }

  /**
   * Plain sequence, used when useReorder is false; changing the order changes the output bytes.
   */
  private void writeSliceElements()
  {
    writer2.setCellProps(getSliceList());
    writeCharSpacing(false);
    if ((getProps().hasAttr(4020)) && (!isInNested()))
    {
      // Average of indent and line spacing with integer division, for example (100 + 140) / 2 =
      // 120 and (101 + 0) / 2 = 50.
      stream.writeShort(38402, (getProps().getIndent() + getProps().getLineSpacing()) / 2);
    }
    writeIntraFlag();
    writeAttrRef(13316, 4040);
    // The non-compact border form comes here, and the compact form follows later, so both are
    // emitted.
    writeBorders(false);
    writeMbQpDelta();
    writer2.writeCellPositions(isInNested(), this.offsetX, this.offsetY, getProps().getLeftIndent());
    writer2.writeCellShadingSprm(54793);
    writeFieldFlag();
    writeCellRef(22027, 4380);
    writeShadingProp(13837, 4150, 4160);
    writeColorRef(37902, 4170, 4180);
    writeColorRefAlt(37903, 4190, 4200);
    writeCellRef(37904, 4210);
    writeCellRef(37905, 4220);
    writer2.writeCellShadingSprm(54796);
    writer2.writeCellShadingSprm(54802);
    writeBorders(true);
    writeTransformValue(62996, 4230);
    writeAttrRef(13845, 4240);
    writer2.writeCellShadingSprm(54806);
    writeTransformFlags(62999, 4250);
    writeTransformFlags(63000, 4260);
    writer2.writeVerticalMergeSprms();
    writeCellRef(37918, 4270);
    writeCellRef(37919, 4280);
    RunGrouper.emitGroups(getSliceList(), 54834, writer2);
    CellPropertyCodec.writeBorderDefault(stream, 54835, 15, getProps().getAttr(4290));
    // Runs are emitted only outside nesting, unlike the reorder sequence, which emits them always.
    if (!isInNested()) RunGrouper.emitRuns(getProps(), 54836, this);
    writer2.writeTextDirections();
    writeKeyedProp(54880, 4330);
    writeTransformFlags(63073, 4340);
    writeNegatedFlag(13413, 4350);
    writeNegatedFlag(13414, 4360);
    writer2.writeCellShadingSprm(54896);
    writer2.writeCellShadingSprm(54897);
    writer2.writeCellShadingSprm(54898);
    writeKeyedBorder(29817, 4400);
    writeCellRef(21642, 4010);
    writeImageRef(54887, 13928);
  }

  /**
   * Used when useReorder is true. It opens with an absolute 38401 position: offsetX 50, indent
   * 100, line spacing 140 and left indent 30 give runStart 120 and a value of 200.
   */
  private void writeSliceElementsAlt()
  {
    writer2.setCellProps(getSliceList());
    int runStart = (getProps().getIndent() + getProps().getLineSpacing()) / 2;
    stream.writeShort(38401, this.offsetX + runStart + getProps().getLeftIndent());
    writer2.writeTableDepth(isInNested());
    writer2.setSecondPass(false);
    RunGrouper.emitGroupsFlag(getSliceList(), 3010, 30243, writer2);
    // The size is written only when shouldSkip holds.
    if (shouldSkip()) stream.writeShort(22074, getProps().getSize());
    // Skipped when nested or when the average is zero.
    if ((!isInNested()) && (runStart != 0))
    {
      stream.writeShort(38402, runStart);
    }
    writeIntraFlag();
    writeAttrRef(13316, 4040);
    writeMbQpDelta();
    // Shading comes from sliceState's cells, while the group emissions read the rendered
    // properties' cells.
    writer2.withCellProps(sliceState.getCellList(), 54793);
    writeCellRef(22027, 4380);
    writeFieldFlag();
    writeShadingProp(13837, 4150, 4160);
    writeColorRef(37902, 4170, 4180);
    writeColorRefAlt(37903, 4190, 4200);
    writeCellRef(37904, 4210);
    writeCellRef(37905, 4220);
    writer2.withCellProps(sliceState.getCellList(), 54796);
    writer2.withCellProps(sliceState.getCellList(), 54802);
    writer2.writeCellBorderSprms();
    // Only the compact border form is written in this sequence.
    writeBorders(true);
    writeTransformValue(62996, 4230);
    writeAttrRef(13845, 4240);
    writer2.withCellProps(sliceState.getCellList(), 54806);
    writeTransformFlags(62999, 4250);
    writeTransformFlags(63000, 4260);
    RunGrouper.emitGroupsFlag(getSliceList(), 3050, 30249, writer2);
    RunGrouper.emitGroupsFlag(getSliceList(), 3060, 54828, writer2);
    writeCellRef(37918, 4270);
    writeCellRef(37919, 4280);
    writer2.writeRowDefaults(true);
    // The helper's second-pass flag is switched on before the remaining groups.
    writer2.setSecondPass(true);
    RunGrouper.emitGroupsFlag(getSliceList(), 3190, 63030, writer2);
    RunGrouper.emitGroupsFlag(getSliceList(), 3180, 54841, writer2);
    RunGrouper.emitGroupsSorted(getSliceList(), 54831, writer2, ascendingOrder);
    writer2.writeTextDirections();
    writeNegatedFlag(13413, 4350);
    writeImageRef(54887, 13928);
    RunGrouper.emitGroups(getSliceList(), 54834, writer2);
    CellPropertyCodec.writeBorderDefault(stream, 54835, 15, getProps().getAttr(4290));
    writeKeyedProp(54880, 4330);
    RunGrouper.emitRuns(getProps(), 54836, this);
    writeNegatedFlag(13414, 4360);
    writer2.writeCellShadingSprm(54896);
    writer2.writeCellShadingSprm(54897);
    writer2.writeCellShadingSprm(54898);
    writeTransformFlags(63073, 4340);
    writeKeyedBorder(29817, 4400);
    writeCharSpacing(true);
  }

  private NodeList getSliceList()
  {
    return getProps().getCellList();
  }

  /**
   * Maps a single presence bit (1, 2, 4 or 8) to the attribute id writeHeaderFlags uses outside a
   * field; the type argument is ignored and other positions give 0.
   */
  @Override
  public int indexAt(int type, int pos)
  {
    switch (pos)
    {
      case 1:
        return 4300;
      case 2:
        return 4020;
      case 4:
        return 4310;
      case 8:
        return 4320;
    }
    return 0;
  }

  /**
   * Example: a table look of 0x0600 sets hasSkipFlags, while 0x0100 leaves it false. The 4122 run
   * lists are built on the line's properties, and also on their owner when no skip bit is set,
   * before either sequence renders.
   */
  IndexedSubRecord encodeLine(ContentNode line, IndexedSubRecord parent, BinaryWriter writer, int px, int py)
  {
    int props = line.buildText().getTableLook();
    hasSkipFlags = (((props & 0x200) != 0) || ((props & 0x400) != 0));

    TextRangeList runs = line.getChildren();
    StyleProperties pp = line.buildText();
    writeSideInfoCopy(runs, pp, false);
    writeSideInfo(runs, pp);
    if (!hasSkipFlags)
    {
      pp = (StyleProperties)line.buildText().getOwner();
      writeSideInfoCopy(runs, pp, true);
      writeSideInfo(runs, pp);
    }
    // The reorder sequence renders the owner unless skip bits are set.
    ByteArrayKey body = encodeSliceData(line.buildText(), true, px, py);
    // Captured before the prefix is written, so it points at the two-byte length that the
    // reader (IndexedSubRecord.readRecord) takes first.
    int startPos = (int)writer.getOutput().position();
    // The BinaryWriter parameter shadows the inherited writer field, so the prefix and both byte
    // arrays go to the caller's output, not to stream. The length short counts parent and body
    // together.
    writer.writeShort((short)(body.getBytes().length + parent.getBytes().length));
    writer.writeBytes(parent.getBytes());
    writer.writeBytes(body.getBytes());

    // beginSegment empties stream, which is why the body is written out first.
    ByteArrayKey subHeader = beginSegment(startPos);
    IndexedSubRecord result = new IndexedSubRecord(0, subHeader.getBytes());
    result.add(parent);
    pp = line.buildText();
    // The second encoding uses the plain sequence on the line's own properties.
    result.add(encodeSliceData(pp, false, px, py));

    line.buildText().resetRevision();

    return result;
  }

  /**
   * After setting the per-call fields, renders the owner only when out is true and no skip bit is
   * set; otherwise it renders pp itself.
   */
  ByteArrayKey encodeSliceData(StyleProperties pp, boolean out, int offsetX, int offsetY)
  {
    this.useReorder = out;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    writer2.setWriter(this.stream);
    this.sliceState = pp;
    pp = (!out) || (hasSkipFlags) ? pp : (StyleProperties)pp.getOwner();
    return new ByteArrayKey(super.render(pp));
  }

  /**
   * Clears the buffer and retargets writer at the style's properties, so later accept calls on
   * this instance also write there.
   */
  ArrayDataStream encodeStyle(ParagraphStyle ps)
  {
    ((pdf.ByteBuffer2) stream.getOutput()).setLength(0L);
    writer = ps.getStyleProperties();
    if (ps.getUniqueId() >= 15)
    {
      stream.writeShort(22074, ps.getUniqueId());
    }
    writeBorders(true);
    writeTransformFlags(62999, 4250);
    RunGrouper.emitRunsSorted(getProps(), 54836, this, descendingOrder);
    writeTransformFlags(63073, 4340);

    // Conditions without paragraph properties are skipped entirely, with no empty group.
    for (int count = 0; count < ps.getConditions().size(); count++)
    {
      SectionProperties sp = (SectionProperties)ps.getConditions().get(count);

      ParagraphProperties pz = sp.getParagraphProperties();
      if (pz == null) continue;

      // The group's size is filled in by patchSize once its contents are written.
      long mark = beginGroup(54890, sp.getFlags());

      if (pz.hasAttr(3060))
      {
        // The cast to byte comes before the mask, so the value is kept to 0..255.
        stream.writeByte(13436, (byte)pz.getIndentLeft() & 0xFF);
      }

      // These eight opcodes are the same set that accept maps through mapBlockTypeCode.
      writeFrameBorder(54399, pz.getTabStops());
      writeFrameBorder(54912, pz.getTabs());
      writeFrameBorder(54913, pz.getBorderTop());
      writeFrameBorder(54914, pz.getBorderBottom());
      writeFrameBorder(54915, pz.getBorderBetween());
      writeFrameBorder(54916, pz.getBorderBar());
      writeFrameBorder(54917, pz.getBorderLeft());
      writeFrameBorder(54918, pz.getBorderRight());
      writeLegacyBorderProp(54919, pz.getAttr(3170));
      patchSize(mark);
    }
    if (writer.hasAttr(4500)) stream.writeByte(13448, ((Integer)writer.getAttr(4500)).intValue());
    if (writer.hasAttr(4510)) stream.writeByte(13449, ((Integer)writer.getAttr(4510)).intValue());
    writeLegacyBorderProp(54919, ps.getBaseProperties().getAttr(3170));
    return new ArrayDataStream(toBytes());
  }

  void setSliceState(StyleProperties pp, int index)
  {
    writer = pp;
    sliceIndex = index;
  }

  /**
   * encoder is kept so that accept's 54919 case can reach the style's base properties outside a
   * field.
   */
  void initSlice(byte[] devn, ParagraphStyle ps)
  {
    encoder = ps;
    writer = ps.getStyleProperties();

    headerWriter.parse(devn);

    // 4005 is dropped only after the parse, so any 4005 that the parse leaves on the style is
    // discarded.
    ps.getStyleProperties().removeAttr(4005);
  }

  @Override
  public boolean accept(int head, int ofs, int fileOffset, BinaryReader cp)
  {
    // only group 5 is handled, everything else is passed over
    if (ofs != 5) return true;
    // Helper reads use fontTable, so it must point at this reader before any case runs.
    fontTable = cp;
    writer2.setReader(cp);
    // Inside a field, the helper gets no cell list.
    writer2.setCellProps(isInField() ? null : getSliceList());

    switch (head)
    {
      case 13413:
        // Stored negated: a zero byte gives true.
        writer.setAttr(4350, Boolean.valueOf(cp.readByte() == 0));
        return true;
      case 13414:
        writer.setAttr(4360, Boolean.valueOf(!cp.readFlag()));
        return true;
      case 21642:
        getProps().setAlignment(cp.readShort());
        return true;
      case 22052:
        writer2.applyFirstCellMerge();
        return true;
      case 13436:
        writer.setAttr(3060, Integer.valueOf(cp.readByte() & 0xFF));
        return true;
      case 22027:
        writer.setAttr(4380, Boolean.valueOf(cp.readShort() != 0));
        return true;
      case 13837:
        writeCellAlignment(4150, 4160);
        return true;
      case 54399:
      case 54912:
      case 54913:
      case 54914:
      case 54915:
      case 54916:
      case 54917:
      case 54918:
        writeBorderAt(mapBlockTypeCode(head));
        return true;
      // Consumes no bytes.
      case 29801:
        return true;
      case 54835:
        writeCounted();
        return true;
      case 54836:
        writeHeaderFlags();
        return true;
      case 38401:
        // The value is read and dropped; the reorder sequence recomputes it on write.
        cp.readShort();
        return true;
      case 54887:
        writeHeader(new StyleProperties(), false);
        return true;
      case 13928:
        refreshSliceState();
        return true;
      case 38402:
        // Stored as both indent and line spacing only at level exactly 193. Example: 120 makes
        // both 120, so the plain sequence's average writes 120 again.
        short trim = cp.readShort();
        if (codecLevel == 193)
        {
          getProps().setIndent(trim);
          getProps().setLineSpacing(trim);
        }
        return true;
      case 13316:
        writer.setAttr(4040, Boolean.valueOf(cp.readByte() == 1));
        return true;
      case 13315:
        boolean on = !cp.readFlag();
        // At level 257 and above, the flag is read but not stored.
        if (codecLevel < 257) writer.setAttr(4360, Boolean.valueOf(on));
        return true;
      case 22074:
        getProps().setSize(cp.readShort());
        return true;
      case 13449:
        writer.setAttr(4510, Integer.valueOf(cp.readByte() & 0xFF));
        return true;
      case 13448:
        writer.setAttr(4500, Integer.valueOf(cp.readByte() & 0xFF));
        return true;
      case 21504:
        writer.setAttr(4810, Integer.valueOf(cp.readShort()));
        return true;
      case 54789:
      case 54803:
        writeBorderOptions(head);
        return true;
      case 54827:
        writer2.readCellVerticalMerge();
        return true;
      case 13845:
        writer.setAttr(4240, Boolean.valueOf(cp.readByte() == 1));
        return true;
      case 29706:
        cp.readShort();
        writer.setAttr(4140, Integer.valueOf(cp.readShort()));
        return true;
      case 29817:
        writer.setAttr(4400, Integer.valueOf(cp.readInt()));
        return true;
      case 63030:
        // The index is masked to unsigned 16 bits, unlike the signed seqNr of 30243.
        int themeFlag = cp.readShort() & 0xFFFF;
        boolean han = cp.readFlag();
        writer2.setCellProperty(themeFlag, 3190, Boolean.valueOf(han));
        return true;
      case 30241:
        writer2.readRowCellShading(getProps());
        return true;
      case 54834:
        writer2.readCellShadingSprm();
        return true;
      case 54880:
        writeStyleValue(4330);
        return true;
      case 37902:
        mapFontPair(4170, 4180);
        return true;
      case 62996:
        writer.setAttr(4230, readMeasure());
        return true;
      case 54816:
        writer2.applyBorderFlags(head);
        return true;
      case 30243:
        int seqNr = cp.readShort();
        int rowNr = cp.readShort();
        writer2.setCellProperty(seqNr, 3010, Integer.valueOf(rowNr));
        return true;
      case 30249:
        int cellIdx = cp.readShort() & 0xFFFF;
        int cellVal = cp.readShort() & 0xFFFF;
        writer2.setCellProperty(cellIdx, 3050, Integer.valueOf(cellVal));
        return true;
      case 54811:
      case 54813:
        writer2.readCellBorders(head, fileOffset);
        return true;
      case 54837:
        int idx = cp.readShort();
        writer2.setCellProperty(idx, 3020, readMeasure());
        return true;
      case 54831:
        writer2.applyBorderFlags(head);
        return true;
      case 54810:
      case 54812:
        writer2.readCellBorders(head, fileOffset);
        return true;
      case 37903:
        mapFontPairAlt(4190, 4200);
        return true;
      case 54882:
        writer2.applyCellBorderWidths(fileOffset);
        return true;
      case 54792:
        // The array lets the helper update accumulator. Afterwards, indent and line spacing are
        // zeroed when neither 4020 nor 4320 is set.
        int[] ref = { accumulator };
        writer2.readCellBoundaries(getProps(), fileOffset, codecLevel, ref);
        accumulator = ref[0];
        if ((!getProps().hasAttr(4020)) && (!getProps().hasAttr(4320)))
        {
          getProps().setIndent(0);
          getProps().setLineSpacing(0);
        }
        if (codecLevel <= 193) getProps().setLeftIndent(accumulator);
        return true;
      case 54793:
      case 54796:
      case 54802:
      case 54806:
        // These four apply only below level 257, while the next three apply at every level.
        if (!isHighProfile()) writer2.applyCellShadingSprm(head, fileOffset);
        return true;
      case 54896:
      case 54897:
      case 54898:
        writer2.applyCellShadingSprm(head, fileOffset);
        return true;
      case 62999:
        writeFlagValue(4250);
        return true;
      case 63000:
        writeFlagValue(4260);
        return true;
      case 37919:
        writer.setAttr(4280, Integer.valueOf(cp.readShort()));
        return true;
      case 37904:
        writer.setAttr(4210, Integer.valueOf(cp.readShort()));
        return true;
      case 37905:
        writer.setAttr(4220, Integer.valueOf(cp.readShort()));
        return true;
      case 54841:
        int tableId = cp.readShort() & 0xFFFF;
        boolean val = cp.readFlag();
        // Stored negated.
        writer2.setCellProperty(tableId, 3180, Boolean.valueOf(!val));
        return true;
      case 54919:
        // Inside a field, it goes to the current properties; otherwise to the base properties of
        // the style set by initSlice, and it is dropped when there is none.
        Object z = BorderCodec3.readLegacyBorder(cp, null);
        if (isInField())
        {
          writer.setAttr(3170, z);
        }
        else if (encoder != null)
        {
          encoder.getBaseProperties().setAttr(3170, z);
        }
        return true;
      case 37918:
        writer.setAttr(4270, Integer.valueOf(cp.readShort()));
        return true;
      case 63073:
        writeFlagValue(4340);
        return true;
      case 54890:
        writeNestedProps(this, cp, fileOffset, 2);
        return true;
      case 54828:
        int val2 = cp.readShort() & 0xFFFF;
        int flags = cp.readByte() & 0xFF;
        writer2.setCellProperty(val2, 3060, Integer.valueOf(flags));
        return true;
      case 37895:
        int qd = cp.readShort();
        // 0 = at least, 1 = exact, 2 = auto
        int rule = qd != 0 ? (qd > 0 ? 0 : 1) : 2;
        writer.setAttr(4110, Integer.valueOf(rule));
        writer.setAttr(4120, Integer.valueOf(Math.abs(qd)));
        return true;
    }

    // Unknown opcodes in group 5 report false.
    return false;
  }

  @Override
  protected void writeContent()
  {
    if (this.useReorder) writeSliceElementsAlt();
    else writeSliceElements();
  }

  @Override
  public void onRect(int x1, int y1, int x2, int y2, Object z)
  {
    // Only y2 and z reach the record; x1, y1 and x2 are ignored.
    CellPropertyCodec.writeBorderRecord(stream, 54836, 0, 1, y2, z);
  }

  /**
   * Sets a width rather than writing. It does nothing for a null or empty cell list, at level 257
   * and above, when 4340 is set, or when alignment is 1.
   */
  void writeContentIfDirty()
  {
    if ((getSliceList() != null) && (getSliceList().size() != 0))
    {
      if (isHighProfile()) return;
      if (!getProps().hasAttr(4340))
      {
        int dir = getProps().getAlignment();
        if (dir != 1)
        {
          int delta = getProps().computeSpacing(getSliceList().nodeAt(0), sliceIndex > 1);

          // Example: accumulator 500 and delta 20 give a width of 520.
          int offset = accumulator + delta;
          getProps().setWidth(offset);
        }
      }
    }
  }
}
