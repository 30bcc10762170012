/*
 * Converts between CSS style text and the layout properties of tables, rows and cells, in both
 * directions. tableCss, rowCss and cellCss read properties and build CSS through a CssStyle.
 * applyTableStyle, applyRowStyles and buildCellCss parse style text and pass each declaration to a
 * per-name handler that sets the matching property. Lengths are converted with unit code 4 in both
 * directions, and values stored in twentieths go through Angles.twentiethsToDouble before they are
 * written. buildCellCss first merges border declarations from up to two more style strings into
 * the main style, then applies everything and clamps the borders.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.Angles;

class CssStyleBuilder {

   /**
    * Value types 5 and 6 are converted with unit code 4 and wrapped as inches. Type 7 is read as a
    * plain number and wrapped as points. Any other type, or a negative result, gives null, and
    * callers then skip the width.
    */
   private static MeasureValue parseLength( CssValue value ) {
      int type = value.getType();
      if( type != 5 && type != 6 ) {
         if( type == 7 ) {
            double number = value.asNumber();
            if( number >= 0.0 ) {
               return MeasureValue.fromPoints( number );
            }
         }
      } else {
         double length = value.convertTo( 4 );
         if( length >= 0.0 ) {
            return MeasureValue.fromInches( length );
         }
      }

      return null;
   }

   /**
    * Float and alignment depend only on the first row's properties. The table width is written
    * through writeWidth, so whether it appears depends on widthMode.
    */
   static String tableCss( TableElement table, double leftIndent, int widthMode ) {
      CssStyle css = new CssStyle();
      writeWidth( css, "width", table.getSpec(), widthMode );
      StyleProperties props = table.getFirstRow().buildText();
      // A horizontal or vertical anchor makes the table float. It floats right only when the X
      // alignment is 3; every other value floats left.
      if( props.hasHorzAnchor() || props.hasVertAnchor() ) {
         boolean alignRight = props.getPositionXAlign() == 3;
         css.setRawText( "float", alignRight ? "right" : "left" );
         double marginLeft = Angles.twentiethsToDouble( props.getLeftFromText() );
         double marginRight = Angles.twentiethsToDouble( props.getRightFromText() );
         double marginTop = Angles.twentiethsToDouble( props.getBottomFromText() );
         double marginBottom = Angles.twentiethsToDouble( props.getTopFromText() );
         css.setComponents( "margin", marginTop, marginRight, marginBottom, marginLeft, 4 );
      } else {
         // Alignment 0 indents by leftIndent, 1 centres with auto side margins, and 2 pushes the
         // table right with an auto left margin. Any other value writes no margin.
         switch( props.getAlignment() ) {
            case 0:
               css.setUnit( "margin-left", leftIndent, 4 );
               break;
            case 1:
               css.setRawText( "margin", "0 auto" );
               break;
            case 2:
               css.setRawText( "margin", "0 0 0 auto" );
         }
      }

      // Written for every table, floating or not.
      css.setRawText( "border-collapse", "collapse" );
      return css.toCssString( false );
   }

   /**
    * A row whose column count is 2 gets no CSS at all. Any other row gets only a height, taken
    * from getMargin.
    */
   static String rowCss( PageSettings row ) {
      if( row.getColumns() == 2 ) {
         return "";
      }
      CssStyle css = new CssStyle();
      css.setUnit( "height", row.getMargin(), 4 );
      return css.toCssString( false );
   }

   /**
    * The width is written only when the cell's width scale is 1. Padding, background and borders
    * come from the cell's paragraph properties.
    */
   static String cellCss( PropertyHolder2 cell, int widthMode ) {
      CssStyle css = new CssStyle();
      ParagraphProperties props = cell.getProps();
      if( cell.getWidthScale() == 1 ) {
         writeWidth( css, "width", props.getStyle(), widthMode );
      }

      css.setRawText( "vertical-align", StyleUtils.verticalAlignName( props.getIndentLeft() ) );
      // Each twentieths value is converted before writePadding decides between the shorthand and
      // per-side properties.
      writePadding( Angles.twentiethsToDouble( props.getIndentHanging() ), Angles.twentiethsToDouble( props.getIndentFirstLine() ), Angles.twentiethsToDouble( props.getSpacingAfter() ), Angles.twentiethsToDouble( props.getIndentEnd() ), css );
      BackgroundStyles.emitBackgroundColor( props.getBorders(), css );
      BorderStyles.writeAllSides( props.getTabStops(), props.getBorderTop(), props.getTabs(), props.getBorderBottom(), false, css );
      // A value of 0 means no writing mode, so the property is left out.
      if( props.getSpacingBefore() != 0 ) {
         String writingMode = StyleMapper.toTextDirection( props.getSpacingBefore() );
         css.setRawText( "writing-mode", writingMode );
      }

      return css.toCssString( false );
   }

   /**
    * The padding shorthand is used only when all four sides are nonzero. Otherwise each nonzero
    * side gets its own property and zero sides are omitted. For example, top 5 and the rest 0 give
    * only padding-top.
    */
   private static void writePadding( double top, double right, double bottom, double left, CssStyle css ) {
      boolean hasTop = top != 0.0;
      boolean hasRight = right != 0.0;
      boolean hasBottom = bottom != 0.0;
      boolean hasLeft = left != 0.0;
      if( hasTop && hasRight && hasBottom && hasLeft ) {
         css.setComponents( "padding", top, right, bottom, left, 4 );
      } else {
         if( hasTop ) {
            css.setUnit( "padding-top", top, 4 );
         }

         if( hasRight ) {
            css.setUnit( "padding-right", right, 4 );
         }

         if( hasBottom ) {
            css.setUnit( "padding-bottom", bottom, 4 );
         }

         if( hasLeft ) {
            css.setUnit( "padding-left", left, 4 );
         }
      }

   }

   /**
    * Only declarations whose lowercased name starts with "border" are copied into the target. All
    * other declarations in the style are dropped.
    */
   private static void writeBorders( CssStyle target, String style ) {
      CssStyle source = new CssStyle( style );

      for( int i = 0; i < source.count(); ++i ) {
         String name = source.keyAt( i ).toLowerCase();
         CssValue value = source.valueAt( i );
         if( name.startsWith( "border" ) ) {
            target.setValue( name, value );
         }
      }

   }

   /**
    * An inch width is written as points only in mode 0. A percent width is written in any mode
    * except 2. Mode 1 therefore keeps percentages but drops absolute widths, and other width kinds
    * write nothing.
    */
   private static void writeWidth( CssStyle css, String name, MeasureValue width, int widthMode ) {
      if( width.isInches() ) {
         if( widthMode == 0 ) {
            css.setUnit( name, width.toPoints(), 4 );
         }
      } else if( width.isPercent() && widthMode != 2 ) {
         css.setMeasure( name, width.toPercentValue() );
      }

   }

   /**
    * Only absolute values are applied; relative values are ignored without error. Setting a height
    * also sets the column count to 0.
    */
   private static void applyRowStyle( String name, CssValue value, PageSettings row ) {
      if( StringUtil.equals( name, "height" ) ) {
         if( value.isAbsolute() ) {
            row.setGutter( value.convertTo( 4 ) );
            row.setColumns( 0 );
         }
      } else if( StringUtil.equals( name, "padding" ) ) {
         // The shorthand is split by OperandSlots, and each part is fed back through this method
         // under its side name, so the per-side rules apply.
         OperandSlots sides = new OperandSlots( value );
         applyRowStyle( "padding-left", sides.getHead(), row );
         applyRowStyle( "padding-right", sides.getMiddle(), row );
         applyRowStyle( "padding-top", sides.getStart(), row );
         applyRowStyle( "padding-bottom", sides.getEnd(), row );
      } else if( StringUtil.equals( name, "padding-left" ) ) {
         if( value.isAbsolute() ) {
            row.setHeaderHeight( value.convertTo( 4 ) );
         }
      } else if( StringUtil.equals( name, "padding-right" ) ) {
         if( value.isAbsolute() ) {
            row.setMarginRight( value.convertTo( 4 ) );
         }
      } else if( StringUtil.equals( name, "padding-top" ) ) {
         if( value.isAbsolute() ) {
            row.setFooterHeight( value.convertTo( 4 ) );
         }
      } else if( StringUtil.equals( name, "padding-bottom" ) && value.isAbsolute() ) {
         row.setMarginLeft( value.convertTo( 4 ) );
      }

   }

   /**
    * Names that are not handled here fall through to both the border handler and the background
    * handler. Each of them receives every unmatched name.
    */
   private static void applyCellStyle( String name, CssValue value, MathProps cell ) {
      if( StringUtil.equals( name, "width" ) ) {
         MeasureValue width = parseLength( value );
         if( width != null ) {
            cell.setFont( width );
         }
      } else if( StringUtil.equals( name, "vertical-align" ) ) {
         cell.setFlags( StyleUtils.parseValign( value.asString() ) );
      } else if( StringUtil.equals( name, "padding" ) ) {
         // The shorthand is split and each part recurses as a side name, so the per-side
         // absolute-value check still applies.
         OperandSlots sides = new OperandSlots( value );
         applyCellStyle( "padding-left", sides.getHead(), cell );
         applyCellStyle( "padding-right", sides.getMiddle(), cell );
         applyCellStyle( "padding-top", sides.getStart(), cell );
         applyCellStyle( "padding-bottom", sides.getEnd(), cell );
      } else if( StringUtil.equals( name, "padding-left" ) ) {
         if( value.isAbsolute() ) {
            cell.setScale( value.convertTo( 4 ) );
         }
      } else if( StringUtil.equals( name, "padding-right" ) ) {
         if( value.isAbsolute() ) {
            cell.setWidth( value.convertTo( 4 ) );
         }
      } else if( StringUtil.equals( name, "padding-top" ) ) {
         if( value.isAbsolute() ) {
            cell.setHeight( value.convertTo( 4 ) );
         }
      } else if( StringUtil.equals( name, "padding-bottom" ) ) {
         if( value.isAbsolute() ) {
            cell.setPadding( value.convertTo( 4 ) );
         }
      } else if( StringUtil.equals( name, "writing-mode" ) ) {
         cell.setAlign( StyleMapper.parseTextDirection( value.asString() ) );
      } else {
         BorderStyles.applyBorderGroup( name, value, cell.getFormatter() );
         BackgroundStyles.applyBackgroundProperty( name, value, cell.getSpacer() );
      }

   }

   /**
    * Only the width declaration is used. Null or empty style text does nothing, and a width that
    * parseLength rejects is skipped.
    */
   static void applyTableStyle( String style, TableElement table ) {
      if( StringUtil.hasText( style ) ) {
         CssStyle css = new CssStyle( style );

         for( int i = 0; i < css.count(); ++i ) {
            CssValue value = css.valueAt( i );
            if( StringUtil.equals( css.keyAt( i ), "width" ) ) {
               MeasureValue width = parseLength( value );
               if( width != null ) {
                  table.applyStyle( width );
               }
            }
         }

      }
   }

   static void applyRowStyles( String style, PageSettings row ) {
      if( StringUtil.hasText( style ) ) {
         CssStyle css = new CssStyle( style );

         for( int i = 0; i < css.count(); ++i ) {
            applyRowStyle( css.keyAt( i ), css.valueAt( i ), row );
         }

      }
   }

   /**
    * The border styles are merged into the main style in order: borderStyle first, then
    * extraBorderStyle, and only after that is each declaration applied in key order.
    */
   static void buildCellCss( String style, String borderStyle, String extraBorderStyle, MathProps cell ) {
      CssStyle css = StringUtil.hasText( style ) ? new CssStyle( style ) : null;
      // borderStyle is skipped when it equals the main style, so its border declarations are not
      // merged a second time.
      if( StringUtil.hasText( borderStyle ) && !MessageFormatter.areEqual( borderStyle, style ) ) {
         if( css == null ) {
            css = new CssStyle();
         }

         writeBorders( css, borderStyle );
      }

      if( StringUtil.hasText( extraBorderStyle ) ) {
         if( css == null ) {
            css = new CssStyle();
         }

         writeBorders( css, extraBorderStyle );
      }

      // When all three strings are empty nothing is applied and clampAll is not called.
      if( css != null ) {
         for( int i = 0; i < css.count(); ++i ) {
            applyCellStyle( css.keyAt( i ), css.valueAt( i ), cell );
         }

         BorderStyles.clampAll( cell.getFormatter() );
      }

   }
}
