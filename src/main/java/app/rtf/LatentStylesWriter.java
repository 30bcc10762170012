/*
 * Writes the document's latent-style table as an RTF \*\latentstyles group. The table's defaults
 * come first, then a \lsdlockedexcept group with one entry per style whose identifier yields a
 * name. Each entry carries only the keywords whose value differs from the default, followed by the
 * style name.
 */
package app.rtf;

import pdf.StringUtil;

//写出RTF隐藏样式表(latentstyles)
class LatentStylesWriter {
   //写到文件流中
   static void writeLatentStyles(ParseContext context) {
      RtfWriter writer = context.getStyleStack();
      ControlWordTable latentStyles = context.getRootDocument().getBulletStyles().getLatentStyles();
      // In RTF the \* prefix marks an ignorable destination, so a reader that does not know this
      // group skips it.
      writer.openControl("\\*\\latentstyles");
      writer.writeNamedInt("\\lsdstimax", latentStyles.getCodepage());
      writer.writeToggle("\\lsdlockeddef", latentStyles.isHidden());
      writer.writeToggle("\\lsdsemihiddendef", latentStyles.isVisible());
      writer.writeToggle("\\lsdunhideuseddef", latentStyles.isWrap());
      writer.writeToggle("\\lsdqformatdef", latentStyles.isStrike());
      writer.writeNamedInt("\\lsdprioritydef", latentStyles.getLevel());
      writer.openControl("\\lsdlockedexcept");

      for(int i = 0; i < latentStyles.getEntries().size(); ++i) {
         StyleDescriptor entry = latentStyles.getEntries().get(i);
         String styleId = TableStyleMaps.toTableStyleId(entry.getStyleIdentifier(), "");
         // An entry whose identifier yields no text is skipped, and none of its keywords are
         // written.
         if (StringUtil.hasText(styleId)) {
            // Each test compares the entry with the same table value used for the matching default
            // keyword above, so an entry equal to every default writes only its name.
            if (entry.getSemiHidden() != latentStyles.isVisible()) {
               writer.writeToggle("\\lsdsemihidden", entry.getSemiHidden());
            }

            if (entry.getUnhideWhenUsed() != latentStyles.isWrap()) {
               writer.writeToggle("\\lsdunhideused", entry.getUnhideWhenUsed());
            }

            if (entry.getLocked() != latentStyles.isStrike()) {
               writer.writeToggle("\\lsdqformat", entry.getLocked());
            }

            if (entry.getStyleType() != latentStyles.getLevel()) {
               writer.writeNamedInt("\\lsdpriority", entry.getStyleType());
            }

            if (entry.getQFormat() != latentStyles.isHidden()) {
               writer.writeToggle("\\lsdlocked", entry.getQFormat());
            }

            writer.writeText(styleId);
            writer.endStatement();
         }
      }

      // The first close ends \lsdlockedexcept and the second ends \latentstyles.
      writer.closeGroup();
      writer.closeGroup();
   }
}
