/*
 * Writes Office Math markup through an ElementWriter. writeMathElement picks a tag from the
 * element's property kind: kinds 0 and 20 open a bare element, kind 1 opens a math paragraph,
 * other known kinds go to writeMathContainer or writeArgElement, and any other kind throws. A
 * container may add a Pr child built from stored properties (writeMcItems and writeProperty),
 * matrix column runs (writeMcBlock) and control properties (writeCtrlProps). Every path leaves its
 * outer element open for the caller to end.
 */
package app.rtf;


class MathXmlWriter
{
    /**
     * Maps a stored property id to its m: element and writes the value. The cast in each case
     * fixes the type that id must hold: Boolean, Integer, Character, or ClampedValue for 15150. A
     * value of another type throws ClassCastException. Ids with no case produce no output.
     */
    private static void writeProperty(int num, Object value, ElementWriter writer)
    {
        String text = null;

        switch (num)
        {
            // Boolean operator properties.
            case 15050:
                text = "m:hideBot";
                writer.writeValue(text, (Boolean)value);
                break;
            
            case 15060:
                text = "m:hideTop";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15070:
                text = "m:hideLeft";
                writer.writeValue(text, (Boolean)value);
                break;
            
            case 15080:
                text = "m:hideRight";
                writer.writeValue(text, (Boolean)value);
                break;
            
            case 15090:
                text = "m:strikeBLTR";
                writer.writeValue(text, (Boolean)value);
                break;
            
            case 15100:
                text = "m:strikeH";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15110:
                text = "m:strikeTLBR";
                writer.writeValue(text, (Boolean)value);
                break;
            
            case 15120:
                text = "m:strikeV";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15130:
                text = "m:opEmu";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15140:
                text = "m:aln";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15160:
                text = "m:noBreak";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15170:
                text = "m:diff";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15210:
                text = "m:grow";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15240:
                text = "m:maxDist";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15250:
                text = "m:objDist";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15310:
                text = "m:show";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15320:
                text = "m:transp";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15330:
                text = "m:zeroAsc";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15340:
                text = "m:zeroDesc";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15450:
                text = "m:zeroWid";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15470:
                text = "m:plcHide";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15520:
                text = "m:subHide";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15530:
                text = "m:supHide";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15540:
                text = "m:degHide";
                writer.writeValue(text, (Boolean)value);
                break;

            case 15550:
                text = "m:alnScr";
                writer.writeValue(text, (Boolean)value);
                break;

            // Integer operator properties.
            case 15260:
                text = "m:rSp";
                writer.writeValue(text, (Integer)value);
                break;

            case 15270:
                text = "m:rSpRule";
                writer.writeValue(text, (Integer)value);
                break;

            case 15150:
                // The break is the only property written through a helper; writeBreak decides
                // between an empty m:brk and one carrying m:alnAt.
                writeBreak((ClampedValue)value, writer);
                break;

            case 15480:
                text = "m:cSp";
                writer.writeValue(text, (Integer)value);
                break;

            case 15490:
                text = "m:cGpRule";
                writer.writeValue(text, (Integer)value);
                break;

            case 15500:
                text = "m:cGp";
                writer.writeValue(text, (Integer)value);
                break;

            // String operator properties.
            case 15010:
                // Enumerated Integer values are turned into text names by ValueConverter2 before
                // writing, here and in the other string cases.
                text = ValueConverter2.jcName((Integer)value);
                writer.writeStringElement("m:jc", text);
                break;

            // Ids 15030 and 15290 both write the m:pos element.
            case 15030:
            case 15290:
                text = ValueConverter2.posName((Integer)value);
                writer.writeStringElement("m:pos", text);
                break;

            // Ids 15040, 15045 and 15280 all write the same m:chr element.
            case 15040:
            case 15045:
            case 15280:
                // The Character value becomes a one-character string.
                text = Character.toString((Character)value);
                writer.writeStringElement("m:chr", text);
                break;

            case 15180:
                text = Character.toString((Character)value);
                writer.writeStringElement("m:begChr", text);
                break;

            case 15190:
                text = Character.toString((Character)value);
                writer.writeStringElement("m:endChr", text);
                break;

            case 15200:
                text = Character.toString((Character)value);
                writer.writeStringElement("m:sepChr", text);
                break;

            case 15220:
                text = ValueConverter2.shpName((Integer)value);
                writer.writeStringElement("m:shp", text);
                break;

            case 15230:
                text = ValueConverter2.baseJcName((Integer)value);
                writer.writeStringElement("m:baseJc", text);
                break;

            case 15300:
            {
                int align = (Integer)value;

                // The value 1 is written as an empty tag.
                if (align != 1)
                {
                    text = ValueConverter2.vertJcName(align);
                    writer.writeStringElement("m:vertJc", text);
                }
                else
                    writer.writeEmptyTag("m:vertJc");
                
                break;
            }

            case 15460:
                text = ValueConverter2.typeName((Integer)value);
                writer.writeStringElement("m:type", text);
                break;        

            case 15510:
                text = ValueConverter2.limLocName((Integer)value);
                writer.writeStringElement("m:limLoc", text);
                break;

            default:
                break;
        }
    }

    /**
     * Calls endElement without a name, so it ends whichever element is innermost open at that
     * point.
     */
    static void closeElement(DocxElementWriter writer)
    {
        writer.endElement();
    }

    /**
     * Writes m:ctrlPr only when the merged properties hold at least one entry. With a footer or
     * header, each one present gets its row property at the writer's level, then the run
     * properties, then writeContent. With both present, that sequence runs twice, footer first.
     * With neither, the run properties are written once, directly.
     */
    private static void writeCtrlProps(FormatProperties merge,
        XmlWriter2 writer)
    {
        if (!hasCtrlProps(merge))
            return;

        ElementWriter xml = writer.getWriter();
        xml.startElement("m:ctrlPr");

        if (merge.hasFooter() || merge.hasHeader())
        {
            if (merge.hasFooter())
            {
                xml.writeRowProperty(merge.getFooter(), writer.getLevel());

                RunPropertiesWriter.writeRunPropertiesWithRevisions(merge, null, false, writer);

                xml.writeContent();
            }

            if (merge.hasHeader())
            {
                xml.writeRowProperty(merge.getHeader(), writer.getLevel());

                RunPropertiesWriter.writeRunPropertiesWithRevisions(merge, null, false, writer);

                xml.writeContent();
            }
        }
        else
            RunPropertiesWriter.writeRunPropertiesWithRevisions(merge, null, false, writer);

        xml.endElement("m:ctrlPr");
    }

    /**
     * A zero line gives an empty m:brk; otherwise the value goes into m:alnAt as text, so a value
     * of 3 is written as "3".
     */
    static void writeBreak(ClampedValue line, ElementWriter writer)
    {
        if (line.isZero())
            writer.writeEmptyTag("m:brk");
        else
            writer.writeElementIfNotEmpty("m:brk",
                new Object[] { "m:alnAt", Integer.toString(line.getValue()) });
    }

    /**
     * Writes one m:mc holding only m:mcPr: the run length as m:count and the choice's mode, named
     * through TableStyleMaps.verticalAlignName, as m:mcJc. Both elements are closed before
     * returning.
     */
    private static void writeMcChoice(ModeHolder choice, int count,
        ElementWriter writer)
    {
        writer.startElement("m:mc");

        writer.startElement("m:mcPr");
        writer.writeIntValue("m:count", count);
        String value = TableStyleMaps.verticalAlignName(choice.getMode());
        writer.writeStringElement("m:mcJc", value);
        writer.endElement(); // /mcPr

        writer.endElement(); // /mc
    }

    /**
     * Writes each stored property through writeProperty, pairing the id with its value at the
     * same index.
     */
    private static void writeMcItems(NodeAttributes nary,
        ElementWriter writer)
    {
        for (int i = 0; i < nary.size(); i++)
            writeProperty(nary.keyAt(i), nary.getValueAt(i), writer);
    }

    /**
     * Groups consecutive items by equal mode. For modes 1, 1, 2, the first pass consumes two items
     * and writes count 2 with mode 1; the second pass writes count 1 with mode 2. Because index
     * moves past every grouped item, each item lands in exactly one m:mc. With 70 equal modes, the
     * cap splits them into counts 65 and 5.
     */
    private static void writeMcBlock(PropertyList props,
        ElementWriter writer)
    {
        writer.startElement("m:mcs");
        int index = 0;

        while (index < props.size())
        {
            ModeHolder item = props.getItem(index);
            // index now points at the candidate after item; next becomes null past the end, which
            // stops the inner loop.
            index++; // Move to next property.
            ModeHolder next = (index < props.size() ? props.getItem(index) : null);
            int count = 1;

            while ((next != null) && (item.getMode() == next.getMode())
                    && (count <= 64))
            {
                if (item.getMode() == next.getMode())
                    count++;
                // Move to next property;
                index++;
                next = (index < props.size() ? props.getItem(index) : null);
            }

            // A run of equal modes is written as one choice with its count, at most 65.
            writeMcChoice(item, count, writer);
        }

        writer.endElement(); // /mcs
    }

    /**
     * Only kinds 0 and 20 leave the switch and open their tag at the end. Every other known kind
     * returns from its case after a helper has opened its own element. Those cases cast writer to
     * XmlWriter2, so any other PartContext throws ClassCastException.
     */
    static void writeMathElement(RunElement element, PartContext writer)
    {
        ElementWriter xml = writer.getWriter();
        String tag = null;

        switch (element.getParagraphProperties().kind())
        {
            case 0:
                tag = "m:oMath";
                break;

            case 1:
                writeMathPara(element, (XmlWriter2)writer);
                return;

            case 2:
                writeMathContainer(element, (XmlWriter2)writer, "m:acc");
                return;

            case 3:
                writeMathContainer(element, (XmlWriter2)writer, "m:bar");
                return;

            case 4:
                writeMathContainer(element, (XmlWriter2)writer, "m:borderBox");
                return;

            case 5:
                writeMathContainer(element, (XmlWriter2)writer, "m:box");
                return;

            case 6:
                writeMathContainer(element, (XmlWriter2)writer, "m:d");
                return;

            case 7:
                writeArgElement(element, (XmlWriter2)writer, "m:deg");
                return;

            case 8:
                writeArgElement(element, (XmlWriter2)writer, "m:e");
                return;

            case 9:
                writeMathContainer(element, (XmlWriter2)writer, "m:eqArr");
                return;

            case 10:
                writeMathContainer(element, (XmlWriter2)writer, "m:f");
                return;

            case 11:
                writeArgElement(element, (XmlWriter2)writer, "m:den");
                return;

            case 12:
                writeArgElement(element, (XmlWriter2)writer, "m:num");
                return;

            case 13:
                writeMathContainer(element, (XmlWriter2)writer, "m:func");
                return;

            case 14:
                writeArgElement(element, (XmlWriter2)writer, "m:fName");
                return;

            case 15:
                writeMathContainer(element, (XmlWriter2)writer, "m:groupChr");
                return;

            case 16:
                writeArgElement(element, (XmlWriter2)writer, "m:lim");
                return;

            case 17:
                writeMathContainer(element, (XmlWriter2)writer, "m:limLow");
                return;

            case 18:
                writeMathContainer(element, (XmlWriter2)writer, "m:limUpp");
                return;

            case 19:
                writeMathContainer(element, (XmlWriter2)writer, "m:m");
                return;

            case 20:
                tag = "m:mr";
                break;

            case 21:
                writeMathContainer(element, (XmlWriter2)writer, "m:nary");
                return;

            case 22:
                writeMathContainer(element, (XmlWriter2)writer, "m:phant");
                return;

            case 23:
                writeMathContainer(element, (XmlWriter2)writer, "m:rad");
                return;

            case 24:
                writeArgElement(element, (XmlWriter2)writer, "m:sub");
                return;

            case 25:
                writeArgElement(element, (XmlWriter2)writer, "m:sup");
                return;

            case 26:
                writeMathContainer(element, (XmlWriter2)writer, "m:sPre");
                return;

            case 27:
                writeMathContainer(element, (XmlWriter2)writer, "m:sSub");
                return;

            case 28:
                writeMathContainer(element, (XmlWriter2)writer, "m:sSubSup");
                return;

            case 29:
                writeMathContainer(element, (XmlWriter2)writer, "m:sSup");
                return;

            // Kinds outside 0 to 29 have no tag and throw.
            default:
                throw new IllegalStateException("Please report exception.");
        }

        xml.startElement(tag);
    }

    /**
     * Opens m:oMathPara and leaves it open. m:oMathParaPr appears only when the paragraph has
     * stored properties, and unlike containers no control properties are written.
     */
    private static void writeMathPara(RunElement element,
        XmlWriter2 writer)
    {
        ElementWriter xml = writer.getWriter();
        xml.startElement("m:oMathPara");
        ShapeDefaults props = element.getParagraphProperties();
        if (props.size() > 0)
        {
            xml.startElement("m:oMathParaPr");
            writeMcItems(props, xml);
            xml.endElement(); // /oMathParaPr
        }
    }

    /**
     * The tag stays open for the caller to close. The Pr element is written in a fixed order: the
     * element's properties, then the matrix column runs, then control properties.
     */
    private static void writeMathContainer(RunElement element, XmlWriter2 writer, String tag)
    {
        ElementWriter xml = writer.getWriter();
        xml.startElement(tag);

        ShapeDefaults props = element.getParagraphProperties();
        FormatProperties ctrl = element.buildText();

        // The Pr element is written if any of the three sources has content; a true hasPr already
        // implies kind 19 with a non-empty formatting list.
        if ((props.size() > 0) || hasCtrlProps(ctrl) || hasPr(props))
        {
            xml.startElement(tag + "Pr"); // e.g. m:fPr or m:mPr
            writeMcItems(props, xml);

            if (hasPr(props))
            {
                // This cast holds because hasPr returns true only for kind 19, after the same
                // cast.
                PropertyList nary = ((DrawingProperties)element
                    .getParagraphProperties()).getFormatting();
                writeMcBlock(nary, xml);
            }

            // Control properties come last inside the Pr element; writeCtrlProps writes nothing
            // when ctrl is empty.
            writeCtrlProps(ctrl, writer);

            xml.endElement();
        }
    }

    /**
     * True when the merged properties hold any entry; an empty set means no m:ctrlPr is written.
     */
    private static boolean hasCtrlProps(FormatProperties props)
    {
        return props.size() != 0;
    }

    /**
     * True only for kind 19, which writeMathElement writes as m:m, when its formatting list is
     * non-empty. The && keeps the cast from running for other kinds.
     */
    private static boolean hasPr(ShapeDefaults props)
    {
        return props.kind() == 19
            && ((DrawingProperties)props).getFormatting().size() != 0;
    }

    /**
     * Opens the argument tag and leaves it open. Control properties are written first, then
     * m:argPr holding m:argSz for a nonzero level; for example, level -1 writes argSz -1, while
     * level 0 writes no argPr. The properties must be a LayoutKind, or the cast throws.
     */
    private static void writeArgElement(RunElement element, XmlWriter2 writer, String tag)
    {
        ElementWriter xml = writer.getWriter();
        xml.startElement(tag);

        FormatProperties ctrl = element.buildText();
        writeCtrlProps(ctrl, writer);
        int argSize = ((LayoutKind)element.getParagraphProperties())
            .getLevel();

        if (argSize != 0)
        {
            xml.startElement("m:argPr");
            xml.writeIntValue("m:argSz", argSize);
            xml.endElement();
        }
    }
}
