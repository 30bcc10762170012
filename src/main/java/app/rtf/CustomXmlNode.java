/*
 * A parent node that holds an element name, a placeholder, a URI, a binding attribute list and a
 * level fixed at construction. Visitors enter it, walk its children and then exit it. Deep clones
 * get their own binding list. The level doubles as the count reported through CountedItems, and
 * ShapeUtil.matchesType decides which children it may hold.
 */
package app.rtf;

import pdf.StringUtil;

/**
 * Custom xml node.
 */
public class CustomXmlNode extends ParentNode implements CountedItems {
   /**
    * Placeholder, element and URI start as empty strings. Their setters reject null through
    * StringUtil.requireNonNull, so no shown path stores null in them.
    */
   private String placeholder; 
   private String element; 
   private String uri;
   /**
    * Created with the node, so getBinding has a list to return before anything is bound.
    */
   private AttributeList binding = new AttributeList();
   private int level;

   public CustomXmlNode(DocumentBase owner, int level) {
      super(owner);
      placeholder = "";
      element = "";
      uri = "";
      this.level = level;
   }

   @Override
   public int getType() {
      return 22;
   }

   @Override
   public Attribute2 deepClone(boolean forParent) {
      CustomXmlNode clone = (CustomXmlNode) super.deepClone (forParent);
      // The clone is given binding.copy() in place of the binding reference it got from
      // super.deepClone, so the clone and this node work on different list objects.
      clone.binding = binding.copy();
      return clone;
   }

   @Override
   public boolean accept(RecordVisitor visitor) throws Exception {
      // Accepting means visiting the children. The enter and exit callbacks come through
      // visitBefore and visitAfter, which call visitEnter and visitExit with this node.
      return this.visitChildren(visitor);
   }

   @Override
   int visitAfter(RecordVisitor visitor) {
      return visitor.visitExit(this);
   }
   
   public void setElement(String element) {
      StringUtil.requireNonNull ((Object) element, "Element");
      this.element = element;
   }
   
   public void setPlaceholder(String argPlaceholder) {
      StringUtil.requireNonNull ((Object) argPlaceholder, "Placeholder");
      placeholder = argPlaceholder;
   }

   @Override
   int visitBefore(RecordVisitor visitor) {
      return visitor.visitEnter(this);
   }
   
   public void setUri(String argUri) {
      StringUtil.requireNonNull ((Object) argUri, "Uri");
      uri = argUri;
   }
   
   @Override
   boolean canContain(Attribute2 argNode) {
      return ShapeUtil.matchesType((CountedItems) this, argNode);
   }

   /**
    * The text is just the element name; placeholder and URI are not part of it.
    */
   public String buildText() {
      return element;
   }

   public int getLevel() {
      return level;
   }

   public String getPlaceholder() {
      return placeholder;
   }

   public AttributeList getBinding() {
      return binding;
   }

   public String getUri() {
      return uri;
   }

   /**
    * The count is the construction-time level; no shown code changes it.
    */
   @Override
   public int count() {
      return getLevel();
   }

}
