/*
 * Axis type whose iterator asks the navigator for the following-sibling iterator of the given
 * node.
 */
package pdf;

import java.util.Iterator;

public class AttributeAxis extends IterableBase
{
    public AttributeAxis(int type)
    {
        super(type);
    }
    
    @Override 
    public Iterator iterator(Object node, ExecContext c) throws UnsupportedAxisException
    {   
        return c.getNavigator().getFollowingSiblingAxisIterator(node);    
    }    
}
