/*
 * Walks document records and hands every FormatProperties it meets to emitChunk, which a subclass
 * supplies. Leaf and field nodes are emitted from visit, while paragraphs, footnotes, group
 * shapes, comments and shape objects are emitted from visitLeave. Document2 and
 * ListLevelDefinition nodes are cast to DocumentBase and expanded through walkRange into their
 * bullet styles and list definitions. Every overload returns 0.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

abstract class ElementWalker extends RecordVisitor
{
   /**
    * Emits the character defaults first, then each style's character properties. Only styles whose
    * getType is 3 are also cast to ParagraphStyle and have their levels walked, so a type-3 style
    * that is not a ParagraphStyle throws ClassCastException.
    */
   private void walkBody(StyleCollection styleProvider)
   {
      emitChunk(styleProvider.getCharDefaults());
      for (Iterator iterator = styleProvider.iterator(); iterator.hasNext();)
      {
         Style style = (Style)iterator.next();
         emitChunk(style.getCharacterProps());
         if (style.getType() != 3)
            continue;
         walkTable((ParagraphStyle)style);
      }
   }

   private void walkTable(ParagraphStyle format)
   {
      Iterator iterator = format.getLevels().iterator();
      // The do/while(true) ends only through the break when the iterator runs out, so it behaves
      // as a plain while loop.
      do
      {
         if (!iterator.hasNext())
            break;
         SectionProperties state = (SectionProperties)iterator.next();
         emitChunk(state.getProperties());
      }
      while (true);
   }

   private void walkRange(DocumentBase range)
   {
      walkBody(range.getBulletStyles());
      walkRows(range.getListLevels());
   }

   /**
    * Works in two passes: first the character properties of every level of every list, by index,
    * then those of each override whose formatOverridden flag is set; overrides without that flag
    * contribute nothing.
    */
   private void walkRows(ListLevelList tag)
   {
      for (int i = 0; i < tag.getListCount(); i++)
      {
         StyleRecord tree = tag.getList(i);
         for (Iterator iterator1 = tree.getProperties().iterator(); iterator1.hasNext();)
         {
            ListLevel template = (ListLevel)iterator1.next();
            emitChunk(template.getCharacterProps());
         }

      }

      for (Iterator iterator = tag.iterator(); iterator.hasNext();)
      {
         StyleContext rows = (StyleContext)iterator.next();
         Iterator iterator2 = rows.getOverrides().iterator();
         while (iterator2.hasNext()) 
         {
            ListLevelOverride entry = (ListLevelOverride)iterator2.next();
            if (entry.formatOverridden)
               emitChunk(entry.getSection().getCharacterProps());
         }
      }

   }

   @Override
   public int visit(WrapperNode wrapper)
   {
      FormatProperties chunk = wrapper.getProperties();
      emitChunk(chunk);
      return 0;
   }

   @Override
   public int visit(ToggleElement group)
   {
      FormatProperties chunk = group.getProperties();
      emitChunk(chunk);
      return 0;
   }

   @Override
   public int visit(Document2 stylesheets)
   {
      // The argument must really be a DocumentBase, or the cast throws ClassCastException.
      walkRange((DocumentBase)stylesheets);
      return 0;
   }

   @Override
   public int visit(ListLevelDefinition style)
   {
      // Needs a DocumentBase argument, just as the Document2 overload does.
      walkRange((DocumentBase)style);
      return 0;
   }

   @Override
   public int visit(FieldBeginChar field)
   {
      FormatProperties content = field.getProperties();
      emitChunk(content);
      return 0;
   }

   @Override
   public int visit(FormField field)
   {
      FormatProperties content = field.getProperties();
      emitChunk(content);
      return 0;
   }

   @Override
   public int visit(SymbolRun node)
   {
      FormatProperties value = node.getProperties();
      emitChunk(value);
      return 0;
   }

   @Override
   public int visit(TextNode node)
   {
      FormatProperties value = node.getProperties();
      emitChunk(value);
      return 0;
   }

   @Override
   public int visitLeave(ParagraphElement element)
   {
      FormatProperties chunk = element.getCharProps();
      emitChunk(chunk);
      return 0;
   }

   @Override
   public int visitLeave(Footnote table)
   {
      FormatProperties chunk = table.getProperties();
      emitChunk(chunk);
      return 0;
   }

   @Override
   public int visitLeave(GroupShape row)
   {
      FormatProperties chunk = row.getProperties();
      emitChunk(chunk);
      return 0;
   }

   @Override
   public int visitLeave(Comment header)
   {
      FormatProperties content = header.getProperties();
      emitChunk(content);
      return 0;
   }

   @Override
   public int visitLeave(ShapeObject cell)
   {
      FormatProperties chunk = cell.getProperties();
      emitChunk(chunk);
      return 0;
   }

   protected abstract void emitChunk(FormatProperties formatproperties);
}
