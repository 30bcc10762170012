package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

 /**
  * Holds eight border formats per cell. Sets are interned per owning InternTables, so equal sets
  * share one instance.
  */
 final class CellBorders extends KeyedEntry
{
  private CharFormat2[] borders = { new CharFormat2(null, true), new CharFormat2(null, true), new CharFormat2(null, true), new CharFormat2(null, true), new CharFormat2(null, true), new CharFormat2(null, true), new CharFormat2(null, true), new CharFormat2(null, true) };

  CellBorders(InternTables owner, boolean persistent) {
    super(owner);
    if (persistent)
      hashCode();
  }

  /**
   * Deep copy: every border is copied, and the result is non-persistent under the same owner.
   */
  static CellBorders copy(CellBorders source)
  {
    CellBorders result = new CellBorders(source.owner, false);
    result.setBorder(0, CharFormat2.copy(source.getBorder(0)));
    result.setBorder(1, CharFormat2.copy(source.getBorder(1)));
    result.setBorder(2, CharFormat2.copy(source.getBorder(2)));
    result.setBorder(3, CharFormat2.copy(source.getBorder(3)));
    result.setBorder(4, CharFormat2.copy(source.getBorder(4)));
    result.setBorder(5, CharFormat2.copy(source.getBorder(5)));
    result.setBorder(6, CharFormat2.copy(source.getBorder(6)));
    result.setBorder(7, CharFormat2.copy(source.getBorder(7)));
    return result;
  }

  @Override
  ValueList getKey()
  {
    // The key is built once and then cached. Building it also replaces each border with its
    // interned instance, so this getter changes borders.
    if (super.getKey() == null) {
      ArrayList list = new ArrayList();

      for (int i = 0; i < this.borders.length; i++) {
        this.borders[i] = CharFormat2.intern(this.borders[i]);
        ListUtils.append(list, this.borders[i]);
      }

      super.setKey(new ValueList(list));
    }

    return super.getKey();
  }

  /**
   * A null set becomes a new default set. Sets with no owner, or already valid, come back
   * unchanged. Otherwise the first set registered under an equal key is returned in place of later
   * equal sets.
   */
  static CellBorders intern(CellBorders set) {
    if (set == null) {
      set = new CellBorders(null, true);
    }
    if (set.owner == null) {
      return set;
    }
    if (set.isValid()) {
      return set;
    }
    CellBorders existing = (CellBorders)set.owner.internTable.get(set.getKey());
    if (existing == null)
      set.owner.internTable.put(set.getKey(), set);
    else {
      set = existing;
    }
    return set;
  }

  CharFormat2 getBorder(int index)
  {
    return this.borders[index];
  }

  /**
   * Only sides 0 and 3 are conditional; other sides come straight from this set. Side 3 (the top,
   * where StyleBuilder.tableIndex puts w:top) looks at the first row of the table (isLast: no row
   * before it) or of its page and the last cell of a vertical merge. Side 0 looks at
   * first or header rows, or a row without a border of its own on that side, and the first cell of
   * the merge.
   */
  CharFormat2 resolveBorder(int side, CellPart run)
  {
    boolean autoColor = !run.getSpec().getTable().getRowFormat().getBorders().getBorder(side).isSet();

    if ((side != 0) && (side != 3)) {
      return getBorder(side);
    }

    int geo = run.getSpec().getPositionType();
    boolean inBand;
    boolean inNwSe;
    CellLayout margins;
    CharFormat2 conditional;

    if (side == 3) {
      inBand = (run.getSpec().getTable().isLast()) || (run.getParentGroup().isFirstChild());
      inNwSe = (geo == 2) || (geo == 3);

      if ((inBand) || (!inNwSe)) {
        margins = inNwSe ? run.getSpec().getRightmost() : run.getSpec();
        conditional = margins.getCellFormat().getLeftBorder().getBorder(side);
      } else {
        conditional = CharFormat2.DEFAULT;
      }
    } else {
      inBand = (run.getSpec().getTable().isFirst()) || (run.getSpec().getTable().getRowFormat().isHeaderRow()) || (autoColor);
      inNwSe = (geo == 2) || (geo == 1);

      if ((inBand) || (!inNwSe)) {
        margins = inNwSe ? run.getSpec().getLeftmost() : run.getSpec();
        conditional = margins.getCellFormat().getLeftBorder().getBorder(side);
      } else {
        conditional = CharFormat2.DEFAULT;
      }
    }

    // A non-nil conditional border wins. Otherwise the table style supplies the border for this
    // side, or for index 4 when the run is outside the band.
    if (!conditional.isNil())
    {
      return conditional;
    }
    // Fall back to the table style's border.
    return run.getSpec().getTable().getRowFormat().getBorders().getBorder(inBand ? side : 4);
  }

  void setBorder(int index, CharFormat2 format) {
    checkModifiable();
    this.borders[index] = format;
  }
}
