/*
 * Collects custom shape geometry through setOption and writes it as VML: the path and adj
 * attributes and the v:formulas, v:path and v:handles elements. Fields start empty, with fill,
 * stroke, shadow and extrusion defaulting to true; setOption fills them, so it must be called
 * before the write methods. writePath and writeAdjustValues write attributes on the element that
 * is open. writeFormulas, writeShape and writeHandles open their own child elements. Each write
 * method writes nothing when its data is absent, and writeFormulas does so only when formulas is
 * null.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.ValueFormats;

class VmlShapeWriter {

   /**
    * The limo point is written only when one of these is nonzero.
    */
   private int limoX;
   private int limoY;
   private String connectType;
   private ElementWriter xmlWriter;
   private SideSet[] textBoxRects;
   private ShapeFlags[] formulas;
   private FrameFlags[] handles;
   private Position[] connectLocs;
   private int[] connectAngles;
   private Position[] pathPoints;
   private PathCommand[] pathSegments;
   private boolean arrowOk;
   private boolean fillOk;
   private boolean strokeOk;
   private boolean shadowOk;
   private boolean extrusionOk;
   private boolean gradientShapeOk;
   private boolean textPathOk;
   /**
    * Ten slots for adjust values, filled by options 327 to 336, indexed by option minus 327.
    */
   private String[] adjustValues;
   private DrawingShape shape;


   VmlShapeWriter( DrawingShape shape, ElementWriter xmlWriter ) {
      super();
      this.fillOk = true;
      this.strokeOk = true;
      this.shadowOk = true;
      this.extrusionOk = true;
      this.adjustValues = new String[10];
      this.xmlWriter = xmlWriter;
      this.shape = shape;
   }

   // Maps a formula operand to its VML name: a shape property, an adjust value (#n) or another formula (@n).
   private String optionName( int operand, boolean named ) {
      if( named ) {
         switch( operand ) {
            case 320:
               return "xcenter";
            case 321:
               return "ycenter";
            case 322:
               return "width";
            case 323:
               return "height";
            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
               return "#" + (operand - 327);
            case 339:
               return "xlimo";
            case 340:
               return "ylimo";
            case 508:
               return "lineDrawn";
            case 1271:
               return "pixelLineWidth";
            case 1272:
               return "pixelWidth";
            case 1273:
               return "pixelHeight";
            case 1276:
               return "emuWidth";
            case 1277:
               return "emuHeight";
            case 1278:
               return "emuWidth2";
            case 1279:
               return "emuHeight2";
            default:
               if( operand >= 1024 ) {
                  return "@" + (operand - 1024);
               } else {
                  throw new IllegalStateException( "Unrecognized operand value in the formula." );
               }
         }
      } else {
         return ValueFormats.formatInt( operand );
      }
   }

   /**
    * Kind 0 with zero height and offset is a plain val of one operand. Otherwise the function name
    * comes from the kind and is followed by one, two or three operands. Each operand has its own
    * flag (hidden, locked, deleted) that decides whether it is named or printed raw. Kinds 6, 7,
    * 11 and 12 and any unknown kind take three operands.
    */
   private String formulaText( ShapeFlags formula ) {
      if( formula.kind == 0 && formula.height == 0 && formula.offset == 0 ) {
         return joinSpaced( "val", optionName( formula.width, formula.isHidden() ) );
      } else {
         String function = ElementAttributeMaps.formatFormulaFunction( formula.kind );
         switch( formula.kind ) {
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
               return joinSpaced( function, optionName( formula.width, formula.isHidden() ), optionName( formula.height, formula.isLocked() ) );
            case 3:
               return joinSpaced( function, optionName( formula.width, formula.isHidden() ) );
            case 6:
            case 7:
            case 11:
            case 12:
            default:
               return joinSpaced( function, optionName( formula.width, formula.isHidden() ), optionName( formula.height, formula.isLocked() ), optionName( formula.offset, formula.isDeleted() ) );
            case 13:
               return joinSpaced( function, optionName( formula.width, formula.isHidden() ) );
         }
      }
   }

   private String pointCoordinate( LevelFlag point ) {
      if( point.isMarked() ) {
         return "@" + point.getLevel();
      } else {
         return ValueFormats.formatIntOrEmpty( point.getLevel() );
      }
   }

   private static String joinPair( String first, String second ) {
      return MessageFormatter.format( "{0},{1}", new Object[]{ first, second } );
   }

   private static String joinSpaced( String... parts ) {
      StringBuilder builder = new StringBuilder( 32 );
      builder.append( parts[0] );

      for( int i = 1; i < parts.length; ++i ) {
         builder.append( ' ' );
         builder.append( parts[i] );
      }

      return builder.toString();
   }

   private void writePointPair( String name, LevelFlag first, LevelFlag second ) {
      this.xmlWriter.writeAttribute( name, joinPair( formatPointShort( first ), formatPointShort( second ) ) );
   }

   /**
    * Same as pointCoordinate, but an unmarked point always goes through formatInt.
    */
   private String formatPointRef( LevelFlag point ) {
      if( point.isMarked() ) {
         return "@" + ValueFormats.formatInt( point.getLevel() );
      } else {
         return ValueFormats.formatInt( point.getLevel() );
      }
   }

   private static String formatPointShort( LevelFlag point ) {
      if( point.isMarked() ) {
         switch( point.getLevel() ) {
            case 0:
               return "topLeft";
            case 1:
               return "bottomRight";
            case 2:
               return "center";
            default:
               if( point.getLevel() < 256 ) {
                  return "@" + (point.getLevel() - 3);
               } else {
                  return "#" + (point.getLevel() - 256);
               }
         }
      } else {
         return Integer.toString( point.getLevel() );
      }
   }

   /**
    * Each location is written as "h,v;" and the last semicolon is removed afterwards.
    */
   private void writeConnectLocs() {
      if( this.connectLocs != null && this.connectLocs.length > 0 ) {
         StringBuilder builder = new StringBuilder();

         for( int i = 0; i < this.connectLocs.length; ++i ) {
            Position location = this.connectLocs[i];
            builder.append( this.formatPointRef( location.getHorizontal() ) );
            builder.append( ',' );
            builder.append( this.formatPointRef( location.getVertical() ) );
            builder.append( ';' );
         }

         // Removes exactly one character, the trailing separator.
         builder.delete( builder.length() - 1, builder.length() - 1 + 1 );
         this.xmlWriter.writeNonEmptyString( "o:connectlocs", builder.toString() );
      }

   }

   private void writeConnectAngles() {
      if( this.connectAngles != null && this.connectAngles.length > 0 ) {
         StringBuilder builder = new StringBuilder( 32 );

         for( int i = 0; i < this.connectAngles.length; ++i ) {
            // Angles are comma-separated, and the trailing comma is removed below.
            builder.append( OfficeFormatter.formatFixedDouble( this.connectAngles[i] ) );
            builder.append( ',' );
         }

         builder.delete( builder.length() - 1, builder.length() - 1 + 1 );
         this.xmlWriter.writeNonEmptyString( "o:connectangles", builder.toString() );
      }

   }

   /**
    * Each rectangle is four point references joined by commas, with a semicolon only between
    * rectangles.
    */
   private void writeTextBoxRect() {
      if( this.textBoxRects != null ) {
         StringBuilder builder = new StringBuilder();

         for( int i = 0; i < this.textBoxRects.length; ++i ) {
            SideSet rect = this.textBoxRects[i];
            builder.append( this.formatPointRef( rect.first ) );
            builder.append( ',' );
            builder.append( this.formatPointRef( rect.second ) );
            builder.append( ',' );
            builder.append( this.formatPointRef( rect.third ) );
            builder.append( ',' );
            builder.append( this.formatPointRef( rect.fourth ) );
            if( i < this.textBoxRects.length - 1 ) {
               builder.append( ";" );
            }
         }

         this.xmlWriter.writeNonEmptyString( "textboxrect", builder.toString() );
      } else {
         // Without explicit rectangles, a non-group shape that has a last child still gets a fixed
         // default text box.
         if( !shape.isGroupType() && shape.hasLastChild() ) {
            this.xmlWriter.writeNonEmptyString( "textboxrect", "3163,3163,18437,18437" );
         }

      }
   }

   /**
    * Shape type 2 gets no adj attribute. Type 100 fills slots 0 and 2 with defaults when they are
    * unset; the defaults stay stored, so later calls see them. Every slot is followed by a comma
    * and unset slots stay empty, so gaps keep their positions. For example, slots 0 and 2 set to 5
    * and 7 build 5,,7 followed by eight commas before the trailing commas are trimmed.
    */
   void writeAdjustValues() {
      if( this.shape.getShapeType() != 2 ) {
         if( this.shape.getShapeType() == 100 ) {
            if( this.adjustValues[0] == null ) {
               this.adjustValues[0] = "-11796480";
            }

            if( this.adjustValues[2] == null ) {
               this.adjustValues[2] = "5400";
            }
         }

         StringBuilder builder = new StringBuilder();

         for( int i = 0; i <= 9; ++i ) {
            if( this.adjustValues[i] != null ) {
               builder.append( this.adjustValues[i] );
            }

            builder.append( ',' );
         }

         this.xmlWriter.writeTypedValue( "adj", (Object)MessageFormatter.trimEnd( builder.toString(), ',' ) );
      }
   }

   /**
    * Option ids share numbering with the operands in optionName (327 to 336 are adjust values, 339
    * and 340 are limo). Unknown ids are ignored. A value of the wrong type fails on the cast.
    */
   void setOption( int option, Object value ) {
      switch( option ) {
         case 325:
            this.pathPoints = (Position[])value;
            break;
         case 326:
            this.pathSegments = (PathCommand[])value;
            break;
         case 327:
         case 328:
         case 329:
         case 330:
         case 331:
         case 332:
         case 333:
         case 334:
         case 335:
         case 336:
            // Option minus 327 maps options 327 to 336 onto slots 0 to 9.
            this.adjustValues[option - 327] = ValueFormats.formatInt( (Integer)value );
            break;
         case 337:
            this.connectLocs = (Position[])value;
            break;
         case 338:
            this.connectAngles = (int[])value;
            break;
         case 339:
            this.limoX = (Integer)value;
            break;
         case 340:
            this.limoY = (Integer)value;
            break;
         case 341:
            this.handles = (FrameFlags[])value;
            break;
         case 342:
            this.formulas = (ShapeFlags[])value;
            break;
         case 343:
            this.textBoxRects = (SideSet[])value;
            break;
         case 344:
            // Stored as the formatted name, which writeShape compares with "none".
            this.connectType = ElementAttributeMaps.formatCustomGeometry( (Integer)value );
            break;
         case 378:
            this.shadowOk = (Boolean)value;
            break;
         case 379:
            this.extrusionOk = (Boolean)value;
            break;
         case 380:
            this.strokeOk = (Boolean)value;
            break;
         case 381:
            this.textPathOk = (Boolean)value;
            break;
         case 382:
            this.gradientShapeOk = (Boolean)value;
            break;
         case 383:
            this.fillOk = (Boolean)value;
            break;
         case 507:
            this.arrowOk = (Boolean)value;
            break;
         default:
            break;
      }

   }

   /**
    * Both points and segments must be non-empty. Each segment writes its command name and then
    * takes getSize points in order from a shared index, writing each as "h,v,". The last comma of
    * each segment that has points is removed. The method throws when the segments ask for more
    * points than exist, and points left over at the end are ignored.
    */
   void writePath() {
      if( this.pathPoints != null && this.pathPoints.length != 0 ) {
         if( this.pathSegments != null && this.pathSegments.length != 0 ) {
            StringBuilder builder = new StringBuilder();
            int pointIndex = 0;

            for( int i = 0; i < this.pathSegments.length; ++i ) {
               PathCommand segment = this.pathSegments[i];
               builder.append( ElementAttributeMaps.formatPathCommand( segment.getType() ) );
               int pointCount = segment.getSize();

               for( int j = 0; j < pointCount; ++j ) {
                  if( pointIndex >= this.pathPoints.length ) {
                     throw new IllegalStateException( "Not enough parameters in geometry path." );
                  }

                  Position point = this.pathPoints[pointIndex];
                  builder.append( this.pointCoordinate( point.getHorizontal() ) );
                  builder.append( ',' );
                  builder.append( this.pointCoordinate( point.getVertical() ) );
                  builder.append( ',' );
                  ++pointIndex;
               }

               if( pointCount > 0 ) {
                  builder.delete( builder.length() - 1, builder.length() - 1 + 1 );
               }
            }

            this.xmlWriter.writeNonEmptyString( "path", builder.toString() );
         }
      }
   }

   void writeFormulas() {
      // An empty array still writes an empty v:formulas element; only null writes nothing.
      if( this.formulas != null ) {
         this.xmlWriter.startElement( "v:formulas" );

         for( int i = 0; i < this.formulas.length; ++i ) {
            ShapeFlags formula = this.formulas[i];
            this.xmlWriter.startElement( "v:f" );
            this.xmlWriter.writeAttribute( "eqn", this.formulaText( formula ) );
            this.xmlWriter.endElement();
         }

         this.xmlWriter.endElement();
      }
   }

   void writeShape() {
      // v:path is written only when a flag differs from its default, a connect type other than
      // none is set, connection data exists or text box rectangles exist. A nonzero limo alone
      // does not cause it to be written.
      if( this.arrowOk || !this.fillOk || !this.strokeOk || !this.shadowOk || !this.extrusionOk || this.gradientShapeOk || this.textPathOk || this.connectType != null && !"none".equals( this.connectType ) || this.connectLocs != null && this.connectLocs.length > 0 || this.connectAngles != null && this.connectAngles.length > 0 || this.textBoxRects != null ) {
         this.xmlWriter.startElement( "v:path" );
         this.xmlWriter.writeBooleanIfChanged( "arrowok", this.arrowOk, false );
         this.xmlWriter.writeBooleanIfChanged( "fillok", this.fillOk, true );
         this.xmlWriter.writeBooleanIfChanged( "strokeok", this.strokeOk, true );
         this.xmlWriter.writeBooleanIfChanged( "shadowok", this.shadowOk, true );
         this.xmlWriter.writeBooleanIfChanged( "o:extrusionok", this.extrusionOk, true );
         this.xmlWriter.writeBooleanIfChanged( "gradientshapeok", this.gradientShapeOk, false );
         this.xmlWriter.writeBooleanIfChanged( "textpathok", this.textPathOk, false );
         if( this.limoX != 0 || this.limoY != 0 ) {
            this.xmlWriter.writeNonEmptyString( "limo", MessageFormatter.format( "{0},{1}", new Object[]{ Integer.valueOf( this.limoX ), Integer.valueOf( this.limoY ) } ) );
         }

         // Connection locations without a connect type are marked as a custom connect type.
         if( this.connectLocs != null && this.connectLocs.length > 0 && this.connectType == null ) {
            this.xmlWriter.writeNonEmptyString( "o:connecttype", "custom" );
         } else {
            this.xmlWriter.writeStringIfChanged( "o:connecttype", this.connectType, "none" );
         }

         this.writeConnectLocs();
         this.writeConnectAngles();
         this.writeTextBoxRect();
         this.xmlWriter.endElement();
      }
   }

   /**
    * Each handle always gets a position, built from the decoded left and right values as marked
    * points, so formatPointShort gives them named forms. The other attributes depend on the
    * handle's flags.
    */
   void writeHandles() {
      if( this.handles != null && this.handles.length > 0 ) {
         this.xmlWriter.startElement( "v:handles" );

         for( int i = 0; i < this.handles.length; ++i ) {
            FrameFlags handle = this.handles[i];
            this.xmlWriter.startElement( "v:h" );
            this.writePointPair( "position", new LevelFlag( handle.leftBorder.decode(), true ), new LevelFlag( handle.rightBorder.decode(), true ) );
            if( handle.shadow ) {
               this.xmlWriter.writeAttribute( "switch", "" );
            }

            if( handle.italic ) {
               // Polar and map both use the same pair of values.
               this.writePointPair( "polar", handle.hatchSet, handle.gradientSet );
            }

            if( handle.strike ) {
               this.writePointPair( "map", handle.hatchSet, handle.gradientSet );
            }

            if( handle.hidden ) {
               this.writePointPair( "radiusrange", handle.bitmapSet, handle.colorSet );
            }

            if( handle.underline ) {
               // Each range is written only when it is narrower than the full int range.
               if( handle.bitmapSet.getLevel() != Integer.MIN_VALUE || handle.colorSet.getLevel() != Integer.MAX_VALUE ) {
                  this.writePointPair( "xrange", handle.bitmapSet, handle.colorSet );
               }

               if( handle.patternSet.getLevel() != Integer.MIN_VALUE || handle.lineSet.getLevel() != Integer.MAX_VALUE ) {
                  this.writePointPair( "yrange", handle.patternSet, handle.lineSet );
               }
            }

            this.xmlWriter.endElement();
         }

         this.xmlWriter.endElement();
      }

   }
}
