/*
 * Reads a custGeom or prstGeom element into a new ShapeLayer, dispatching each child by its index
 * in TAG_NAMES: path lists become operations, and guide lists become guides on the layer's
 * transform. For prstGeom, the preset's own markup is fetched by name through guideEvaluator and
 * parsed first by swapping the shared reader field to a cursor over that markup; only then are the
 * document's children read. create must run before the private parsers, because they all use the
 * reader and builder fields it sets.
 */
package pdf;

import java.util.HashMap;

class GeometryParser implements ElementFactory
{
   @Override
   public ShapeLayer create(XmlCursor reader)
   {

      this.reader = reader;
      this.builder = new ShapeLayer();

      // Only indices 0 and 1 are handled here; any other element, such as a bare pathLst, is
      // skipped whole.
      int index = TAG_NAMES.indexOf(reader.getLocalName());

      switch(index)
      {
         case 0:
            parseGeometryElements("custGeom");

            break;

         case 1:
            String presetName = reader.getAttribute("prst", "");
            this.builder.setName(presetName);

            // The children of prstGeom are read only after the preset markup has loaded. An
            // unresolved preset has them skipped here.
            if(parseShapeGuides(presetName))
            {
               parseGeometryElements("prstGeom");
            }
            else
            {
               this.reader.skipElement();
            }

            break;

         default:
            this.reader.skipElement();

            break;
      }

      return this.builder;
   }

   private void parseAdjustValues()
   {
      while(this.reader.findElement("gdLst"))
      {
         int id = TAG_NAMES.indexOf(this.reader.getLocalName());

         switch(id)
         {
            case 8:
               this.addGuide(false);

               break;

            default:
               this.reader.skipElement();

               break;
         }
      }
   }

   /**
    * Both the name and fmla attributes must be non-empty, and a missing one counts as empty;
    * otherwise the guide is ignored. A true argument, from avLst, calls addGuide; false, from
    * gdLst, calls replaceGuide.
    */
   private void addGuide(boolean defineAsVariable)
   {
      String name = this.reader.getAttribute("name", "");
      String formula = this.reader.getAttribute("fmla", "");

      if(!"".equals(formula) && !"".equals(name))
      {
         if(defineAsVariable)
         {
            this.builder.getTransform().addGuide(name, formula);
         }
         else
         {
            this.builder.getTransform().replaceGuide(name, formula);
         }
      }
   }

   private boolean parseShapeGuides(String presetName)
   {
      boolean result = false;
      XmlCursor parser = this.reader;

      try
      {
         String markup = this.guideEvaluator.resolve(presetName);

         if(!StringUtil.hasText(markup))
         {
            return false;
         }

         // Worked example of the rewrite below: markup "<rect>X</rect>" loses its first five and
         // last five characters around X and becomes "<rect1>X</rect1>", which is then read with
         // rect1 as the enclosing name; this depends on the markup starting with "<rect" and
         // ending with "</rect>".
         String rootName = "rect".equals(presetName) ? "rect1" : presetName;

         // the "rect" preset is re-rooted as "rect1"
         if("rect".equals(presetName))
         {
            markup = "<rect1" + markup.substring("<rect".length(),
                           markup.length() -
                           10 +
                           "<rect".length()) +
            "rect1>";
         }

         HashMap context = new HashMap();

         // Each preset is read through its own cursor, with a fresh, empty context map.
         this.reader = new XmlCursor(markup, context);

         parseGeometryElements(rootName);

         result = true;
      }
      finally
      {
         // Restores the document's cursor even when parsing the preset throws, so create goes on
         // reading the document rather than the preset markup.
         this.reader = parser;
      }

      return result;
   }

   private void parseAvList()
   {
      while(this.reader.findElement("avLst"))
      {
         int id = TAG_NAMES.indexOf(this.reader.getLocalName());

         switch(id)
         {
            case 8:
               this.addGuide(true);

               break;

            default:
               this.reader.skipElement();

               break;
         }
      }
   }

   /**
    * Loops while findElement reports another element inside elementName; tags other than pathLst,
    * avLst and gdLst, including ahLst, cxnLst and rect, are skipped so the cursor moves past them.
    */
   private void parseGeometryElements(String elementName)
   {
      while(this.reader.findElement(elementName))
      {
         int id = TAG_NAMES.indexOf(this.reader.getLocalName());

         switch(id)
         {
            case 2:
               this.parsePaths();

               break;

            case 3:
               this.parseAvList();

               break;

            case 4:
               this.parseAdjustValues();

               break;

            default:
               this.reader.skipElement();

               break;
         }
      }
   }

   private void parsePaths()
   {
      // One PathParser serves every path in the list, and each parsed Operation is appended to the
      // layer in document order.
      PathParser parser = new PathParser();

      while(this.reader.findElement("pathLst"))
      {
         int id = TAG_NAMES.indexOf(this.reader.getLocalName());

         switch(id)
         {
            case 9:
               Operation path = parser.parse(this.reader);
               this.builder.addOperation(path);

               break;

            default:
               this.reader.skipElement();

               break;
         }
      }
   }

   private NameResolver guideEvaluator = new PresetShapeLoader();
   private ShapeLayer builder;
   private XmlCursor reader;
   private static final StringIndexMap TAG_NAMES = new StringIndexMap("custGeom",
                                                                 "prstGeom",
                                                                 "pathLst",
                                                                 "avLst",
                                                                 "gdLst",
                                                                 "ahLst",
                                                                 "cxnLst",
                                                                 "rect",
                                                                 "gd",
                                                                 "path");
}
