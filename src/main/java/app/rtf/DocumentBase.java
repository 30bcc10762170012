package app.rtf;

import java.awt.Color;

/**
 * Represents the built-in RTF document object.
 */
public abstract class DocumentBase<T extends Attribute2> extends ParentNode<T> {

    private Attribute2 rootNode;
    private int idCounter;
    private int sequence;
    private int nodeCount;

    private FontList textStyles;
    private StyleCollection bulletStyles;
    private ListLevelList listLevels;

    private DocumentSettings fillSettings;
    private PropertyMap sections;
    private PropertyMap2 viewSettings;

    private ShapeObject background;
    private NodeListener listener;

    /**
     * Initializes a new document instance.
     */
    protected DocumentBase() {
        // The root node is created per document and bound to it; deepClone creates a fresh one
        // rather than sharing this one.
        rootNode = new EmptyParagraph(this);
        // nextIdentifier post-increments, so the first identifier handed out is 100000, then
        // 100001, and so on.
        idCounter = 100000;
        textStyles = new FontList();
        bulletStyles = new StyleCollection(this);
        listLevels = new ListLevelList(this);

        fillSettings = new DocumentSettings();
        sections = new PropertyMap();
        viewSettings = new PropertyMap2();
    }

    PropertyMap getSections()
    {
        return sections;
    }

    /**
     * Creates a copy of the specified node. If the node is given
     * recursively then all children nodes are cloned as well.
     *
     * @param node A node to be cloned.
     * @param recursive True to copy the child nodes too.
     * @return The cloned node that belongs to this document.
     */
    public Attribute2 copyNode(Attribute2 node, boolean recursive)
    {
        // A top-level copy starts the importer at depth 0.
        return copyNode(node, recursive, 0);
    }

    public Attribute2 copyNode(Attribute2 node, boolean recursive, int depth)
    {
        // The importer maps from the node's own document into this one, so the node may come from
        // this document or another.
        return new NodeImporter(node.getDocument(), this, depth).importNode(node, recursive);
    }

    @Override
    public Attribute2 deepClone(boolean cloneContent)
    {
        DocumentBase cln = (DocumentBase)super.deepClone(cloneContent);
        cln.rootNode = new EmptyParagraph(cln);
        // The listener is cleared so that node events in the clone never reach the original
        // document's listener.
        cln.listener = null;
        // Each per-document collection is copied or rebound to the clone, so the two documents
        // share none of them.
        cln.textStyles = textStyles.copy();
        cln.bulletStyles = bulletStyles.copyWithContext(cln);
        cln.listLevels = listLevels.copyFor(cln);
        cln.fillSettings = fillSettings.copy();
        cln.sections = sections.copy();
        cln.viewSettings = viewSettings.deepCopy(cln);

        if (background != null)
            cln.background = (ShapeObject)cln.copyNode(background, true);

        return cln;
    }

    /**
     * Creates a new node info instance.
     * @param node The node being changed.
     * @param value The type of the change.
     * @return The node info, or null when no listener is set.
     */
    LayoutInfo createNode(Attribute2 node, Attribute2 parent, Attribute2 sibling, int value)
    {
        // Counted even when no listener is set, so getNodeCount includes every node change, not
        // only reported ones.
        nodeCount++;
        if (listener != null)
            return new LayoutInfo(node, parent, sibling, value);

        return null;
    }

    /**
     * Notifies listener about node changed event.
     */
    void notifyNodeChanged(LayoutInfo nodeInfo)
    {
        try
        {
            // The listener check comes before reading nodeInfo, so the null info that createNode
            // returns without a listener never gets dereferenced.
            if (listener == null)
                return;

            switch (nodeInfo.getValue())
            {
                case 0:
                    listener.onEntry(nodeInfo);
                    return;

                case 1:
                    listener.onExit(nodeInfo);
                    return;
            }

            throw new IllegalStateException("Unknown node changed action.");
        }
        catch (Exception ex)
        {
            // Any failure, including the unknown-action error below, reaches the caller wrapped in
            // a RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    void setBackgroundRaw(ShapeObject value)
    {
        // This bypasses the checks in setBackground and leaves backgroundEnabled unchanged.
        background = value;
    }

    /**
     * Sets solid background color.
     * @param color The background fill color.
     */
    public void setBackgroundColor(Color color)
    {
        // Shape type 1 passes the rectangle check in setBackground, and any existing background is
        // replaced.
        setBackground(new ShapeObject(this, 1));
        getBackground().setLineColor(color);
    }


    /**
     * Notifies listener about node changed event.
     */
    void notifyNodeEvent(LayoutInfo nodeInfo)
    {
        try
        {
            // Same contract as notifyNodeChanged: only actions 0 and 1 are valid, and everything
            // else is wrapped and rethrown.
            if (listener == null)
                return;

            switch (nodeInfo.getValue())
            {
                case 0:
                    listener.onBegin(nodeInfo);
                    return;

                case 1:
                    listener.onEnd(nodeInfo);
                    return;
            }

            throw new IllegalStateException("Unknown node changed action.");
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }


    /**
     * Gets/sets document background image or filled rectangle.
     * Returns null if background fill isn't specified.
     */
    public ShapeObject getBackground()
    {
        return background;
    }
    public void setBackground(ShapeObject value)
    {
        // Null is allowed and clears the background.
        if (value != null)
        {
            if (value.getDocument() != this)
                throw new IllegalArgumentException("The shape was created from a different document.");

            if (value.getParentNode() != null)
                throw new IllegalArgumentException("The shape is a child of another node.");

            // shape type 1 is the rectangle
            if (value.getShapeType() != 1)
                throw new IllegalArgumentException("Only a rectangle shape can be set as a document background.");
        }

        background = value;
        // Keeps the backgroundEnabled setting in step with whether a background is set.
        fillSettings.backgroundEnabled = Boolean.valueOf(background != null);
    }

    abstract FontProperties buildText();

   /**
    * Gets the number of nodes ever created in this document.
    */
   int getNodeCount()
   {
      return nodeCount;
   }

   /**
    * Gets a root node of the document.
    */
   Attribute2 getRootNode()
   {
      return rootNode;
   }

   /**
    * Gets next instance identifier.
    */
   int nextIdentifier()
   {
      return idCounter++;
   }

   /**
    * Resets sequence property to zero.
    */
   void resetSequence()
   {
      // After a reset, nextSequence returns 0, then 1, and so on.
      sequence = 0;
   }

   /**
    * Gets next sequence number.
    */
   int nextSequence()
   {
      return sequence++;
   }

   /**
    * Gets view settings.
    */
   PropertyMap2 getViewSettings()
   {
      return viewSettings;
   }

   /**
    * Gets list of indentation levels.
    */
   public ListLevelList getListLevels()
   {
      return listLevels;
   }

   /**
    * Gets document fill settings.
    */
   DocumentSettings getFillSettings()
   {
      return fillSettings;
   }

   /**
    * Returns a collection of numbering styles.
    */
   public StyleCollection getBulletStyles()
   {
      return bulletStyles;
   }


   /**
    * Gets array of text styles.
    */
   public FontList getTextStyles() {
      return textStyles;
   }

   /**
    * The document's font table under the name the binary writers use; the same list as
    * getTextStyles, so the style sheet and the font table written from it agree.
    */
   FontList getFontList() {
      return textStyles;
   }

   /**
    * The note separators read at document level, by their separator type (0 to 5).
    */
   NoteSeparators getNoteSeparators() {
      return noteSeparators;
   }

   private final NoteSeparators noteSeparators = new NoteSeparators();
}
