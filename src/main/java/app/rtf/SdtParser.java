/*
 * Parses a structured document tag (sdt) element into a SectionNode2. parseSdt creates the node,
 * makes it current, and walks the children of sdt. Properties in sdtPr go through
 * readSdtProperties and its helpers, run properties in sdtEndPr through readEndProperties, and
 * sdtContent through processMode, which picks a content parser by the mode the factory method set.
 * The node is then closed and the position is returned; only mode 4 changes the position. Tag and
 * attribute names are matched through their TAG_NAMES indices.
 */
package app.rtf;

import docs.word.format.LangCodes;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlCursor;

class SdtParser {
   // Known tag and attribute names; their indices are used in the switches below.
   private static final StringIndexMap TAG_NAMES = new StringIndexMap("sdtContent", 
      "sdtPr", "sdtEndPr", "rPr", "alias", "bibliography", "citation", "comboBox", "dataBinding", 
      "date", "docPartList", "docPartObj", "dropDownList", "equation", "group", "id",
      "label", "lock", "picture", "placeholder", "richText", "showingPlcHdr", 
      "tabIndex", "tag", "temporary", "text", "lastValue", "listItem", "displayText", "value", 
      "prefixMappings", "storeItemID", "xpath", "fullDate", "calendar", "dateFormat", "lid", 
      "storeMappedDataAs", "docPartCategory", "docPartGallery", "docPartUnique", "docPart",
      "multiLine");
   
   /**
    * Items and properties are set only by the factories for modes 3 and 4. Position is set only by
    * the mode 4 factory.
    */
   private ArrayList items;
   private StyleProperties properties;
   private int mode;
   private int position;
   
   private SdtParser(int mode) {
      this.mode = mode;
   }

   /**
    * Mode 1: content is parsed through ContentDispatcher.parseSequence.
    */
   static SdtParser createBodyMode() {
      return new SdtParser(1);
   }

   /**
    * Mode 4: content is read as row content, starting at the given position.
    */
   static SdtParser createWithPosition(StyleProperties properties, int position) {
      SdtParser result = new SdtParser(4);
      result.properties = properties;
      result.position = position;
      return result;
   }

   /**
    * Mode 3: content is read by TableBodyParser into the given item list.
    */
   static SdtParser createWithItems(StyleProperties properties, ArrayList items) {
      SdtParser result = new SdtParser(3);
      result.properties = properties;
      result.items = items;
      return result;
   }
   
   // Reads <dataBinding/>, <prefixMappings/>, <storeItemID/>, <xpath/>.
   // Tag in context is <dataBinding/>.
   private static void readDataBinding(AbstractDocumentBuilder context, SectionNode2 node) {
      XmlCursor reader = context.getSettings();
      String xPath = "";
      String itemId = "";
      String prefixMap = "";
      
      while (reader.hasMoreAttributes()) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 30:
               prefixMap = reader.getText();
               break;

            case 31:
               itemId = reader.getText();
               break;

            case 32:
               xPath =  reader.getText();
               break;

            default: // Unknown.
               break;
         }
      }
      // A binding is stored only when both xpath and storeItemID have text; prefixMappings is
      // optional. For example, a dataBinding without storeItemID sets nothing on the node.
      if (StringUtil.hasText (xPath) && StringUtil.hasText (itemId)) {
         if (StringUtil.hasText (prefixMap))
            node.setHeader(new StringTriple(prefixMap, xPath, itemId));
         else
            node.setHeader(new StringTriple(xPath, itemId));
      }
   }

   // Reads <dateFormat/>, <lid/>, <storeMappedDataAs/>, <calendar/>.
   // Tag in context is <date/>.
   private static void readDateProperties(AbstractDocumentBuilder context, SectionNode2 node) {
      RtfReader reader = context.getSettings();
      // The layout is attached before reading, so a date element with no recognised content still
      // gives the node a ListLevelEntry.
      ListLevelEntry props =  new ListLevelEntry();
      node.setLayout(props);
      
      while (reader.hasMoreAttributes()) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 33: // fullDate
               props.setFormat(ValueFormats.parseDateTime(reader.getText()));
               break;
               
            default:
               break;
         }
      }
      
      // Child elements are read until the end of the element whose name is taken after advance().
      // Unknown children are skipped with skipElement so the loop keeps moving forward.
      reader.advance();
      String dateName = reader.getLocalName();
      while (reader.findElement(dateName)) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 34: // calendar
               props.setIndent(ValueConverter2.parseIndex(reader.getValAttribute()));
               break;
            
            case 35: // dateFormat
               props.setLabel(reader.getValAttribute());
               break;
            
            case 36: // lid
               props.setLevelId(LangCodes.parseLocaleId(reader.getValAttribute(), true));
               break;
            
            case 37: // storeMappedDataAs
               props.setText(reader.getValAttribute());
               break;
            
            default:
               reader.skipElement();
               break;
         }
      }
   }

   /**
    * Only rPr is read here, and its run properties go to the node's extras rather than its
    * children.
    */
   private static void readEndProperties(AbstractDocumentBuilder context, SectionNode2 node, RtfReader reader)  {
      while (reader.findElement("sdtEndPr")) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 3: //rPr
               RunPropertyReader.readRunProperties (context, node.getExtras());
               break;
            
            default:
               reader.skipElement();
               break;
         }
      }
   }

   // List properties: <listitem/> elements.
   // Tag in context is either <dropDownList/> or <comboBox/>
   private static void readListProperties(AbstractDocumentBuilder context, AbstractElementList list) {
      XmlCursor reader = context.getSettings();
      
      // A lastValue attribute is added to the list as a single-name pair, ahead of any listItem
      // entries.
      while (reader.hasMoreAttributes()) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 26: // <lastValue>
               list.addElement(new NamePair(reader.getText()));
               break;

            default: // Unknown.
               break;
         }
      }
      // <listItem> tags.
      reader.advance();
      String tagName = reader.getLocalName();
      
      while (reader.findElement(tagName)) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 27: // <listItem>
               readListItem(context, list);
               break;

            default: // Unknown.
               reader.skipElement();
               break;
         }
      }
   }

   // Reads <alias/>, <dataBinding/>, <date/>.
   // Tag in context is <sdtPr/>
   private static void readSdtProperties(AbstractDocumentBuilder context, SectionNode2 node) {
      RtfReader reader = context.getSettings();
      
      // Elements that only choose the content type create a child, which is attached as the layout
      // after the switch. List, date, doc-part and text elements attach their own layout objects.
      // Run properties here go to the node's children.
      while (reader.findElement("sdtPr")) {
         CloneableNode child = null;
         
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 3: //rPr
               RunPropertyReader.readRunProperties (context, node.getChildren());
               break;
            
            case 4: //alias
               node.setText(reader.getValAttribute());
               break;
            
            case 5: //bibliography
               child = new SingleUnitNode();
               break;
            
            case 6: //citation
               child = new SubBlockHandler();
               break;
            
            case 7: //comboBox
            {
               RowLayoutType list = new RowLayoutType();
               node.setLayout(list);
               readListProperties (context, list);
               break;
            }
            
            case 8: //dataBinding
               readDataBinding (context, node);
               break;
            
            case 9: //date
               readDateProperties (context, node);
               break;
            
            case 10: //docPartList
            {
               RtfTypeSevenNode document = new RtfTypeSevenNode();
               node.setLayout(document);
               readTextValues(context, document);
               break;
            }
            
            case 11: //docPartObj
            {
               Size8Element document = new Size8Element();
               node.setLayout(document);
               readTextValues(context, document);
               break;
            }
            
            case 12: //dropDownList
            {
               FourUnitSpec list = new FourUnitSpec();
               node.setLayout(list);
               readListProperties (context, list);
               break;
            }
            
            case 13: //equation
               child = new KindThreeNode();
               break;
            
            case 14: //group
               child = new SectionBreakHandler();
               break;
            
            case 15: //id
               // The integer val of id, label and tabIndex is stored through setRowCount,
               // setTextOffset and setColumnCount respectively.
               node.setRowCount(reader.getValInt());
               break;
            
            case 16: //label
               node.setTextOffset(reader.getValInt());
               break;
            
            case 17: //lock
               node.setLength(ValueConverter2.parseLock(reader.getValAttribute()));
               break;
            
            case 18: //picture
               child = new MarginRule();
               break;
            
            case 19: //placeholder
               readPlaceholder (context, node);
               break;
            
            case 20: //richText
               child = new StyleKind();
               break;
            
            case 21: //showingPlcHdr
               node.setClosed(reader.getValBoolean());
               break;
            
            case 22: //tabIndex
               node.setColumnCount(reader.getValInt());
               break;
            
            case 23: //tag
               node.setLabel(reader.getValAttribute());
               break;
            
            case 24: //temporary
               node.setFlagged(reader.getValBoolean());
               break;
            
            case 25: //text
               readMultiLine(context, node);
               break;
            
            default:
               reader.skipElement();
               break;
         }
         if (child != null) 
            node.setLayout(child);
      }
   }

   // Tag in context is <text/>
   private static void readMultiLine(AbstractDocumentBuilder context, SectionNode2 sectionNode2) {
      // The FlagStyle is attached even when the multiLine attribute is absent, leaving its flag
      // unset.
      FlagStyle prop = new FlagStyle();
      sectionNode2.setLayout(prop);
      RtfReader reader = context.getSettings();
      
      while(reader.hasMoreAttributes()) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 42: // <multiLine>
               prop.setFlag(reader.isOn());
               break;
            
            default:
               break;
         }
      }
   }

   // Tag in context is <placeholder/>
   private static void readPlaceholder(AbstractDocumentBuilder context, SectionNode2 node) {
      RtfReader reader = context.getSettings();
      
      // Only docPart is read; its val becomes the node's owner as a LabeledPosition.
      while (reader.findElement("placeholder")) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 41: // <docPart>
               node.setOwner(new LabeledPosition(node, reader.getValAttribute()));
               break;
            
            default:
               reader.skipElement();
               break;
         }
      }
   }

   /**
    * Used for both docPartList and docPartObj. The loop is bounded by the name of the element the
    * reader is on when called.
    */
   private static void readTextValues(AbstractDocumentBuilder context, AbstractElement document)  {
      RtfReader reader = context.getSettings();
      String startTag = reader.getLocalName();
      
      while (reader.findElement(startTag)) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 38: // docPartCategory
               document.setText(reader.getValAttribute());
               break;
            
            case 39: // docPartGallery
               document.setName(reader.getValAttribute());
               break;
            
            case 40: // docPartUnique
               document.setEnabled(reader.getValBoolean());
               break;
            
            default:
               reader.skipElement();
               break;
         }
      }
   }

   // Tag in context is <listItem/>
   private static void readListItem(AbstractDocumentBuilder context, AbstractElementList list) {
      XmlCursor reader = context.getSettings();
      String value ="";
      String displayText = "";
      
      while (reader.hasMoreAttributes()) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 28: // <displayText>
               displayText = reader.getText();
               break;

            case 29: // <value>
               value = reader.getText();
               break;

            default: // Unknown.
               break;
         }
      }
      // An item is kept only when its value has text; display text is optional. For example,
      // displayText "A" with an empty value adds nothing.
      if (StringUtil.hasText(value)) {
         NamePair item;
         if (StringUtil.hasText(displayText))
            item = new NamePair(displayText, value);
         else
            item = new NamePair(value);
         
         list.addElement(item);
      }
   }

   int parseSdt(AbstractDocumentBuilder context) throws IOException, ParserConfigurationException, SAXException {
      SectionNode2 node = new SectionNode2(context.getDocumentContext(),mode);
      context.changeCurrent(node);
      RtfReader reader = context.getSettings();
      
      while (reader.findElement("sdt")) {
         switch (TAG_NAMES.indexOf(reader.getLocalName())) {
            case 0: // <sdtContent>
               processMode(context);
               break;
            
            case 1: // <sdtPr>
               readSdtProperties(context, node);
               break;
            
            case 2: // <sdtEndPr>
               readEndProperties(context, node, reader);
               break;
            
            default:
               // In root mode, children other than the three sdt parts are parsed as body
               // elements.
               if (mode == 2) 
                  BodyElementParser.parseElement(context);
               break;
         }
      }
      // Closes the node opened by changeCurrent above.
      context.endNodeOfType(23);
      return position;
   }
   
   /**
    * Mode 2: content is parsed as body content through BodyElementParser.
    */
   static SdtParser createRootMode() {
      return new SdtParser(2);
   }

   private void processMode(AbstractDocumentBuilder context) throws IOException, ParserConfigurationException, SAXException {
      switch (mode) {
         case 1:
            ContentDispatcher.parseSequence(context);
            break;

         case 2:
            BodyElementParser.parseBody(context);
            break;

         case 3:
            TableBodyParser.readElements(context, properties, items);
            break;

         case 4:
            // The position is passed in a one-element array so readRowContent can move it, and the
            // new value is copied back.
            int[] location = new int[]{position};
            TableRowReader.readRowContent(context, properties, location);
            position = location[0];
            break;

         default:
            throw new IllegalStateException ("Please report exception.");
      }
   }
}
