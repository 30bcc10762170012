package pdf;

import java.util.List;

public class LocalNameFunction implements Function
{
    @Override
    public Object evaluate(CallContext context, List args)
            throws XPathException
    {
        // With no arguments, the context node set is used.
        if (args.size()==0)
        {
            args = context.getNodeSet();
        }

        else if (args.size()!=1)
        {
            // Two or more arguments are rejected.
            throw new XPathException("local-name() requires zero or one argument.");
        }

        return localNameOf(args, context.getNavigator());
    }

    /**
     * Only the first node counts. An empty list gives "", and a nested list in first place is
     * searched the same way. The node tests run in the order shown and the first match decides.
     * Processing instructions give their target, documents, comments and text nodes give "",
     * elements give their local name, and anything else throws.
     */
    public static String localNameOf(List nodes, Navigator2 navigator)
            throws XPathException
    {
        String localName = "";
        if (!nodes.isEmpty())
        {
            Object object = nodes.get(0);
            if (object instanceof List)
            {
                localName = localNameOf((List) object, navigator);
            }
            else
            {
                if (navigator.isAttribute(object))
                {
                    localName = navigator.getLocalName(object);
                }
                else if (navigator.isDocument(object))
                {
                    localName = "";
                }
                else if (navigator.isComment(object))
                {
                    localName = "";
                }
                else if (navigator.isNamespace(object))
                {
                    localName = navigator.getNodeName(object);
                }
                else if (!navigator.isProcessingInstruction(object))
                {
                    if (!navigator.isElement(object))
                    {
                        if (navigator.isText(object))
                        {
                            localName = "";
                        }
                        else
                        {
                            throw new XPathException("The argument to the local-name function must be a node-set");
                        }
                    }
                    else
                    {
                        localName = navigator.getElementName(object);
                    }
                }
                else
                {
                    localName = navigator.getProcessingInstructionTarget(object);
                }
            }
        }

        return localName;
    }
}
