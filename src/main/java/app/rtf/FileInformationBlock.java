/*
 * Reads, holds and writes a fixed binary header record. The reader constructor decodes the first
 * 68 bytes, and readFcLcbTable decodes everything from offset 68 on: 21 ints, an entry count, a
 * table of 8-byte entries and an optional trailer. write emits the whole record in one pass, in
 * the same field order, from one shared set of public fields. readFcLcbTable is a separate call
 * that must come after construction, because its trailer overwrites the formatVersion and
 * quickSaveCount the constructor set. mapSubdocumentOffset and subdocumentStart convert positions
 * across eight consecutive text ranges using the eight length fields.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteStream;
import pdf.Encoding;
import pdf.MessageFormatter;

/**
 * Every value of the record lives in a public mutable field, one per slot, so any caller can
 * change a value between a read and a write. write uses the fields exactly as they stand at call
 * time. readFcLcbTable leaves untouched any entry fields beyond the thresholds the declared count
 * reaches.
 */
class FileInformationBlock
{
        /**
         * Defaults for a new record. Fields not set here stay 0 or false, including every entry
         * pair and the lengths from mainTextLength to headerTextboxTextLength. With tableEntryCount 0xa4 (164), write
         * pads 23 entries past the 141 held in fields.
         */
        FileInformationBlock()
        {
            // write puts this back at offset 0 unchanged. readFields stores whatever unsigned
            // short it finds there and never compares it to this default.
            this.magic = 42476;
            // 0x10c is 268, so isPreWord97 returns false for a new record. write does not place
            // this value at offset 2, which always gets 0xc1; it appears only in the trailer after
            // the entry table.
            this.formatVersion = 0x10c;
            // The count decides both how many entries readFcLcbTable would read and how much
            // padding write adds. 164 passes all three read thresholds (0x6C, 0x88, 0xA4).
            this.tableEntryCount = 0xa4;
            this.language = 0x6021;
            this.pnFibBack = 0x0409;
            // These set bits 0x04 and 0x1000 of the 16-bit flag value write builds. useOneTable
            // stays false, so tableStreamName returns "0Table" for a new record.
            this.isComplex = true;
            this.useDirectOffsets = true;
            this.wordAt12 = 0xbf;
            // Sets bit 0x10 of the flag byte write emits at offset 19.
            this.useEncryptedTable = true;
            this.ccpText = 0x0e;
            this.ccpFtn = 22337;
            this.ccpHdd = 0x4e;
            // characters of the version string "10.4.0.0"
            this.ccpAtn = '1' | '.' << 8;
            // Shift binds tighter than |, so ccpAtn above is 0x2E31 and this value is 0x2E2E. Both
            // fit in the 16 bits write gives them.
            this.ccpEdn = '.' | '.' << 8;
            this.shortAt60 = 1033;
            this.wordAt62 = 0x16;
            // fcMacro, intAt120 and intAt108 share the value 0xfffff (1048575) and are written as
            // full ints at offsets 132, 120 and 108.
            this.fcMacro = 0xfffff;
            this.intAt120 = 0xfffff;
            this.intAt108 = 0xfffff;
            // intAt68 and intAt72 are the first two ints readFcLcbTable reads at offset 68 and the
            // first two write emits after streamLength.
            this.intAt68 = 51006;
            this.intAt72 = 51006;
        }

        /**
         * Only the first 68 bytes are decoded here. The lengths, the entry table and the other
         * ints from offset 68 on stay 0 until readFcLcbTable is called with a reader over the same
         * stream.
         */
        FileInformationBlock(BinaryReader reader)
        {
            this.readFields(reader);
        }

        /**
         * The method rewinds to offset 0 first, so the reader's earlier position does not matter.
         * Fields are then read strictly in file order, and the only further seek is the 18-byte
         * pass.
         */
        private void readFields(BinaryReader reader)
        {
            reader.getStream().seek(0L);

            this.magic = reader.readUnsignedShort();
            // The mask keeps the value in 0..65535. readFcLcbTable may later replace it with the
            // trailer's value.
            this.formatVersion = reader.readUnsignedShort() & 0xffff;
            this.language = reader.readUnsignedShort();
            // pnFibBack and shortAt8 are read signed, so 16-bit values of 0x8000 and above come
            // back negative. write emits them through writeShort.
            this.pnFibBack = reader.readShort();
            // shortAt8 ends at offset 9. The two flag bytes at 10 and 11 are then read one at a
            // time so each bit can be tested on its own.
            this.shortAt8 = reader.readShort();

            // Byte 10 holds four flag bits plus a four-bit value in the high nibble. 0x5C gives
            // quickSaveCount = 5 with isComplex and hasPictures set.
            int flags0 = reader.readByte() & 0xFF;
            this.isTemplate = (flags0 & 0x01) != 0;
            this.flag10Bit1 = (flags0 & 0x02) != 0;
            this.isComplex = (flags0 & 0x04) != 0;
            this.hasPictures = (flags0 & 0x08) != 0;
            // Masking before the shift keeps the result in 0..15. write reverses it with a shift
            // left by 4 and a mask of 0xf0.
            this.quickSaveCount = (flags0 & 0xf0) >> 4;

            int flags1 = reader.readByte() & 0xFF;
            // Byte 11 holds five bits kept as booleans, two read into locals and dropped, and the
            // top bit kept in flag11Bit7.
            this.encrypted = (flags1 & 0x01) != 0;
            this.useOneTable = (flags1 & 0x02) != 0;
            this.readOnlyRecommended = (flags1 & 0x04) != 0;
            this.writeReservation = (flags1 & 0x08) != 0;
            this.useDirectOffsets = (flags1 & 0x10) != 0;
            // bits 0x20 and 0x40 are read but not kept
            int flagBit20 = flags1 & 0x20;
            int flagBit40 = flags1 & 0x40;
            this.flag11Bit7 = (flags1 & 0x80) != 0;

            // wordAt12 occupies offsets 12-13, intAt14 occupies 14-17 and byteAt18 sits at 18. The
            // flag byte at 19 follows.
            this.wordAt12 = reader.readUnsignedShort();
            this.intAt14 = reader.readInt();
            // The cast keeps the low 8 bits as a signed byte, so 0xF0 is stored as -16. write
            // sends the same 8 bits back.
            this.byteAt18 = (byte) reader.readByte();

            // Only the low five bits of byte 19 are kept; bits 0x20 to 0x80 are not stored
            // anywhere.
            int flags2 = reader.readByte() & 0xFF;
            this.flag19Bit0 = (flags2 & 0x01) != 0;
            this.flag19Bit1 = (flags2 & 0x02) != 0;
            this.flag19Bit2 = (flags2 & 0x04) != 0;
            this.flag19Bit3 = (flags2 & 0x08) != 0;
            this.useEncryptedTable = (flags2 & 0x10) != 0;

            // wordAt20 and wordAt22, at offsets 20 and 22, are unsigned and range over 0..65535.
            this.wordAt20 = reader.readUnsignedShort();
            this.wordAt22 = reader.readUnsignedShort();
            // textStart at offset 24 and textEnd at offset 28 are stored as plain ints. Nothing
            // here relates them to each other or to the stream size.
            this.textStart = reader.readInt();
            this.textEnd = reader.readInt();
            // These five unsigned shorts cover offsets 32 to 41 and end at offset 42, where the
            // 18-byte pass begins.
            this.ccpText = reader.readUnsignedShort();
            this.ccpFtn = reader.readUnsignedShort();
            this.ccpHdd = reader.readUnsignedShort();
            this.ccpAtn = reader.readUnsignedShort();
            this.ccpEdn = reader.readUnsignedShort();

            // Passes over offsets 42 to 59 without keeping them, so shortAt60 is read at offset 60
            // and streamLength ends at 68, where readFcLcbTable begins.
            reader.getStream().seekFrom(18L, 1);

            this.shortAt60 = reader.readShort();
            this.wordAt62 = reader.readUnsignedShort();
            // streamLength at offsets 64-67 is the last value readFields sets.
            this.streamLength = reader.readInt();
        }

        /**
         * Walks eight consecutive ranges in the order mainTextLength, footnoteTextLength, headerTextLength,
         * macroTextLength, commentTextLength, endnoteTextLength, textboxTextLength, headerTextboxTextLength. It returns only the offset inside the
         * range that holds it, not which range that was. Example: mainTextLength = 10, footnoteTextLength = 5;
         * offset 12 returns 2. Zero-length ranges are passed over. With non-negative lengths, a
         * negative offset comes back unchanged.
         */
        int mapSubdocumentOffset(int offset)
        {
            // Each test is strict, so an offset equal to a length moves on to the next range. With
            // mainTextLength = 10, offset 10 becomes 0 in the footnote range, or goes further if
            // footnoteTextLength is 0.
            if (offset < this.mainTextLength) return offset;
            offset -= this.mainTextLength;

            if (offset < this.footnoteTextLength) return offset;
            offset -= this.footnoteTextLength;

            if (offset < this.headerTextLength) return offset;
            offset -= this.headerTextLength;

            if (offset < this.macroTextLength) return offset;
            offset -= this.macroTextLength;

            if (offset < this.commentTextLength) return offset;
            offset -= this.commentTextLength;

            if (offset < this.endnoteTextLength) return offset;
            offset -= this.endnoteTextLength;

            if (offset < this.textboxTextLength) return offset;
            offset -= this.textboxTextLength;

            if (offset < this.headerTextboxTextLength) return offset;

            // Reached once offset is at or past the sum of all eight lengths. The number reported
            // is what remains after the first seven lengths are subtracted. For example, with
            // seven lengths summing to 17, headerTextboxTextLength = 3 and offset 22, the message shows 5.
            throw new IllegalStateException(MessageFormatter.format(
                "Attempted to aim {0} characters past the end of the text. ",
                new Object[]
                {
                    offset
                }));
        }

        /**
         * Adds the lengths of all ranges before the given type to subdocOffset. Only types 0 to 6
         * are accepted; anything else, including negatives, throws. Type 3 starts after both
         * headerTextLength and macroTextLength, so type 2 spans those two lengths, while
         * mapSubdocumentOffset tests them as separate ranges. Example: mainTextLength = 10, footnoteTextLength =
         * 5, headerTextLength = 3, macroTextLength = 4; type 3 with subdocOffset 1 returns 23. The sums
         * are plain int additions with no overflow check.
         */
        int subdocumentStart(int subdocumentType, int subdocOffset)
        {
            // Type 0 returns subdocOffset unchanged, with no check that it lies inside
            // mainTextLength.
            if (subdocumentType == 0) return subdocOffset;
            subdocOffset += this.mainTextLength;

            if (subdocumentType == 1) return subdocOffset;
            subdocOffset += this.footnoteTextLength;

            if (subdocumentType == 2) return subdocOffset;
            // Because both lengths are added in one step, types 2 and 3 differ by their sum. With
            // headerTextLength 3 and macroTextLength 4, that difference is 7.
            subdocOffset += this.headerTextLength + this.macroTextLength;

            // Extending the method's example (10, 5, 3, 4): type 3 with subdocOffset 0 gives 22.
            // Adding commentTextLength 6 then gives type 4 the value 28.
            if (subdocumentType == 3) return subdocOffset;
            subdocOffset += this.commentTextLength;

            if (subdocumentType == 4) return subdocOffset;
            subdocOffset += this.endnoteTextLength;

            if (subdocumentType == 5) return subdocOffset;
            // headerTextboxTextLength is never added. Type 6 is the last valid type and returns
            // where that final range begins.
            subdocOffset += this.textboxTextLength;

            if (subdocumentType == 6) return subdocOffset;

            throw new IllegalStateException("Unknown subdocument type specified.");
        }

        /**
         * useOneTable, bit 0x02 of byte 11, picks which of the two names is returned. Only the
         * name is derived; nothing is opened.
         */
        String tableStreamName()
        {
            return this.useOneTable ? "1Table" : "0Table";
        }

        /**
         * The method decodes offsets 68 onward. It reads 21 ints (76..151 holding the eight
         * lengths), the 16-bit entry count at 152, entries gated by that count, and then a
         * trailer. Because it seeks to 68 itself, it does not depend on where readFields left the
         * stream.
         */
        void readFcLcbTable(BinaryReader reader)
        {
            ByteStream stream = reader.getStream();
            stream.seek(68L);

            intAt68 = reader.readInt();
            intAt72 = reader.readInt();
            // The eight lengths sit at offsets 76 to 107, in the order mapSubdocumentOffset and
            // subdocumentStart walk them.
            mainTextLength = reader.readInt();
            footnoteTextLength = reader.readInt();
            headerTextLength = reader.readInt();
            macroTextLength = reader.readInt();
            commentTextLength = reader.readInt();
            endnoteTextLength = reader.readInt();
            textboxTextLength = reader.readInt();
            headerTextboxTextLength = reader.readInt();
            intAt108 = reader.readInt();
            intAt112 = reader.readInt();
            intAt116 = reader.readInt();
            intAt120 = reader.readInt();
            intAt124 = reader.readInt();
            intAt128 = reader.readInt();
            // fcMacro is read from offset 132, between intAt128 and intAt136.
            this.fcMacro = reader.readInt();
            intAt136 = reader.readInt();
            intAt140 = reader.readInt();
            intAt144 = reader.readInt();
            intAt148 = reader.readInt();
            // The count is a 16-bit value at offset 152, so the table starts at offset 154. Every
            // later comparison masks the count with 0xFFFF.
            tableEntryCount = reader.readUnsignedShort();

            // position where the table of 8-byte entries begins
            int tableStart = (int) stream.getOffset();

            // Entries 0 to 92 (93 entries, 744 bytes) are read whatever tableEntryCount says. Each
            // entry is read as its first int and then its second, so the two halves of a pair stay
            // adjacent.
            originalStyleSheetOffset = reader.readInt();
            originalStyleSheetLength = reader.readInt();
            styleSheetOffset = reader.readInt();
            styleSheetLength = reader.readInt();
            footnoteRefFc = reader.readInt();
            footnoteRefLcb = reader.readInt();
            footnoteTextFc = reader.readInt();
            footnoteTextLcb = reader.readInt();
            entry4First = reader.readInt();
            entry4Second = reader.readInt();
            entry5First = reader.readInt();
            entry5Second = reader.readInt();
            sectionTableOffset = reader.readInt();
            sectionTableLength = reader.readInt();
            unusedTableOffset = reader.readInt();
            entry7Second = reader.readInt();
            paragraphHeightOffset = reader.readInt();
            entry8Second = reader.readInt();
            glossaryNamesOffset = reader.readInt();
            entry9Second = reader.readInt();
            glossaryOffset = reader.readInt();
            entry10Second = reader.readInt();
            headerTableOffset = reader.readInt();
            headerTableLength = reader.readInt();
            charFormatTableOffset = reader.readInt();
            charFormatTableLength = reader.readInt();
            paraFormatTableOffset = reader.readInt();
            paraFormatTableLength = reader.readInt();
            entry14First = reader.readInt();
            entry14Second = reader.readInt();
            fontsOffset = reader.readInt();
            fontsLength = reader.readInt();
            mainFieldsOffset = reader.readInt();
            mainFieldsLength = reader.readInt();
            headerFieldsOffset = reader.readInt();
            headerFieldsLength = reader.readInt();
            footnoteFieldsOffset = reader.readInt();
            footnoteFieldsLength = reader.readInt();
            commentFieldsOffset = reader.readInt();
            commentFieldsLength = reader.readInt();
            entry20First = reader.readInt();
            entry20Second = reader.readInt();
            namesOffset = reader.readInt();
            namesLength = reader.readInt();
            startsOffset = reader.readInt();
            startsLength = reader.readInt();
            endsOffset = reader.readInt();
            endsLength = reader.readInt();
            commandsOffset = reader.readInt();
            commandsLength = reader.readInt();
            entry25First = reader.readInt();
            entry25Second = reader.readInt();
            entry26First = reader.readInt();
            entry26Second = reader.readInt();
            entry27First = reader.readInt();
            entry27Second = reader.readInt();
            entry28First = reader.readInt();
            entry28Second = reader.readInt();
            entry29First = reader.readInt();
            entry29Second = reader.readInt();
            entry30First = reader.readInt();
            entry30Second = reader.readInt();
            documentOptionsOffset = reader.readInt();
            documentOptionsLength = reader.readInt();
            associatedStringsOffset = reader.readInt();
            associatedStringsLength = reader.readInt();
            // This is entry 33, at tableStart + 264, which is offset 418 when the table starts at
            // 154.
            pieceTableOffset = reader.readInt();
            pieceTableLength = reader.readInt();
            entry34First = reader.readInt();
            entry34Second = reader.readInt();
            entry35First = reader.readInt();
            entry35Second = reader.readInt();
            entry36First = reader.readInt();
            entry36Second = reader.readInt();
            entry37First = reader.readInt();
            entry37Second = reader.readInt();
            entry38First = reader.readInt();
            entry38Second = reader.readInt();
            entry39First = reader.readInt();
            entry39Second = reader.readInt();
            entry40First = reader.readInt();
            entry40Second = reader.readInt();
            entry41First = reader.readInt();
            entry41Second = reader.readInt();
            entry42First = reader.readInt();
            entry42Second = reader.readInt();
            entry43First = reader.readInt();
            entry43Second = reader.readInt();
            oldMergeHeaderOffset = reader.readInt();
            oldMergeHeaderLength = reader.readInt();
            entry45First = reader.readInt();
            entry45Second = reader.readInt();
            endnoteRefFc = reader.readInt();
            endnoteRefLcb = reader.readInt();
            endnoteTextFc = reader.readInt();
            endnoteTextLcb = reader.readInt();
            endnoteFieldsOffset = reader.readInt();
            endnoteFieldsLength = reader.readInt();
            entry49First = reader.readInt();
            entry49Second = reader.readInt();
            drawingOffset = reader.readInt();
            drawingLength = reader.readInt();
            revisionAuthorsOffset = reader.readInt();
            revisionAuthorsLength = reader.readInt();
            entry52First = reader.readInt();
            entry52Second = reader.readInt();
            entry53First = reader.readInt();
            entry53Second = reader.readInt();
            entry54First = reader.readInt();
            entry54Second = reader.readInt();
            entry55First = reader.readInt();
            entry55Second = reader.readInt();
            entry56First = reader.readInt();
            entry56Second = reader.readInt();
            textboxFieldsOffset = reader.readInt();
            textboxFieldsLength = reader.readInt();
            entry58First = reader.readInt();
            entry58Second = reader.readInt();
            headerTextboxFieldsOffset = reader.readInt();
            headerTextboxFieldsLength = reader.readInt();
            userVariablesOffset = reader.readInt();
            userVariablesLength = reader.readInt();
            embeddedFontsOffset = reader.readInt();
            embeddedFontsLength = reader.readInt();
            entry62First = reader.readInt();
            entry62Second = reader.readInt();
            entry63First = reader.readInt();
            entry63Second = reader.readInt();
            entry64First = reader.readInt();
            entry64Second = reader.readInt();
            entry65First = reader.readInt();
            entry65Second = reader.readInt();
            entry66First = reader.readInt();
            entry66Second = reader.readInt();
            entry67First = reader.readInt();
            entry67Second = reader.readInt();
            entry68First = reader.readInt();
            entry68Second = reader.readInt();
            entry69First = reader.readInt();
            entry69Second = reader.readInt();
            entry70First = reader.readInt();
            entry70Second = reader.readInt();
            entry71First = reader.readInt();
            entry71Second = reader.readInt();
            fileNamesOffset = reader.readInt();
            fileNamesLength = reader.readInt();
            listTableOffset = reader.readInt();
            listTableLength = reader.readInt();
            overrideTableOffset = reader.readInt();
            overrideTableLength = reader.readInt();
            entry75First = reader.readInt();
            entry75Second = reader.readInt();
            entry76First = reader.readInt();
            entry76Second = reader.readInt();
            entry77First = reader.readInt();
            entry77Second = reader.readInt();
            entry78First = reader.readInt();
            entry78Second = reader.readInt();
            entry79First = reader.readInt();
            entry79Second = reader.readInt();
            entry80First = reader.readInt();
            entry80Second = reader.readInt();
            entry81First = reader.readInt();
            entry81Second = reader.readInt();
            entry82First = reader.readInt();
            entry82Second = reader.readInt();
            entry83First = reader.readInt();
            entry83Second = reader.readInt();
            entry84First = reader.readInt();
            entry84Second = reader.readInt();
            entry85First = reader.readInt();
            entry85Second = reader.readInt();
            entry86First = reader.readInt();
            entry86Second = reader.readInt();
            entry87First = reader.readInt();
            entry87Second = reader.readInt();
            entry88First = reader.readInt();
            entry88Second = reader.readInt();
            entry89First = reader.readInt();
            entry89Second = reader.readInt();
            entry90First = reader.readInt();
            entry90Second = reader.readInt();
            // Entries 91 and 92 are the last ones read unconditionally. The 93 entries end at
            // tableStart + 744, offset 898.
            listNamesOffset = reader.readInt();
            listNamesLength = reader.readInt();
            entry92First = reader.readInt();
            entry92Second = reader.readInt();

            // A count of at least 108 (0x6C) adds entries 93 to 107, bringing the total read to
            // exactly 108. A count of 100 therefore reads only 93 entries and skips the trailer
            // check below.
            if ((tableEntryCount & 0xFFFF) >= 0x6C)
            {
                tableCacheOffset = reader.readInt();
                entry93Second = reader.readInt();
                entry94First = reader.readInt();
                entry94Second = reader.readInt();
                entry95First = reader.readInt();
                entry95Second = reader.readInt();
                entry96First = reader.readInt();
                entry96Second = reader.readInt();
                entry97First = reader.readInt();
                entry97Second = reader.readInt();
                entry98First = reader.readInt();
                entry98Second = reader.readInt();
                entry99First = reader.readInt();
                entry99Second = reader.readInt();
                entry100First = reader.readInt();
                entry100Second = reader.readInt();
                entry101First = reader.readInt();
                entry101Second = reader.readInt();
                entry102First = reader.readInt();
                entry102Second = reader.readInt();
                entry103First = reader.readInt();
                entry103Second = reader.readInt();
                entry104First = reader.readInt();
                entry104Second = reader.readInt();
                entry105First = reader.readInt();
                entry105Second = reader.readInt();
                entry106First = reader.readInt();
                entry106Second = reader.readInt();
                entry107First = reader.readInt();
                entry107Second = reader.readInt();
            }

            // A count of at least 136 (0x88) adds entries 108 to 135, for 136 read. The thresholds
            // rise, so this block runs only when the block above also ran.
            if ((tableEntryCount & 0xFFFF) >= 0x88)
            {
                entry108First = reader.readInt();
                entry108Second = reader.readInt();
                entry109First = reader.readInt();
                entry109Second = reader.readInt();
                entry110First = reader.readInt();
                entry110Second = reader.readInt();
                entry111First = reader.readInt();
                entry111Second = reader.readInt();
                entry112First = reader.readInt();
                entry112Second = reader.readInt();
                entry113First = reader.readInt();
                entry113Second = reader.readInt();
                entry114First = reader.readInt();
                entry114Second = reader.readInt();
                entry115First = reader.readInt();
                entry115Second = reader.readInt();
                entry116First = reader.readInt();
                entry116Second = reader.readInt();
                entry117First = reader.readInt();
                entry117Second = reader.readInt();
                entry118First = reader.readInt();
                entry118Second = reader.readInt();
                entry119First = reader.readInt();
                entry119Second = reader.readInt();
                entry120First = reader.readInt();
                entry120Second = reader.readInt();
                entry121First = reader.readInt();
                entry121Second = reader.readInt();
                entry122First = reader.readInt();
                entry122Second = reader.readInt();
                entry123First = reader.readInt();
                entry123Second = reader.readInt();
                entry124First = reader.readInt();
                entry124Second = reader.readInt();
                entry125First = reader.readInt();
                entry125Second = reader.readInt();
                mergeHeaderOffset = reader.readInt();
                mergeHeaderLength = reader.readInt();
                mergeDataOffset = reader.readInt();
                mergeDataLength = reader.readInt();
                entry128First = reader.readInt();
                entry128Second = reader.readInt();
                entry129First = reader.readInt();
                entry129Second = reader.readInt();
                entry130First = reader.readInt();
                entry130Second = reader.readInt();
                entry131First = reader.readInt();
                entry131Second = reader.readInt();
                entry132First = reader.readInt();
                entry132Second = reader.readInt();
                entry133First = reader.readInt();
                entry133Second = reader.readInt();
                entry134First = reader.readInt();
                entry134Second = reader.readInt();
                entry135First = reader.readInt();
                entry135Second = reader.readInt();
            }
            // A count of at least 164 (0xA4) adds entries 136 to 140, for 141 read. Any entries
            // the count declares beyond 141 have no fields and are passed over by the seek below.
            if ((tableEntryCount & 0xFFFF) >= 0xA4)
            {
                entry136First = reader.readInt();
                entry136Second = reader.readInt();
                entry137First = reader.readInt();
                entry137Second = reader.readInt();
                entry138First = reader.readInt();
                entry138Second = reader.readInt();
                entry139First = reader.readInt();
                entry139Second = reader.readInt();
                // Entry 140 is the last field in the table. With count 164 the stream sits at 154
                // + 1128 = 1282 here, which is 184 bytes short of the seek target.
                customTransformOffset = reader.readInt();
                customTransformLength = reader.readInt();
            }

            if ((tableEntryCount & 0xFFFF) >= 0x6C)
            {
                // The seek jumps to the end of the declared table instead of relying on where
                // reading stopped. Count 164 seeks to 154 + 1312 = 1466. Count 120 reads 108
                // entries, ending at 1018, then seeks to 154 + 960 = 1114.
                stream.seek(tableStart + (tableEntryCount & 0xFFFF) * 8);

                // A trailer count below 2 leaves formatVersion as read from offset 2 and
                // quickSaveCount as the four bits from byte 10. Otherwise quickSaveCount takes a
                // full 16-bit value, and write keeps only its low four bits, so 0x0013 goes out as
                // 0x30 in byte 10.
                if ((reader.readUnsignedShort() & 0xFFFF) >= 2)
                {
                    // This replaces the formatVersion taken from offset 2, so what isPreWord97
                    // returns depends on whether the trailer branch ran.
                    this.formatVersion = reader.readUnsignedShort() & 0xffff;
                    this.quickSaveCount = reader.readUnsignedShort() & 0xffff;
                }
            }
        }

        /**
         * The record is emitted in field order: the 68-byte head, 21 ints and the count, all 141
         * entries, any padding, and a three-short trailer. Unlike readFcLcbTable, it writes every
         * entry field whatever tableEntryCount says; the count affects only the padding.
         */
        void write(ByteStream output)
        {
            BinaryWriter writer = new BinaryWriter(output, Encoding.getUnicode());

            writer.writeShortFromInt(this.magic);
            // Offset 2 always gets 0xc1 (193), not formatVersion. Reading the output back gives
            // formatVersion 193 until readFcLcbTable finds the trailer.
            writer.writeShortFromInt(0xc1);
            writer.writeShortFromInt(this.language);
            // pnFibBack and shortAt8 are shorts and go through writeShort. The int-held 16-bit
            // values use writeShortFromInt.
            writer.writeShort(this.pnFibBack);
            writer.writeShort(this.shortAt8);

            // both flag bytes are written as one 16-bit value
            int flags0 = 0;
            // The low byte of flags0 holds the four byte-10 flags, with quickSaveCount's low
            // nibble in bits 0xf0.
            if (this.isTemplate)
                flags0 |= 0x01;
            if (this.flag10Bit1)
                flags0 |= 0x02;
            if (this.isComplex)
                flags0 |= 0x04;
            if (this.hasPictures)
                flags0 |= 0x08;

            // Only the low four bits of quickSaveCount survive the shift and mask; 0x13 becomes
            // 0x30.
            flags0 |= (this.quickSaveCount << 4) & 0xf0;

            // The high byte holds the five byte-11 flags from 0x100 to 0x1000. Bits 0x2000, 0x4000
            // and 0x8000 are never set, so flag11Bit7 and the two bits readFields drops are not
            // carried through.
            if (this.encrypted)
                flags0 |= 0x100;
            if (this.useOneTable)
                flags0 |= 0x200;
            if (this.readOnlyRecommended)
                flags0 |= 0x400;
            if (this.writeReservation)
                flags0 |= 0x800;
            if (this.useDirectOffsets)
                flags0 |= 0x1000;

            // With every flag set and quickSaveCount at 15 or more, the value is 0x1FFF, so it
            // always fits in 16 bits.
            writer.writeShortFromInt(flags0);

            writer.writeShortFromInt(this.wordAt12);
            writer.writeInt(this.intAt14);
            writer.writeByte(this.byteAt18);

            // flags2 rebuilds byte 19 from the five kept flags, so its value is at most 0x1F. Bits
            // 0x20 to 0x80 go out as 0.
            int flags2 = 0;
            if (this.flag19Bit0)
                flags2 |= 0x01;
            if (this.flag19Bit1)
                flags2 |= 0x02;
            if (this.flag19Bit2)
                flags2 |= 0x04;
            if (this.flag19Bit3)
                flags2 |= 0x08;
            if (this.useEncryptedTable)
                flags2 |= 0x10;

            writer.writeByte((byte) flags2);

            writer.writeShortFromInt(this.wordAt20);
            writer.writeShortFromInt(this.wordAt22);
            // Offsets 24 to 41 follow: textStart, textEnd and five 16-bit counts, in the same
            // order readFields uses.
            writer.writeInt(this.textStart);
            writer.writeInt(this.textEnd);
            writer.writeShortFromInt(this.ccpText);
            writer.writeShortFromInt(this.ccpFtn);
            writer.writeShortFromInt(this.ccpHdd);
            writer.writeShortFromInt(this.ccpAtn);
            writer.writeShortFromInt(this.ccpEdn);

            // readFields passes over 18 bytes at this point, and shortAt60 has to follow at record
            // offset 60 for the two methods to agree on the layout.
            writer.getOffset(18, 1);

            writer.writeShort(this.shortAt60);
            writer.writeShortFromInt(this.wordAt62);
            // streamLength ends at record offset 68, where the values readFcLcbTable reads begin.
            writer.writeInt(this.streamLength);

            // From here the order matches readFcLcbTable: intAt68, intAt72, the eight lengths, 11
            // further ints and the count.
            writer.writeInt(this.intAt68);
            writer.writeInt(this.intAt72);

            writer.writeInt(this.mainTextLength);
            writer.writeInt(this.footnoteTextLength);
            writer.writeInt(this.headerTextLength);
            writer.writeInt(this.macroTextLength);
            writer.writeInt(this.commentTextLength);
            writer.writeInt(this.endnoteTextLength);
            writer.writeInt(this.textboxTextLength);
            writer.writeInt(this.headerTextboxTextLength);
            writer.writeInt(this.intAt108);
            writer.writeInt(this.intAt112);
            writer.writeInt(this.intAt116);
            writer.writeInt(this.intAt120);
            writer.writeInt(this.intAt124);
            writer.writeInt(this.intAt128);
            writer.writeInt(this.fcMacro);
            writer.writeInt(this.intAt136);
            writer.writeInt(this.intAt140);
            writer.writeInt(this.intAt144);
            writer.writeInt(this.intAt148);
            // The count is written as given, even when it is below 141 and more entries follow
            // than it declares.
            writer.writeShortFromInt(this.tableEntryCount);

            // startOffset plays the role of tableStart in readFcLcbTable, which is offset 154 when
            // the record begins at 0. It is used only to count the entries written.
            long startOffset = writer.getOutput().getOffset();

            // Entries 0 to 140 are written in the same order readFcLcbTable uses, two ints each,
            // with no condition. Entry fields a reader never filled go out with whatever value
            // they hold, which is 0 unless assigned.
            writer.writeInt(this.originalStyleSheetOffset);
            writer.writeInt(this.originalStyleSheetLength);
            writer.writeInt(this.styleSheetOffset);
            writer.writeInt(this.styleSheetLength);
            writer.writeInt(this.footnoteRefFc);
            writer.writeInt(this.footnoteRefLcb);
            writer.writeInt(this.footnoteTextFc);
            writer.writeInt(this.footnoteTextLcb);
            writer.writeInt(this.entry4First);
            writer.writeInt(this.entry4Second);
            writer.writeInt(this.entry5First);
            writer.writeInt(this.entry5Second);
            writer.writeInt(this.sectionTableOffset);
            writer.writeInt(this.sectionTableLength);
            writer.writeInt(this.unusedTableOffset);
            writer.writeInt(this.entry7Second);
            writer.writeInt(this.paragraphHeightOffset);
            writer.writeInt(this.entry8Second);
            writer.writeInt(this.glossaryNamesOffset);
            writer.writeInt(this.entry9Second);
            writer.writeInt(this.glossaryOffset);
            writer.writeInt(this.entry10Second);
            writer.writeInt(this.headerTableOffset);
            writer.writeInt(this.headerTableLength);
            writer.writeInt(this.charFormatTableOffset);
            writer.writeInt(this.charFormatTableLength);
            writer.writeInt(this.paraFormatTableOffset);
            writer.writeInt(this.paraFormatTableLength);
            writer.writeInt(this.entry14First);
            writer.writeInt(this.entry14Second);
            writer.writeInt(this.fontsOffset);
            writer.writeInt(this.fontsLength);
            writer.writeInt(this.mainFieldsOffset);
            writer.writeInt(this.mainFieldsLength);
            writer.writeInt(this.headerFieldsOffset);
            writer.writeInt(this.headerFieldsLength);
            writer.writeInt(this.footnoteFieldsOffset);
            writer.writeInt(this.footnoteFieldsLength);
            writer.writeInt(this.commentFieldsOffset);
            writer.writeInt(this.commentFieldsLength);
            writer.writeInt(this.entry20First);
            writer.writeInt(this.entry20Second);
            writer.writeInt(this.namesOffset);
            writer.writeInt(this.namesLength);
            writer.writeInt(this.startsOffset);
            writer.writeInt(this.startsLength);
            writer.writeInt(this.endsOffset);
            writer.writeInt(this.endsLength);
            writer.writeInt(this.commandsOffset);
            writer.writeInt(this.commandsLength);
            writer.writeInt(this.entry25First);
            writer.writeInt(this.entry25Second);
            writer.writeInt(this.entry26First);
            writer.writeInt(this.entry26Second);
            writer.writeInt(this.entry27First);
            writer.writeInt(this.entry27Second);
            writer.writeInt(this.entry28First);
            writer.writeInt(this.entry28Second);
            writer.writeInt(this.entry29First);
            writer.writeInt(this.entry29Second);
            writer.writeInt(this.entry30First);
            writer.writeInt(this.entry30Second);
            writer.writeInt(this.documentOptionsOffset);
            writer.writeInt(this.documentOptionsLength);
            writer.writeInt(this.associatedStringsOffset);
            writer.writeInt(this.associatedStringsLength);
            writer.writeInt(this.pieceTableOffset);
            writer.writeInt(this.pieceTableLength);
            writer.writeInt(this.entry34First);
            writer.writeInt(this.entry34Second);
            writer.writeInt(this.entry35First);
            writer.writeInt(this.entry35Second);
            writer.writeInt(this.entry36First);
            writer.writeInt(this.entry36Second);
            writer.writeInt(this.entry37First);
            writer.writeInt(this.entry37Second);
            writer.writeInt(this.entry38First);
            writer.writeInt(this.entry38Second);
            writer.writeInt(this.entry39First);
            writer.writeInt(this.entry39Second);
            writer.writeInt(this.entry40First);
            writer.writeInt(this.entry40Second);
            writer.writeInt(this.entry41First);
            writer.writeInt(this.entry41Second);
            writer.writeInt(this.entry42First);
            writer.writeInt(this.entry42Second);
            writer.writeInt(this.entry43First);
            writer.writeInt(this.entry43Second);
            writer.writeInt(this.oldMergeHeaderOffset);
            writer.writeInt(this.oldMergeHeaderLength);
            writer.writeInt(this.entry45First);
            writer.writeInt(this.entry45Second);
            writer.writeInt(this.endnoteRefFc);
            writer.writeInt(this.endnoteRefLcb);
            writer.writeInt(this.endnoteTextFc);
            writer.writeInt(this.endnoteTextLcb);
            writer.writeInt(this.endnoteFieldsOffset);
            writer.writeInt(this.endnoteFieldsLength);
            writer.writeInt(this.entry49First);
            writer.writeInt(this.entry49Second);
            writer.writeInt(this.drawingOffset);
            writer.writeInt(this.drawingLength);
            writer.writeInt(this.revisionAuthorsOffset);
            writer.writeInt(this.revisionAuthorsLength);
            writer.writeInt(this.entry52First);
            writer.writeInt(this.entry52Second);
            writer.writeInt(this.entry53First);
            writer.writeInt(this.entry53Second);
            writer.writeInt(this.entry54First);
            writer.writeInt(this.entry54Second);
            writer.writeInt(this.entry55First);
            writer.writeInt(this.entry55Second);
            writer.writeInt(this.entry56First);
            writer.writeInt(this.entry56Second);
            writer.writeInt(this.textboxFieldsOffset);
            writer.writeInt(this.textboxFieldsLength);
            writer.writeInt(this.entry58First);
            writer.writeInt(this.entry58Second);
            writer.writeInt(this.headerTextboxFieldsOffset);
            writer.writeInt(this.headerTextboxFieldsLength);
            writer.writeInt(this.userVariablesOffset);
            writer.writeInt(this.userVariablesLength);
            writer.writeInt(this.embeddedFontsOffset);
            writer.writeInt(this.embeddedFontsLength);
            writer.writeInt(this.entry62First);
            writer.writeInt(this.entry62Second);
            writer.writeInt(this.entry63First);
            writer.writeInt(this.entry63Second);
            writer.writeInt(this.entry64First);
            writer.writeInt(this.entry64Second);
            writer.writeInt(this.entry65First);
            writer.writeInt(this.entry65Second);
            writer.writeInt(this.entry66First);
            writer.writeInt(this.entry66Second);
            writer.writeInt(this.entry67First);
            writer.writeInt(this.entry67Second);
            writer.writeInt(this.entry68First);
            writer.writeInt(this.entry68Second);
            writer.writeInt(this.entry69First);
            writer.writeInt(this.entry69Second);
            writer.writeInt(this.entry70First);
            writer.writeInt(this.entry70Second);
            writer.writeInt(this.entry71First);
            writer.writeInt(this.entry71Second);
            writer.writeInt(this.fileNamesOffset);
            writer.writeInt(this.fileNamesLength);
            writer.writeInt(this.listTableOffset);
            writer.writeInt(this.listTableLength);
            writer.writeInt(this.overrideTableOffset);
            writer.writeInt(this.overrideTableLength);
            writer.writeInt(this.entry75First);
            writer.writeInt(this.entry75Second);
            writer.writeInt(this.entry76First);
            writer.writeInt(this.entry76Second);
            writer.writeInt(this.entry77First);
            writer.writeInt(this.entry77Second);
            writer.writeInt(this.entry78First);
            writer.writeInt(this.entry78Second);
            writer.writeInt(this.entry79First);
            writer.writeInt(this.entry79Second);
            writer.writeInt(this.entry80First);
            writer.writeInt(this.entry80Second);
            writer.writeInt(this.entry81First);
            writer.writeInt(this.entry81Second);
            writer.writeInt(this.entry82First);
            writer.writeInt(this.entry82Second);
            writer.writeInt(this.entry83First);
            writer.writeInt(this.entry83Second);
            writer.writeInt(this.entry84First);
            writer.writeInt(this.entry84Second);
            writer.writeInt(this.entry85First);
            writer.writeInt(this.entry85Second);
            writer.writeInt(this.entry86First);
            writer.writeInt(this.entry86Second);
            writer.writeInt(this.entry87First);
            writer.writeInt(this.entry87Second);
            writer.writeInt(this.entry88First);
            writer.writeInt(this.entry88Second);
            writer.writeInt(this.entry89First);
            writer.writeInt(this.entry89Second);
            writer.writeInt(this.entry90First);
            writer.writeInt(this.entry90Second);
            writer.writeInt(this.listNamesOffset);
            writer.writeInt(this.listNamesLength);
            writer.writeInt(this.entry92First);
            writer.writeInt(this.entry92Second);
            // Entry 93 is the first entry written here that readFcLcbTable reads only for counts
            // of 0x6C and up.
            writer.writeInt(this.tableCacheOffset);
            writer.writeInt(this.entry93Second);
            writer.writeInt(this.entry94First);
            writer.writeInt(this.entry94Second);
            writer.writeInt(this.entry95First);
            writer.writeInt(this.entry95Second);
            writer.writeInt(this.entry96First);
            writer.writeInt(this.entry96Second);
            writer.writeInt(this.entry97First);
            writer.writeInt(this.entry97Second);
            writer.writeInt(this.entry98First);
            writer.writeInt(this.entry98Second);
            writer.writeInt(this.entry99First);
            writer.writeInt(this.entry99Second);
            writer.writeInt(this.entry100First);
            writer.writeInt(this.entry100Second);
            writer.writeInt(this.entry101First);
            writer.writeInt(this.entry101Second);
            writer.writeInt(this.entry102First);
            writer.writeInt(this.entry102Second);
            writer.writeInt(this.entry103First);
            writer.writeInt(this.entry103Second);
            writer.writeInt(this.entry104First);
            writer.writeInt(this.entry104Second);
            writer.writeInt(this.entry105First);
            writer.writeInt(this.entry105Second);
            writer.writeInt(this.entry106First);
            writer.writeInt(this.entry106Second);
            writer.writeInt(this.entry107First);
            writer.writeInt(this.entry107Second);
            writer.writeInt(this.entry108First);
            writer.writeInt(this.entry108Second);
            writer.writeInt(this.entry109First);
            writer.writeInt(this.entry109Second);
            writer.writeInt(this.entry110First);
            writer.writeInt(this.entry110Second);
            writer.writeInt(this.entry111First);
            writer.writeInt(this.entry111Second);
            writer.writeInt(this.entry112First);
            writer.writeInt(this.entry112Second);
            writer.writeInt(this.entry113First);
            writer.writeInt(this.entry113Second);
            writer.writeInt(this.entry114First);
            writer.writeInt(this.entry114Second);
            writer.writeInt(this.entry115First);
            writer.writeInt(this.entry115Second);
            writer.writeInt(this.entry116First);
            writer.writeInt(this.entry116Second);
            writer.writeInt(this.entry117First);
            writer.writeInt(this.entry117Second);
            writer.writeInt(this.entry118First);
            writer.writeInt(this.entry118Second);
            writer.writeInt(this.entry119First);
            writer.writeInt(this.entry119Second);
            writer.writeInt(this.entry120First);
            writer.writeInt(this.entry120Second);
            writer.writeInt(this.entry121First);
            writer.writeInt(this.entry121Second);
            writer.writeInt(this.entry122First);
            writer.writeInt(this.entry122Second);
            writer.writeInt(this.entry123First);
            writer.writeInt(this.entry123Second);
            writer.writeInt(this.entry124First);
            writer.writeInt(this.entry124Second);
            writer.writeInt(this.entry125First);
            writer.writeInt(this.entry125Second);
            writer.writeInt(this.mergeHeaderOffset);
            writer.writeInt(this.mergeHeaderLength);
            writer.writeInt(this.mergeDataOffset);
            writer.writeInt(this.mergeDataLength);
            writer.writeInt(this.entry128First);
            writer.writeInt(this.entry128Second);
            writer.writeInt(this.entry129First);
            writer.writeInt(this.entry129Second);
            writer.writeInt(this.entry130First);
            writer.writeInt(this.entry130Second);
            writer.writeInt(this.entry131First);
            writer.writeInt(this.entry131Second);
            writer.writeInt(this.entry132First);
            writer.writeInt(this.entry132Second);
            writer.writeInt(this.entry133First);
            writer.writeInt(this.entry133Second);
            writer.writeInt(this.entry134First);
            writer.writeInt(this.entry134Second);
            writer.writeInt(this.entry135First);
            writer.writeInt(this.entry135Second);
            writer.writeInt(this.entry136First);
            writer.writeInt(this.entry136Second);
            writer.writeInt(this.entry137First);
            writer.writeInt(this.entry137Second);
            writer.writeInt(this.entry138First);
            writer.writeInt(this.entry138Second);
            writer.writeInt(this.entry139First);
            writer.writeInt(this.entry139Second);
            // This is the last field entry; writing it ends the table at startOffset + 1128.
            writer.writeInt(this.customTransformOffset);
            writer.writeInt(this.customTransformLength);

            int stopOffset = (int) writer.getOutput().getOffset();

            // Each entry is two 4-byte ints, so the 1128 bytes written above count as 141 entries.
            int cByteEntries = (stopOffset - (int) startOffset) / 8;
            // Masking treats the count as unsigned. With the default 164, n = 23. Any count below
            // 141 makes n negative, and the loop below writes nothing.
            int n = (this.tableEntryCount & 0xffff) - cByteEntries;

            // pad the table up to the declared entry count
            while (n-- > 0)
            {
                // Each padding entry repeats pieceTableOffset as its first int and writes 0 as its
                // second.
                writer.writeInt(this.pieceTableOffset);
                writer.writeInt(0);
            }

            // Trailer of three shorts: a count of 2, then formatVersion, then 0. readFcLcbTable
            // reads it back only when tableEntryCount is at least 0x6C. It looks at tableStart +
            // tableEntryCount * 8, which is this position only when the count is 141 or more. On
            // read-back, quickSaveCount takes the 0 from the third short.
            writer.writeShortFromInt(0x02);
            writer.writeShortFromInt(this.formatVersion);
            writer.writeShortFromInt(0);
        }

        /**
         * Returns true when formatVersion is below 0x6A (106). The value comes from offset 2 after
         * construction from a reader, or from the trailer after readFcLcbTable when the trailer
         * count is 2 or more. The default 0x10c and the 0xc1 that write places at offset 2 both
         * give false.
         */
        boolean isPreWord97()
        {
            return this.formatVersion < 0x6A;
        }

        /**
         * The first 16 bits of the record, stored as read, with no check against the constructor
         * default 42476.
         */
        public int magic;
        /**
         * Set from offset 2 and possibly replaced by the trailer. write emits it only in the
         * trailer.
         */
        public int formatVersion;
        /**
         * The number of 8-byte entries the table declares. Reading gates entries on it at 108, 136
         * and 164 and seeks to tableStart + count * 8 for the trailer; write pads up to it. Every
         * use masks it to 16 bits.
         */
        public int tableEntryCount;
        /**
         * An unsigned 16-bit value from offset 4.
         */
        public int language;
        public short pnFibBack;
        public short shortAt8;
        public boolean isTemplate;
        public boolean flag10Bit1;
        public boolean isComplex;
        public boolean hasPictures;
        /**
         * Ranges over 0..15 after readFields and up to 65535 after a trailer. write keeps only its
         * low four bits.
         */
        public int quickSaveCount;
        public boolean encrypted;
        /**
         * Bit 0x02 of byte 11; it chooses the name tableStreamName returns.
         */
        public boolean useOneTable;
        public boolean readOnlyRecommended;
        public boolean writeReservation;
        public boolean useDirectOffsets;
        /**
         * Bit 0x80 of byte 11. write has no step that sets this bit.
         */
        public boolean flag11Bit7;
        /**
         * An unsigned 16-bit value from offsets 12-13.
         */
        public int wordAt12;
        public int intAt14;
        /**
         * Signed, so byte values 0x80 to 0xFF are held as negative numbers.
         */
        public byte byteAt18;
        public boolean flag19Bit0;
        public boolean flag19Bit1;
        public boolean flag19Bit2;
        public boolean flag19Bit3;
        public boolean useEncryptedTable;
        public int wordAt20;
        public int wordAt22;
        public int textStart;
        public int textEnd;
        /**
         * The first of five unsigned 16-bit values at offsets 32 to 41. The default constructor
         * fills all five.
         */
        public int ccpText;
        public int ccpFtn;
        public int ccpHdd;
        public int ccpAtn;
        public int ccpEdn;
        public short shortAt60;
        public int wordAt62;
        /**
         * The int at offsets 64-67, the last field readFields sets.
         */
        public int streamLength;
        public int intAt68;
        public int intAt72;
        /**
         * The first of eight consecutive lengths at offsets 76 to 107. They are 0 on both new and
         * reader-built records until readFcLcbTable runs, and their order fixes the ranges
         * mapSubdocumentOffset and subdocumentStart walk.
         */
        public int mainTextLength;
        public int footnoteTextLength;
        public int headerTextLength;
        public int macroTextLength;
        public int commentTextLength;
        public int endnoteTextLength;
        public int textboxTextLength;
        public int headerTextboxTextLength;
        public int intAt108;
        public int intAt112;
        public int intAt116;
        public int intAt120;
        public int intAt124;
        public int intAt128;
        /**
         * The int at offset 132; it defaults to 0xfffff.
         */
        public int fcMacro;
        public int intAt136;
        public int intAt140;
        public int intAt144;
        public int intAt148;
        /**
         * 141 int pairs; entry n is stored at tableStart + 8n. pieceTableOffset also serves as the
         * filler value when write pads.
         */
        public int originalStyleSheetOffset;
        public int originalStyleSheetLength;
        public int styleSheetOffset;
        public int styleSheetLength;
        public int footnoteRefFc;
        public int footnoteRefLcb;
        public int footnoteTextFc;
        public int footnoteTextLcb;
        public int entry4First;
        public int entry4Second;
        public int entry5First;
        public int entry5Second;
        public int sectionTableOffset;
        public int sectionTableLength;
        public int unusedTableOffset;
        public int entry7Second;
        public int paragraphHeightOffset;
        public int entry8Second;
        public int glossaryNamesOffset;
        public int entry9Second;
        public int glossaryOffset;
        public int entry10Second;
        public int headerTableOffset;
        public int headerTableLength;
        public int charFormatTableOffset;
        public int charFormatTableLength;
        public int paraFormatTableOffset;
        public int paraFormatTableLength;
        public int entry14First;
        public int entry14Second;
        public int fontsOffset;
        public int fontsLength;
        public int mainFieldsOffset;
        public int mainFieldsLength;
        public int headerFieldsOffset;
        public int headerFieldsLength;
        public int footnoteFieldsOffset;
        public int footnoteFieldsLength;
        public int commentFieldsOffset;
        public int commentFieldsLength;
        public int entry20First;
        public int entry20Second;
        public int namesOffset;
        public int namesLength;
        public int startsOffset;
        public int startsLength;
        public int endsOffset;
        public int endsLength;
        public int commandsOffset;
        public int commandsLength;
        public int entry25First;
        public int entry25Second;
        public int entry26First;
        public int entry26Second;
        public int entry27First;
        public int entry27Second;
        public int entry28First;
        public int entry28Second;
        public int entry29First;
        public int entry29Second;
        public int entry30First;
        public int entry30Second;
        public int documentOptionsOffset;
        public int documentOptionsLength;
        public int associatedStringsOffset;
        public int associatedStringsLength;
        /**
         * Entry 33. Besides filling its own slot, it supplies the first int of every padding entry
         * write adds.
         */
        public int pieceTableOffset;
        public int pieceTableLength;
        public int entry34First;
        public int entry34Second;
        public int entry35First;
        public int entry35Second;
        public int entry36First;
        public int entry36Second;
        public int entry37First;
        public int entry37Second;
        public int entry38First;
        public int entry38Second;
        public int entry39First;
        public int entry39Second;
        public int entry40First;
        public int entry40Second;
        public int entry41First;
        public int entry41Second;
        public int entry42First;
        public int entry42Second;
        public int entry43First;
        public int entry43Second;
        public int oldMergeHeaderOffset;
        public int oldMergeHeaderLength;
        public int entry45First;
        public int entry45Second;
        public int endnoteRefFc;
        public int endnoteRefLcb;
        public int endnoteTextFc;
        public int endnoteTextLcb;
        public int endnoteFieldsOffset;
        public int endnoteFieldsLength;
        public int entry49First;
        public int entry49Second;
        public int drawingOffset;
        public int drawingLength;
        public int revisionAuthorsOffset;
        public int revisionAuthorsLength;
        public int entry52First;
        public int entry52Second;
        public int entry53First;
        public int entry53Second;
        public int entry54First;
        public int entry54Second;
        public int entry55First;
        public int entry55Second;
        public int entry56First;
        public int entry56Second;
        public int textboxFieldsOffset;
        public int textboxFieldsLength;
        public int entry58First;
        public int entry58Second;
        public int headerTextboxFieldsOffset;
        public int headerTextboxFieldsLength;
        public int userVariablesOffset;
        public int userVariablesLength;
        public int embeddedFontsOffset;
        public int embeddedFontsLength;
        public int entry62First;
        public int entry62Second;
        public int entry63First;
        public int entry63Second;
        public int entry64First;
        public int entry64Second;
        public int entry65First;
        public int entry65Second;
        public int entry66First;
        public int entry66Second;
        public int entry67First;
        public int entry67Second;
        public int entry68First;
        public int entry68Second;
        public int entry69First;
        public int entry69Second;
        public int entry70First;
        public int entry70Second;
        public int entry71First;
        public int entry71Second;
        public int fileNamesOffset;
        public int fileNamesLength;
        public int listTableOffset;
        public int listTableLength;
        public int overrideTableOffset;
        public int overrideTableLength;
        public int entry75First;
        public int entry75Second;
        public int entry76First;
        public int entry76Second;
        public int entry77First;
        public int entry77Second;
        public int entry78First;
        public int entry78Second;
        public int entry79First;
        public int entry79Second;
        public int entry80First;
        public int entry80Second;
        public int entry81First;
        public int entry81Second;
        public int entry82First;
        public int entry82Second;
        public int entry83First;
        public int entry83Second;
        public int entry84First;
        public int entry84Second;
        public int entry85First;
        public int entry85Second;
        public int entry86First;
        public int entry86Second;
        public int entry87First;
        public int entry87Second;
        public int entry88First;
        public int entry88Second;
        public int entry89First;
        public int entry89Second;
        public int entry90First;
        public int entry90Second;
        public int listNamesOffset;
        public int listNamesLength;
        public int entry92First;
        public int entry92Second;
        /**
         * Entry 93, the first entry read only when tableEntryCount is at least 0x6C; write emits
         * it regardless.
         */
        public int tableCacheOffset;
        public int entry93Second;
        public int entry94First;
        public int entry94Second;
        public int entry95First;
        public int entry95Second;
        public int entry96First;
        public int entry96Second;
        public int entry97First;
        public int entry97Second;
        public int entry98First;
        public int entry98Second;
        public int entry99First;
        public int entry99Second;
        public int entry100First;
        public int entry100Second;
        public int entry101First;
        public int entry101Second;
        public int entry102First;
        public int entry102Second;
        public int entry103First;
        public int entry103Second;
        public int entry104First;
        public int entry104Second;
        public int entry105First;
        public int entry105Second;
        public int entry106First;
        public int entry106Second;
        public int entry107First;
        public int entry107Second;
        public int entry108First;
        public int entry108Second;
        public int entry109First;
        public int entry109Second;
        public int entry110First;
        public int entry110Second;
        public int entry111First;
        public int entry111Second;
        public int entry112First;
        public int entry112Second;
        public int entry113First;
        public int entry113Second;
        public int entry114First;
        public int entry114Second;
        public int entry115First;
        public int entry115Second;
        public int entry116First;
        public int entry116Second;
        public int entry117First;
        public int entry117Second;
        public int entry118First;
        public int entry118Second;
        public int entry119First;
        public int entry119Second;
        public int entry120First;
        public int entry120Second;
        public int entry121First;
        public int entry121Second;
        public int entry122First;
        public int entry122Second;
        public int entry123First;
        public int entry123Second;
        public int entry124First;
        public int entry124Second;
        public int entry125First;
        public int entry125Second;
        /**
         * Entry 126, read only when the count is at least 0x88.
         */
        public int mergeHeaderOffset;
        public int mergeHeaderLength;
        public int mergeDataOffset;
        public int mergeDataLength;
        public int entry128First;
        public int entry128Second;
        public int entry129First;
        public int entry129Second;
        public int entry130First;
        public int entry130Second;
        public int entry131First;
        public int entry131Second;
        public int entry132First;
        public int entry132Second;
        public int entry133First;
        public int entry133Second;
        public int entry134First;
        public int entry134Second;
        public int entry135First;
        public int entry135Second;
        public int entry136First;
        public int entry136Second;
        public int entry137First;
        public int entry137Second;
        public int entry138First;
        public int entry138Second;
        public int entry139First;
        public int entry139Second;
        /**
         * Entry 140, the last one held in a field. It is read only when the count is at least
         * 0xA4, written every time, and is the last entry before any padding.
         */
        public int customTransformOffset;
        public int customTransformLength;
}
