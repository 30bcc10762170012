package pdf;

import java.util.Collections;
import java.util.List;

public class AbsoluteLocationPath extends AbstractStepList
{   
    @Override 
    public String asString() 
    { 
        return  "/" + super.asString();    
    }  
 
    @Override 
    public Object evaluate(CallContext c2) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException 
    {
        ExecContext c1 = c2.getExecContext();
        Navigator2 n = c1.getNavigator();
               
        // A separate context, so the caller's node set is left unchanged.
        CallContext absContext = new CallContext(c1);                    
        List nodeSet = c2.getNodeSet();
        
        // An empty context yields an empty list, not an error.
        if (nodeSet.isEmpty())
            return Collections.EMPTY_LIST;
        
        // Only the first context node is used; its topmost ancestor from the navigator becomes the single
        // start node for the steps, and a null node gives an empty result.
        Object root = nodeSet.get(0);
        for (Object p = n.getParent(root); p != null; p = n.getParent(p))
            root = p;
        
        if (root == null)
            return Collections.EMPTY_LIST;
        
        absContext.setNodeSet(new SingletonList(root));
        return super.evaluate(absContext);     
    }
 
    @Override 
    public String toString()
    { 
        return "[(DefaultAbsoluteLocationPath): " + super.toString() + "]";    
    }
}
