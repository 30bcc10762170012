package app.rtf;

import pdf.Rectangle2;
import pdf.Angles;

class BoxNodeWrapper extends FrameRenderer
{

	private TableBlock box;

	BoxNodeWrapper( LayoutPart n, TableBlock box )
	{
		super( n );
		this.box = box;
	}

	@Override
    float getScaleY()
	{
		// With no node, every metric here is 0.
		if( node == null )
			return 0;
		return Angles.thousandthToFloat( node.getYOffset() );
	}

	@Override
    void visit( LayoutVisitor visitor )
	{
		if( node == null )
			return;
		// Throws ClassCastException unless node is a HeaderFooterLayout.
		LayoutNode3 box = (HeaderFooterLayout)node;
		visitor.enter( this );
		writeNodes( visitor, box.firstChildNode() );
		visitor.leave( this );
	}

	@Override
    Rectangle2 getBounds()
	{
		// x is the negated scaleX, y is 0, and the height is the node's meta width. All values are
		// converted from thousandths with thousandthToFloat.
		return new Rectangle2( -getScaleX(), 0.0F,
			Angles.thousandthToFloat( box.getWidth() ),
			getOffsetX() );
	}

	@Override
    float getScaleX()
	{
		if( node == null )
			return 0;
		return Angles.thousandthToFloat( node.getXOffset() );
	}

	@Override
    float getOffsetX()
	{
		if( node == null )
			return 0;
		return Angles.thousandthToFloat( node.getHeight() );
	}
}
