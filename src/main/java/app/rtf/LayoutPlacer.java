/*
 * Places the child boxes of a table block, walking them in row order until a box cannot be placed.
 * layout either reuses the previous result through prepareLayout, or registers itself on the
 * block's bounds and hands each unplaced box to tryPlace. tryPlace lays out the box's chain
 * through the paragraph layouter and may align a span group through the aligner. relocate then
 * uses fitsBetween and splice to decide whether the chain moves into the next row's owner, is
 * linked as a child, or only updates row flags.
 */
package app.rtf;

class LayoutPlacer {
  private ParagraphLayouter tracker;
  private SpanAligner queue;
  /**
   * Set at the start of each layout call and read by layout and prepareLayout, so it refers to the
   * block currently being placed.
   */
  private TableBlock layoutContext;

  LayoutPlacer() {
    this.tracker = new ParagraphLayouter();
    this.queue = new SpanAligner();
  }
  
  // true when the box's element is followed, directly or after one more element, by an element of type 10528
  private static boolean isNested( LayoutBox layoutBox )
  {
    if( !( layoutBox.lastChildNode() instanceof LineNode ) )
    {
      return false;
    }
    LineNode anchorRun = ( LineNode )layoutBox.lastChildNode();
    LayoutBox2 node1 = anchorRun.getLastElement();
    // Siblings are examined only when the run's last element is of a parent-level kind.
    if( !NodeKinds.isParentLevel( node1.getBoxType() ) )
    {
      return false;
    }
    LayoutBox2 node2 = RunCursor
        .seek( node1.getNextSiblingBox(), null, null, true, false );
    if( node2 == null )
    {
      return false;
    }
    if( node2.getBoxType() == 10528 )
    {
      return true;
    }
    if( !NodeKinds.isSkippableKind( node2.getBoxType() ) )
    {
      return false;
    }
    LayoutBox2 node3 = RunCursor
        .seek( node2.getNextSiblingBox(), null, null, true, false );
    if( node3 == null )
    {
      return false;
    }
    else if( node3.getBoxType() == 10528 )
    {
      return true;
    }
    return false;
  }

  /**
   * tryPlace compresses a span group only when this returns null, that is, when the aligner has no
   * pending box.
   */
  LayoutBox peekNext()
  {
    return this.queue.getPendingBox();
  }

  void layout( TableBlock parentBox )
  {
    // nothing to do for a block that is already done
    if( parentBox.isReady() )
    {
      return;
    }
    this.layoutContext = parentBox;
    this.layoutContext.resetLayout();
    // When prepareLayout reuses the previous result, the block is already marked ready and none of
    // the placement below runs.
    if( this.prepareLayout() )
    {
      return;
    }
    // The block's bounds point back to this placer during placement, and the link is cleared only
    // when the block reports complete.
    this.layoutContext.getBounds().setPlacer( this );
    Container2 notes = this.layoutContext.getOrCreateSideList( false );
    if( notes != null )
    {
      notes.clearFloats();
    }
    HeaderFooterNode.linkStory( this.layoutContext, true );
    HeaderFooterNode.linkStory( this.layoutContext, false );
    // A successful tryPlace breaks the inner loop, so the walk restarts from the first child with
    // box reset to null.
    while( true )
    {
      LayoutBox box = null;
      while( true )
      {
        // advance only past boxes that are already placed
        if( box == null || box.isPlaced() )
        {
          if( box == null )
          {
            box = this.layoutContext.firstChild();
          }
          else
          {
            box = box.findNextInRow( true );
          }
          if( box != null && box.getContainer() == this.layoutContext )
          {
            // a successful placement restarts from the first box
            if( this.tryPlace( box ) )
            {
              break;
            }
            // After a failed attempt the same box is checked again: if it is now placed the walk
            // moves past it, otherwise the loop falls through and layout returns.
            continue;
          }
        }
        // Reached when the walk runs out of boxes, meets a box of another container, or stops at
        // an unplaced box; the block is marked ready only if it reports complete, and otherwise
        // stays registered.
        if( this.layoutContext.isComplete() )
        {
          this.layoutContext.getBounds().setPlacer( null );
          this.layoutContext.setReady( true );
        }
        return;
      }
    }
  }
  
  private boolean prepareLayout()
  {
    // Reuse needs support for reuse, a block that is not dirty, and a page cursor index below 0;
    // if any check fails, full placement runs.
    if(!this.layoutContext.supportsReuse())
    {
      return false;
    }
    if( this.layoutContext.isDirty() )
    {
      return false;
    }
    if( this.layoutContext.getSection().getPageCursor().getIndex() >= 0 )
    {
      return false;
    }
    if( !this.layoutContext.isPaginated() )
    {
      this.layoutContext.setLayoutInfo( null );
    }
    this.layoutContext.setFootnoteLayout( ( HeaderFooterLayout )null );
    this.layoutContext.setSideList( null );
    this.layoutContext.setReady( true );
    return true;
  }
  
  private boolean tryPlace( LayoutBox layoutBox )
  {
    if( !layoutBox.needsPlacement() )
    {
      return false;
    }
    layoutBox.resetPlacement();
    // The height before layout is kept and handed to relocate as the row-flag counter.
    int attempt = layoutBox.getHeight();
    // try every part of the chain headed by this box
    for( LayoutBox box = layoutBox; box != null
        && box.getGroupHead() == layoutBox; box = box.getNextRowSibling() )
    {
      if( this.tracker.layout( box, attempt ) )
      {
        return true;
      }
      // A box left unplaced ends the attempt without relocating the chain.
      if( !box.isPlaced() )
      {
        return false;
      }
    }
    if( this.peekNext() == null && SpanAligner.tryCompress( layoutBox ) )
    {
      this.queue.alignSpanGroup( layoutBox );
    }
    relocate(layoutBox, attempt);
    return false;
  }
  
  private static void relocate( LayoutBox layoutBox, int counter )
  {
    LayoutBox box = layoutBox.findNextInRow( true );
    if( box == null )
    {
      return;
    }
    if( box.getOwner() == layoutBox.getOwner() )
    {
      return;
    }
    // A chain that fits and sits in a different container is spliced into the next box's start
    // node. One that does not fit but shares the container is linked as a child. The other two
    // combinations only update row flags.
    boolean fitsBefore = LayoutPlacer.fitsBetween( layoutBox, box );
    if( fitsBefore && box.getContainer() != layoutBox.getContainer() )
    {
      LayoutBox newBox = LayoutPlacer.splice( layoutBox );
      LayoutPart layoutPart = NodeUtils.getStartNode( box );
      if( layoutPart != null )
      {
        layoutPart.addChild( newBox );
      }
      return;
    }
    if( !fitsBefore && box.getContainer() == layoutBox.getContainer() )
    {
      box.getContainer().addChildLink( layoutBox );
      return;
    }
    FlagUpdater.updateRowFlags( layoutBox, box, counter );
  }

  private static boolean fitsBetween( LayoutBox head, LayoutBox next )
  {
    if( !next.getOwner().isFirstInRow() )
    {
      return false;
    }
    if( head.hasUnsizedChild() )
    {
      return false;
    }
    for( LayoutBox box = head; box != null
        && box.getGroupHead() == head; box = box.getNextRowSibling() )
    {
      if( LayoutPlacer.isNested( box ) )
      {
        return false;
      }
    }
    int space = head.getContainer().computeLimit() - head.getBottomEdge();
    if( space < 0 )
    {
      return false;
    }
    LayoutPart layoutPart = next.firstChildNode();
    // Kind 32 is read as a line node and measured by height; any other first child is read as a
    // width box and measured by width.
    return layoutPart == null || ( 32 == layoutPart.getKind()
        ? ( ( LineNode )layoutPart ).getHeight()
        : ( ( WidthBox )layoutPart ).getWidth() ) <= space;
  }

  private static LayoutBox splice( LayoutBox cell )
  {
    LayoutTreeNode rowBlock = cell.getOwner();
    // createSiblings must return at least one box, because the last element is read below without
    // a check.
    LayoutBox[] boxes = rowBlock.lastChild().createSiblings();
    // link the parts to each other and to the row block
    for( int index = 0; index < boxes.length; ++index )
    {
      boxes[index].setOwnerNode( rowBlock );
      boxes[index].setParentPart( cell.getContainer() );
      if( index > 0 )
      {
        // nextPart points to the lower index and previousPart to the higher one, so for three new
        // boxes the nextPart chain runs old last child, b2, b1, b0.
        boxes[index].nextPart = boxes[index - 1];
      }
      if( index < boxes.length - 1 )
      {
        boxes[index].previousPart = boxes[index + 1];
      }
    }
    boxes[boxes.length - 1].previousPart = rowBlock
        .lastChild();
    rowBlock.lastChild().nextPart = boxes[boxes.length
        - 1];
    cell.getContainer()
        .insertBefore( ( LayoutPart )boxes[boxes.length
            - 1] );
    // boxes[0] becomes the row block's first child and, through its container, its left block; it
    // is also what relocate attaches to the next box's start node.
    rowBlock.setFirstChild( boxes[0] );
    rowBlock.setLeftBlock( boxes[0].getContainer() );
    return boxes[0];
  }

}
