/*
 * Builds the style:paragraph-properties element for a paragraph or style node from its attribute
 * map. writeStyle makes a fresh ParagraphStyleValues and runs applyProperties over the node's
 * attributes, and again over a tracked revision's attributes when one is present. applyProperties
 * fills fields of that shared props object and keeps a count of attributes that will become XML
 * attributes. The count, together with the continued and suppressed flags, widow control, the
 * default-style setting and the table-of-content flag, decides whether writeStyle opens the
 * element. Tab stops and the drop cap are written after the attributes, and either may open the
 * element itself; it is closed only if something opened it.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ColorModels;
import pdf.StringUtil;
import pdf.ValueFormats;

/**
 * Writes the style:paragraph-properties element of a paragraph style.
 */
class ParagraphStyleWriter2 {

    /**
     * Exporter that supplies the current section writer, the current run and the document-wide
     * settings.
     */
    private OdtExporter document;

    /**
     * Replaced on each writeStyle call; every helper reads and writes it, so they only work once
     * writeStyle has created it.
     */
    private ParagraphStyleValues props;

    /**
     * Caller-set flags, false until a setter changes them; they last across writeStyle calls and
     * force the element open, a page break, or suppress the page number.
     */
    private boolean continued;

    private boolean suppressed;

    ParagraphStyleWriter2( OdtExporter writer ) {
        this.document = writer;
        this.continued = false;
        this.suppressed = false;
    }

    /**
     * Only acts on a ParagraphElement and reads the print settings of its section. Every field it
     * sets also raises props.count by one.
     */
    private void applyLineNumbers( ObjectStack node ) {

        if ( node instanceof ParagraphElement ) {

            ParagraphElement paragraph = (ParagraphElement) node;
            SectionNode section = paragraph.getBookmark();

            PrintSettings settings = section.buildText();
            Object lineNumberStart = settings.getAttr( 2180 );
            Object lineNumberSetting = settings.getAttr( 2110 );

            // The section-level checks run only for the paragraph that is its layout's end marker:
            // either key 2180 or key 2110 turns on line numbering, and the page number is set only
            // when neither flag is raised.
            if ( paragraph == section.getLayout().getEndMarker() ) {
                if ( lineNumberStart != null || lineNumberSetting != null ) {
                    props.numberLines = "true";
                }
                if ( settings.isShowFormulas() && !continued && !suppressed ) {
                    props.pageNumber = ValueFormats.formatInt( settings.getDefaultFontSize() );
                    props.count++;
                }
            }
            // numberLines may already be "true" from key 1130, since applyProperties calls this
            // method after its loop. With key 2180 holding 5, the line number becomes "5"; without
            // it, "1".
            if ( "true".equals( props.numberLines ) && ! StringUtil.hasText( props.lineNumber ) ) {
                Object startValue = settings.getAttr( 2180 );
                props.lineNumber = startValue != null ? ValueFormats.formatInt( (Integer) startValue ) : "1";
                props.count++;
            }
        }
    }

    /**
     * For a paragraph inside a layout parent, the parent block's attributes also feed the
     * alignment choice. Otherwise anchor and frameAlignment stay 0.
     */
    private void applyTextAlign( ObjectStack node, DocumentPosition paragraphProperties, int alignment, boolean hasAlignment ) {

        int anchor = 0;
        int frameAlignment = 0;
        if ( ( node instanceof ParagraphElement ) && ( (ParagraphElement) node ).hasLayoutParent() ) {
            // The cell keys 3050 (text direction) and 3060 (vertical alignment), as CellWriter reads them.
            anchor = ( (ElementNode) ( (ParagraphElement) node ).getParentBlock() ).getAttributes().getSpacingBefore();
            frameAlignment = ( (ElementNode) ( (ParagraphElement) node ).getParentBlock() ).getAttributes().getIndentLeft();
        }
        String textAlign = StyleConverter.horizontalAlignment( hasAlignment, alignment, anchor, frameAlignment );
        if ( StringUtil.hasText( textAlign ) ) {
            props.textAlign = textAlign;
        }
        // Example: alignment 4 with a paragraph or list format present writes
        // text-align-last="justify"; with no format, nothing is written.
        if ( paragraphProperties != null && alignment == 4 ) {
            props.textAlignLast = "justify";
        }

        // Key 1020 was already counted in the loop, so the count is taken back when no text-align
        // results. It is added when text-align comes from the anchor or frame alone, leaving one
        // count at most for text-align.
        if ( ! StringUtil.hasText( props.textAlign ) && hasAlignment ) {
            props.count--;
        }
        if ( StringUtil.hasText( props.textAlign ) && ! hasAlignment ) {
            props.count++;
        }
    }

    /**
     * Writes one tab stop if its alignment has a name; stops without one are skipped and first is
     * returned unchanged. The first stop written opens the paragraph-properties element (unless
     * already open) and the tab-stops container. The returned false tells the caller the container
     * needs closing.
     */
    private boolean writeTabStop( LengthValue tabStop, boolean first, boolean propertiesOpen ) {
        if ( StyleConverter.tabAlignmentName( tabStop.getAlignment() ) != null ) {

            OdfDocumentWriter writer = document.getCurrentSection();
            if (  first ) {
                if ( ! propertiesOpen ) {
                    writer.startElement( "style:paragraph-properties" );
                }
                writer.startElement( "style:tab-stops" );
                first = false;
            }
            // Position is relative to the left indent: a stop at 1440 with leftIndent 720 is
            // written from 720. Alignment 3 also gets "," as its character.
            writer.writeElementIfNotEmpty( "style:tab-stop",
                "style:type", StyleConverter.tabAlignmentName( tabStop.getAlignment() ),
                "style:leader-style", StyleConverter.dashNameOf( tabStop.getLeader() ),
                "style:leader-text", StyleConverter.separatorName( tabStop.getLeader() ),
                "style:char", tabStop.getAlignment() == 3 ? "," : null,
                "style:position", StyleNames.getNumberFormatSwitch( Integer.valueOf( tabStop.getPosition() - props.leftIndent ) ) );
        }
        return first;
    }

    /**
     * Runs when drop cap lines or distance are set. The length is the summed text length of the
     * paragraph's field cache, at least 1: "Ab" and "cde" give "5", no text gives "1".
     * Non-paragraph nodes get no length. Returns true after writing so the caller closes the
     * element.
     */
    private boolean writeDropCap( ObjectStack node, boolean propertiesOpen ) {

        if (  props.dropCapLines != null || props.dropCapDistance != null ) {

            if ( ! propertiesOpen ) {
                document.getCurrentSection().startElement( "style:paragraph-properties" );
            }
            String length = null;
            if ( node instanceof ParagraphElement ) {
                Iterator<TextNode> iterator = ColorModels.cast( node, ParagraphElement.class ).getFieldCache().iterator();
                int total = 0;
                while ( iterator.hasNext() ) {
                    total += iterator.next().getText().length();
                }
                length = Integer.toString( total > 0 ? total : 1 );
            }
            ElementWriter writer = document.getCurrentSection();
            writer.writeElementIfNotEmpty( "style:drop-cap",
                "style:lines", props.dropCapLines == null ? "1" : props.dropCapLines,
                "style:distance", props.dropCapDistance,
                "style:length", length );
            propertiesOpen = true;
        }
        return propertiesOpen;
    }

    /**
     * Each non-null value raises props.count, and cases take it back for values that are written
     * elsewhere, folded into other output, or not written. When writeStyle runs this a second time
     * for a revision, the count accumulates and later values overwrite fields.
     */
    private void applyProperties( ObjectStack node, NodeAttributes attributes, boolean isTableOfContent ) {

        NodeAttributes resolved = resolveProperties( node, attributes, isTableOfContent );
        // The shadow flag is reset at the start of every pass.
        props.borders.hasShadow = false;
        int alignment = 0;
        boolean hasAlignment = false;
        boolean isTextNode = node instanceof ParagraphElement;
        // A paragraph format for a paragraph, a list format for a Style, otherwise null; it only
        // decides text-align-last.
        DocumentPosition paragraphProperties = ( isTextNode )
            ? ColorModels.cast( node, ParagraphElement.class ).getParagraphFormat()
            : ( node instanceof Style ? ColorModels.cast( node, Style.class ).getListFormat() : null );

        for ( int index = 0; index < resolved.size(); index++ ) {
            int key = resolved.keyAt( index );
            Object value = resolved.getValueAt( index );
            if ( value == null ) {
                continue;
            }
            // every attribute counts as written unless its case takes it back
            props.count++;
            switch ( key ) {
            // Kept for applyTextAlign, which settles the count for alignment after the loop.
            case 1020:
                hasAlignment = true;
                alignment = (Integer) value;
                break;
            case 1040:
                if ( ( (Boolean) value ).booleanValue() ) {
                    props.keepTogether = "always";
                } else {
                    props.count--;
                }
                break;
            case 1050:
                if ( ( (Boolean) value ).booleanValue() ) {
                    props.keepWithNext = "always";
                } else {
                    props.count--;
                }
                break;
            case 1060:
                props.breakBefore = ( (Boolean) value ).booleanValue() ? "page" : "auto";
                break;
            case 1090:
                if ( ! ( (Boolean) value ).booleanValue() ) {
                    props.punctuationWrap = "simple";
                } else {
                    props.count--;
                }
                break;
            case 1130:
                if ( ! ( (Boolean) value ).booleanValue() ) {
                    props.numberLines = "true";
                } else {
                    props.count--;
                }
                break;
            case 1140:
                // Tab stops go into a child element, not an attribute, so they are never counted.
                // An empty list leaves any earlier list in place.
                if (  value != null && ( (TabStopList) value ).size() != 0 ) {
                    props.tabStops = (TabStopList) value;
                }
                props.count--;
                break;
            case 1150:
                // Dropped for an enabled paragraph whose pattern level props also carry key 1150.
                if ( isTextNode && ( (ParagraphElement) node ).isEnabledFlag()
                        && ( (ParagraphElement) node ).getPatternCache().getLevel()
                        .getParagraphProps().getAttr( 1150 ) != null ) {
                    props.count--;
                } else {
                    props.borders.rightBorder.margin = StyleNames.getNumberFormatSwitch( (Integer) value );
                }
                break;
            case 1160:
                if ( isTextNode && ( (ParagraphElement) node ).isEnabledFlag()
                        && ( (ParagraphElement) node ).getPatternCache().getLevel()
                        .getParagraphProps().getAttr( 1160 ) != null ) {
                    props.count--;
                } else {
                    props.borders.leftBorder.margin = StyleNames.getNumberFormatSwitch( (Integer) value );
                }
                // leftIndent is recorded even when the margin is dropped, because writeTabStop
                // offsets every tab position by it.
                props.leftIndent = (Integer) value;
                break;
            case 1170:
                // A negative indent on a paragraph is kept only when its enabled flag is off.
                // Non-negative values and non-paragraph nodes fall through to the general
                // assignment.
                if ( isTextNode ) {
                    Integer indent = (Integer) value;
                    if ( indent.intValue() < 0 ) {
                        if ( isTextNode && ! ColorModels.cast( node, ParagraphElement.class ).isEnabledFlag() ) {
                            props.textIndent = StyleNames.getNumberFormatSwitch( indent );
                        } else {
                            props.count--;
                        }
                        break;
                    }
                }
                props.textIndent = StyleNames.getNumberFormatSwitch( (Integer) value );
                break;
            case 1180:
                // Line height is kept only for Style nodes and for paragraphs with the enabled
                // flag off.
                if ( isTextNode && ( (ParagraphElement) node ).isEnabledFlag()
                        || ! isTextNode && ! ( node instanceof Style ) ) {
                    props.count--;
                } else {
                    props.lineHeight = StyleNames.formatSizeString( resolved, ( (Integer) value ).intValue() );
                }
                break;
            case 1190:
                // Not counted: the rule only chooses the attribute name when writing, 0 giving
                // style:line-height-at-least and anything else fo:line-height.
                props.count--;
                props.lineHeightRule = (Integer) value;
                break;
            case 1200:
                props.borders.bottomBorder.margin = StyleNames.getNumberFormatSwitch( (Integer) value );
                break;
            case 1210:
                // Consumed after the loop, where it may drop or replace the bottom margin.
                props.autoSpaceBelow = ( (Boolean) value );
                props.count--;
                break;
            case 1220:
                BorderSet2 borders = props.borders;
                if ( isTextNode ) {
                    ParagraphElement paragraph = (ParagraphElement) node;
                    // An enabled sibling with any key 1200 value counts as 280. Example: a value
                    // of 200 with a sibling spacing of 240 is dropped; a value of 300 is written.
                    if ( ( paragraph.getNextSibling() != null )
                            && ( paragraph.getNextSibling() instanceof ParagraphElement ) ) {
                        ParagraphElement sibling = (ParagraphElement) paragraph.getNextSibling();
                        Object siblingSpacing = sibling.peekAt( 1200 );
                        if ( siblingSpacing != null && sibling.isEnabledFlag() ) {
                            siblingSpacing = 280;
                        }
                        // skipped when the sibling's spacing already covers this one
                        if ( siblingSpacing != null && ( (Integer) siblingSpacing ).intValue()
                                >= ( (Integer) value ).intValue() ) {
                            props.count--;
                            break;
                        }
                    }

                }
                borders.topBorder.margin = StyleNames.getNumberFormatSwitch( (Integer) value );
                break;
            case 1230:
                props.autoSpaceAbove = ( (Boolean) value );
                props.count--;
                break;
            case 1240:
                props.textAutospace = ( (Boolean) value ).booleanValue() ? "ideograph-alpha" : "none";
                break;
            case 1260:
                if ( ( (Boolean) value ).booleanValue() ) {
                    props.snapToGrid = "true";
                } else {
                    props.count--;
                }
                break;
            case 1350:
                // Border measures are folded in by resolveBorders after the loop, which adds at
                // most one count for all borders.
                props.borders.bottomBorder.measure = (LineStyle) value;
                props.count--;
                break;
            case 1360:
                props.borders.leftBorder.measure = (LineStyle) value;
                props.count--;
                break;
            case 1370:
                props.borders.topBorder.measure = (LineStyle) value;
                props.count--;
                break;
            case 1380:
                props.borders.rightBorder.measure = (LineStyle) value;
                props.count--;
                break;
            case 1410:
                if ( ( (Boolean) value ).booleanValue() ) {
                    props.hyphenationLadderCount = "no-limit";
                } else {
                    props.count--;
                }
                break;
            case 1450:
                // Written as the style:lines attribute of the drop-cap child, so it is not
                // counted.
                props.dropCapLines = Integer.toString( ( (Integer) value ).intValue() );
                props.count--;
                break;
            case 1460:
                // No count when the shading gives no CSS colour.
                props.backgroundColor = StyleNames.fillToCss( (ShadingSpec) value );
                if ( props.backgroundColor == null ) {
                    props.count--;
                }
                break;
            case 1470:
                if ( ( (Boolean) value ).booleanValue() ) {
                    props.widowControl = true;
                } else {
                    props.count--;
                }
                break;
            case 1500:
                // The distance is kept only when key 1450 (drop cap lines) is present in the same
                // map. It too goes into the drop-cap child.
                props.count--;
                if ( resolved.hasAttr( 1450 ) ) {
                    props.dropCapDistance = StyleNames.getNumberFormatSwitch( value );
                }
                break;
            case 1510:
                props.verticalAlign = StyleConverter.valignName( ( (Integer) value ).intValue() );
                if ( props.verticalAlign == null ) {
                    props.count--;
                }
                break;
            case 1560:
                props.writingMode = ( (Boolean) value )
                    ? "rl-tb"
                    : "lr-tb";
                break;
            case 10010:
                // Stored so writeStyle can run a second pass over the revision's properties.
                props.revision = (TrackedRevision) value;
                props.count--;
                break;
            default:
                // Keys with no case are not counted.
                props.count--;
                break;
            }
        }

        // Runs after the loop so the numbering flag from key 1130 is seen.
        applyLineNumbers( node );

        applyTextAlign( node, paragraphProperties, alignment, hasAlignment );

        // Automatic spacing below drops the bottom margin of a paragraph outside a table cell and
        // takes its count back. Otherwise the margin becomes a fixed 280 twips (14 pt).
        if ( props.autoSpaceBelow && props.borders.bottomBorder.margin != null ) {
            if ( isTextNode && ! ( (ParagraphElement) node ).hasLayoutParent() ) {
                props.borders.bottomBorder.margin = null;
                props.count--;
            } else {
                props.borders.bottomBorder.margin = StyleNames.getNumberFormatSwitch( Integer.valueOf( 280 ) );
            }
        }
        // Mirror of the rule above: a paragraph with no next sibling loses its top margin and
        // count, while any other node gets 280.
        if ( props.autoSpaceAbove && props.borders.topBorder.margin != null ) {
            if ( isTextNode && ( (ParagraphElement) node ).getNextSibling() == null ) {
                props.borders.topBorder.margin = null;
                props.count--;
            } else {
                props.borders.topBorder.margin = StyleNames.getNumberFormatSwitch( Integer.valueOf( 280 ) );
            }
        }
        if ( props.borders.resolveBorders( true, false ) ) {
            props.count++;
        }
    }

    /**
     * Merges the node's own tab stops with those of its paragraph style by position, assuming both
     * lists are in ascending order. Example: own stops 720 and 2160, inherited 720, 1440 and 3000
     * give 720 (own; inherited 720 skipped), 1440, 2160 and 3000. Inherited stops are written only
     * when the node has tab stops of its own. Returns true only after closing a tab-stops element
     * that was opened; paragraph-properties stays open for the caller.
     */
    private boolean writeTabStops( ObjectStack node, boolean propertiesOpen ) {
        boolean isParagraph = node instanceof ParagraphElement;
        ParagraphElement paragraph = isParagraph ? (ParagraphElement) node : null;
        if ( props.tabStops != null && props.tabStops.size() != 0 ) {

            OdfDocumentWriter writer = document.getCurrentSection();
            TabStopList inherited = null;
            // Inherited stops come from the paragraph style, and only when the paragraph has
            // paragraph props.
            if ( paragraph != null && paragraph.getParaProps() != null ) {
                inherited = paragraph.getParagraphStyle().getParagraphProps().getFootnoteSpan();
            }
            boolean first = true;
            int next = 0;
            // merges the inherited tab stops into the own ones by position
            for ( int index = 0; index < props.tabStops.size(); index++ ) {
                LengthValue tabStop = props.tabStops.getTabStop( index );
                if ( inherited != null ) {
                    while ( next < inherited.size() ) {
                        LengthValue inheritedStop = inherited.getTabStop( next );
                        if ( inheritedStop.getPosition() > tabStop.getPosition() ) {
                            break;
                        } else if ( inheritedStop.getPosition() < tabStop.getPosition() ) {
                            first = writeTabStop( inheritedStop, first, propertiesOpen );
                        }
                        next++;
                    }
                }
                first = writeTabStop( tabStop, first, propertiesOpen );
            }
            if ( inherited != null ) {
                while ( next < inherited.size() ) {
                    first = writeTabStop( inherited.getTabStop( next ), first, propertiesOpen );
                    next++;
                }
            }
            if ( ! first ) {
                writer.endElement( "style:tab-stops" );
                return true;
            }

        }
        return false;
    }

    /**
     * For table-like nodes, starts from a clone of the document's paragraph defaults and copies
     * the node's attributes onto it. Other nodes use their map as given.
     */
    private NodeAttributes resolveProperties( ObjectStack node, NodeAttributes attributes, boolean isTableOfContent ) {

        NodeAttributes resolved = attributes;
        if ( OdtExporter.isTableLike( node, isTableOfContent ) ) {

                    resolved = document.getDocument().getBulletStyles().getParaDefaults().cloneAttrs();
                    attributes.copyAttrsTo( resolved );
        }
        return resolved;
    }

    /**
     * Same as writing with the table-of-content flag off.
     */
    void writeStyle( ObjectStack node, NodeAttributes attributes ) {
        writeStyle( node, attributes, false );
    }

    void writeStyle( ObjectStack node, NodeAttributes attributes, boolean isTableOfContent ) {

        OdfDocumentWriter writer = document.getCurrentSection();

        // A fresh object per call keeps values from the previous style from leaking into this one.
        props = new ParagraphStyleValues();

        applyProperties( node, attributes, isTableOfContent );
        TrackedRevision revision = props.revision;
        if ( revision != null ) {
            applyProperties( node, revision.getRevisionProps(), isTableOfContent );
        }

        // With the document widow-control setting on, a Style with code 0 forces the element open
        // and gets orphans and widows of 2.
        boolean defaultStyle = document.getDocument().getFillSettings().defaultStyleWidowControl
                && node instanceof Style && ColorModels.cast( node, Style.class ).getStyleCode() == 0;

        boolean open = props.count > 0
                || getContinued()
                || getSuppressed()
                || props.widowControl
                || defaultStyle
                || isTableOfContent;

        if ( open ) {
            writer.startElement( "style:paragraph-properties" );
            writer.writeAttribute( "style:text-autospace",
                props.textAutospace );
            writer.writeAttribute( "fo:text-align", props.textAlign );
            writer.writeAttribute( "fo:text-align-last",
                    props.textAlignLast );
            // A positive value under key 2350 in the current run's settings marks a page number
            // increment.
            Object increment = ( node instanceof ParagraphElement )
            ? document.getCurrentRun().buildText()
                    .getAttr( 2350 ) : null;
            boolean pageNrPresent = ( increment != null && ((Integer) increment).intValue() > 0 );
                    // a continued paragraph, or a suppressed one without page number increment, starts a page
                    if ( ! getContinued() && ( ! getSuppressed() || pageNrPresent ) ) {
                        // Example: a suppressed paragraph with a positive increment and no break
                        // from its attributes gets "column". A continued one, or a suppressed one
                        // without an increment, gets "page" whatever key 1060 set.
                        if ( getSuppressed() && pageNrPresent && props.breakBefore == null ) {
                            props.breakBefore = "column";
                        }
                    } else {
                        props.breakBefore = "page";
                    }
                    writer.writeAttribute( "fo:break-before", props.breakBefore );
                    writer.writeAttribute( "fo:background-color", props.backgroundColor );
                    writer.writeAttribute( "fo:text-indent", props.textIndent );
                    writer.writeAttribute( props.lineHeightRule == 0
                        ? "style:line-height-at-least"
                        : "fo:line-height", props.lineHeight );

                    props.borders.writeBorders( writer );
                    writer.writeAttribute( "fo:keep-with-next", props.keepWithNext );
                    writer.writeAttribute( "fo:keep-together", props.keepTogether );

                    if ( props.widowControl || defaultStyle ) {
                        writer.writeAttribute( "fo:orphans", "2" );
                        writer.writeAttribute( "fo:widows", "2" );
                    }

                    writer.writeAttribute( "style:writing-mode", props.writingMode );
                    writer.writeAttribute( "text:number-lines", props.numberLines );
                    writer.writeAttribute( "text:line-number", props.lineNumber );
                    writer.writeAttribute( "style:snap-to-layout-grid", props.snapToGrid );
                    writer.writeAttribute( "style:punctuation-wrap", props.punctuationWrap );
                    writer.writeAttribute( "fo:hyphenation-ladder-count", props.hyphenationLadderCount );
                    writer.writeAttribute( "style:vertical-align", props.verticalAlign );
                    // Written only for a table of content whose default tab stop is neither 0 nor
                    // 1134.
                    if ( isTableOfContent && document.getDocument().getFillSettings().defaultTabStop != 0
                            && document.getDocument().getFillSettings().defaultTabStop != 1134 ) {
                        writer.writeAttribute( "style:tab-stop-distance",
                                StyleNames.getNumberFormatSwitch( Integer.valueOf( document.getDocument().getFillSettings().defaultTabStop ) ) );
                    }
                    writer.writeAttribute( "style:page-number", props.pageNumber );
                }

                // writeTabStops may open the element itself when it is still closed, so the OR
                // keeps open true once either side opened it.
                open = writeTabStops( node, open ) || open;

                open = writeDropCap( node, open );

             // Closes only what was opened, by the attributes, the tab stops or the drop cap.
             if ( open ) {
                    writer.endElement( "style:paragraph-properties" );
             }
            }

        /**
         * Set by the caller before writeStyle; it persists across later calls until reset.
         */
        void setSuppressed( boolean b) {
            this.suppressed = b;
        }

        boolean getSuppressed() {
            return this.suppressed;
        }

       /**
        * Set by the caller before writeStyle; forces the element open and a page break until
        * reset.
        */
       void setContinued( boolean c ) {
           this.continued = c;
        }

       boolean getContinued() {
           return this.continued;
       }
}
