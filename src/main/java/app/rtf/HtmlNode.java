/*
 * A node of a parsed HTML tree: a document, comment, text or element node with parent and sibling
 * links, a lazily created child list and attribute registry, and positions into the owning
 * HtmlParser's source string. A static flag table classifies tag names for the block, void and
 * raw-text queries. Element names are cut from the source on first use and cached, while getText
 * joins the text of descendants and caches the result. replaceWith marks nodes as detached,
 * recursively for their children, and drops an element from the parser's open-element map.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.ValueFormats;

class HtmlNode {

    static String COMMENT_NAME  = "#comment";

    static String DOCUMENT_NAME = "#document";

    static String TEXT_NAME     = "#text";

    /**
     * The table maps lower-case tag names to Integer bit sets, and a name missing from it has no
     * flags.
     */
    static HashMap ELEMENT_FLAGS = new HashMap();

    int start;

    int lineNumber;

    int columnIndex;

    int length;

    int offset;

    int nodeType;

    int nameLength;

    int depth;

    boolean closed;

    String name;

    String text;

    NodeList3 children;

    HtmlNode parent;

    HtmlNode nextSibling;

    HtmlNode previousSibling;

    HtmlNode auxiliary;

    ItemRegistry attributes;

    HtmlParser document;

    /**
     * A non-null value means the node counts as detached (see isDetached).
     */
    HtmlNode replacement;

    // bit 1: raw text content, bit 2: no closing tag, bit 4: block element
    static {

        Integer rawText = 1;

        ELEMENT_FLAGS.put("script", rawText);
        ELEMENT_FLAGS.put("style", rawText);
        ELEMENT_FLAGS.put("noxhtml", rawText);

        Integer empty = 2;

        ELEMENT_FLAGS.put("base", empty);
        ELEMENT_FLAGS.put("link", empty);
        ELEMENT_FLAGS.put("meta", empty);
        ELEMENT_FLAGS.put("isindex", empty);
        ELEMENT_FLAGS.put("hr", empty);
        ELEMENT_FLAGS.put("col", empty);
        ELEMENT_FLAGS.put("img", empty);
        ELEMENT_FLAGS.put("param", empty);
        ELEMENT_FLAGS.put("embed", empty);
        ELEMENT_FLAGS.put("frame", empty);
        ELEMENT_FLAGS.put("wbr", empty);
        ELEMENT_FLAGS.put("bgsound", empty);
        ELEMENT_FLAGS.put("spacer", empty);
        ELEMENT_FLAGS.put("keygen", empty);
        ELEMENT_FLAGS.put("area", empty);
        ELEMENT_FLAGS.put("input", empty);
        ELEMENT_FLAGS.put("basefont", empty);

        // The value 6 sets both the void bit and the block bit, so br and p answer true to
        // isVoidTag and isBlockTag.
        Integer emptyBlock = 6;

        ELEMENT_FLAGS.put("br", emptyBlock);
        ELEMENT_FLAGS.put("p", emptyBlock);

    }

    /**
     * Types 0, 2 and 3 get fixed names and start detached with replacement set to themselves. Any
     * other type returns early with a null name, which getName later reads from the source, and a
     * null replacement.
     */
    HtmlNode( int type, HtmlParser document, int depth ){

        this.nodeType = type;

        this.document = document;

        this.depth=depth;

        switch(type){

            case 0:

                this.name = HtmlNode.DOCUMENT_NAME;

            break;

            case 2:

                this.name = HtmlNode.COMMENT_NAME;

            break;

            case 3:

                this.name = HtmlNode.TEXT_NAME;

            break;

            default:

                return;

        }

        this.replacement=this;

    }

    static boolean isBlockTag( String name ) {
        Object data = HtmlNode.ELEMENT_FLAGS.get(name);
        if (data==null){
            return false;
        }
        return (((Integer)data).intValue() & 4)!=0;

    }

    /**
     * Empty names and names starting with '!' or '?', such as <!DOCTYPE> or <?xml?>, count as
     * void. The length check runs first so charAt never reads an empty string.
     */
    static boolean isVoidTag( String name ) {
        if (name.length()==0) {
            return true;
        }
        if ('!'==name.charAt(0)){
            return true;
        }
        if ('?'==name.charAt(0)){
            return true;
        }
        Object data=ELEMENT_FLAGS.get(name);
        if (data==null) {
            return false;
        }
        return (((Integer)data).intValue() & 2)!=0;
    }

    static boolean isRawTextTag( String name ) {
        Object data = ELEMENT_FLAGS.get(name);
        if (data==null){
            return false;
        }
        return (((Integer)data).intValue() & 1)!=0;
    }


    /**
     * A missing registry or attribute gives the default. A parse result of Integer.MIN_VALUE is
     * also mapped to the default, so that exact value can never be returned from an attribute.
     */
    int getIntAttribute( String name, int defaultValue ){

        if (!this.hasAttributes()) {
            return defaultValue;
        }

        TextSpan span = this.getAttributes().find(name);

        if (span==null) {
            return defaultValue;
        }

        int value = ValueFormats.parseIntRounded(span.getText());

        return value==Integer.MIN_VALUE ? defaultValue : value;

    }

    String getAttribute( String name, String paramDefault ) {

        if (!this.hasAttributes()) {
            return paramDefault;
        }

        TextSpan span = this.getAttributes().find(name);

        if (span==null) {
            return paramDefault;
        }

        return span.getText();

    }

    /**
     * Each still-attached child is first replaced by a fresh placeholder of this node's type at
     * depth -1. Then, if this node is still attached, it records the replacement and leaves the
     * parser's open elements when it is the one registered under its name. If the replacement is
     * another node, offset becomes length plus own depth and length becomes replacement length
     * plus replacement depth minus own depth. For example, length 10 and depth 2 with a
     * replacement of length 5 and depth 3 gives offset 12 and length 6.
     */
    void replaceWith(HtmlNode replacement) {

        Iterable iterable = this.children;

        if (iterable!=null){

            HtmlNode last = null;

            for(Iterator it = iterable.iterator(); it.hasNext();){

                HtmlNode child = (HtmlNode)it.next();

                if (child.isDetached()==false){

                    last = new HtmlNode(this.getType(), this.document, -1);

                    // The constructor leaves replacement null for element types, so it is set here
                    // to make the placeholder count as detached.
                    last.replacement=last;

                    child.replaceWith(last);

                }

            }

        }

        if (this.isDetached()==false){

            this.replacement=replacement;

            if((HtmlNode)this.document.openElements.get(this.getName())==this){
                this.document.openElements.remove(this.getName());
                this.document.popOpenElement();
            }

            if (replacement==this){
                return;
            }

            int newOffset = replacement.depth;

            int ownDepth = this.depth;

            this.offset=this.length+ownDepth;

            this.length=(replacement.length+newOffset)-ownDepth;

        }

    }

    boolean isDetached(){

        return this.replacement != null;

    }

    /**
     * The child list must already exist, because the removal dereferences it directly.
     */
    HtmlNode removeChild( HtmlNode child ){

        int index = -1;

        NodeList3 children0 = this.children;

        if (children0!=null){
            index = children0.indexOf(child);
        }

        this.children.remove(index);

        return child;

    }

    /**
     * A node without children returns an empty string. Otherwise the children's texts are
     * concatenated starting from null, entities are unescaped once over the whole string, and the
     * result is cached, so later changes to the children are not reflected.
     */
    String getText(){

        if (this.hasChildren()==false) {
            return "";
        }

        if (this.text==null){

            Iterator iterator = this.getChildren().iterator();

            while(iterator.hasNext()){

              HtmlNode child = (HtmlNode)iterator.next();

              this.text=MessageFormatter.concat(this.text, child.getText());

            }

            this.text = HtmlEntityDecoder.unescape(this.text);

        }

        return this.text;

    }

    HtmlNode getParent(){

        return this.parent;

    }

    HtmlNode appendChild(HtmlNode node){

        this.getChildren().add(node);

        return node;

    }

    HtmlNode getNextSibling(){
        return this.nextSibling;
    }

    HtmlNode getFirstChild() {

        // Both the first-child and last-child getters return null for a leaf instead of creating
        // an empty child list.
        return this.hasChildren()?this.children.getAt(0):null;

    }

    HtmlNode getLastChild() {

        return this.hasChildren()?this.children.getAt(this.children.size()-1):null;

    }

    HtmlNode getPreviousSibling() {

        return this.previousSibling;

    }

    /**
     * The list is created on demand, so calling this on a leaf allocates an empty list; use
     * hasChildren to test without allocating.
     */
    NodeList3 getChildren(){

        if (this.children==null){

            this.children=new NodeList3(this);

        }

        return this.children;

    }

    /**
     * A new registry is created whenever hasAttributes is false, which also replaces an existing
     * registry that is empty.
     */
    ItemRegistry getAttributes(){

        if (this.hasAttributes()==false) {

            this.attributes= new ItemRegistry();

        }

        return this.attributes;

    }

    /**
     * The name is the source substring from start over nameLength characters, lower-cased and
     * cached, so element names must have start and nameLength set before the first call.
     */
    String getName() {

      if (this.name==null) {

          String name = this.document.source.substring(this.start,this.start+this.nameLength).toLowerCase();

          this.name = name;

      }

      return this.name;

    }

    int getType(){return this.nodeType;}

    boolean hasAttributes(){

      ItemRegistry attributes = this.attributes;

      if (attributes==null) {
          return false;
      }

      return attributes.size() > 0;

    }

    boolean hasChildren() {

      NodeList3 children = this.children;

      if (children==null) {
          return false;
      }

      return children.size()>0;

    }

}
