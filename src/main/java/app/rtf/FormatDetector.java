package app.rtf;

import java.io.IOException;
import pdf.BinaryReader;
import pdf.ByteStream;
import pdf.CodePages;
import pdf.CompoundFile;
import pdf.Encoding;
import pdf.Equality;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringUtil;
import pdf.ZipPackageReader;

class FormatDetector {
    private boolean matchSignature(Encoding encoding, int offset, boolean skipEmbedded) {
        String headerText = encoding.decodeRange(headerBytes, offset, headerLength - offset);

        boolean detected = !skipEmbedded && (isWordMlText(headerText) || isWordProcessingML(headerText));
        if (!detected) {
            boolean[] flags = new boolean[] { false };
            detected = matchHtmlContent(encoding, headerText, flags);
            if (flags[0] && readMoreHeader()) {
                headerText = encoding.decodeRange(headerBytes, offset, headerLength - offset);
                flags = new boolean[] { false };
                detected = matchHtmlContent(encoding, headerText, flags);
                boolean insufficientAfterRead = flags[0];
            }
        }
        return detected;
    }

    private boolean matchHtmlContent(Encoding encoding, String headerText, boolean[] needsMoreData) {
        needsMoreData[0] = false;
        boolean doctypeMatch = doctypePattern.isMatch(headerText);
        if (!doctypeMatch) {
            int matchCount = htmlTagPattern.findAll(headerText).size();
            // Without a doctype, three tags are needed, or two when the whole stream fits in the header.
            doctypeMatch = matchCount >= 3 || matchCount >= 2 && headerLength == stream.getLength() - streamStart;
            if (!doctypeMatch) {
                needsMoreData[0] = matchCount > 0;
            }
        }

        if (doctypeMatch) {
            // The declared charset is ignored for code pages 1200, 1201 and 12001.
            if (encoding.getCodePage() == 1200 || encoding.getCodePage() == 1201 || encoding.getCodePage() == 12001) {
                resultBuilder.setLoadFormat(50);
                if (resultBuilder.getEncoding() == null) {
                    resultBuilder.setEncoding(encoding);
                }
                return doctypeMatch;
            }

            PathSegment encodingSegment = encodingPattern.match(headerText);
            if (!encodingSegment.isSuccess()) {
                encodingSegment = charsetPattern.match(headerText);
            }

            if (encodingSegment.isSuccess()) {
                String charsetName = encodingSegment.groups().group2(1).getText();
                if (!StringUtil.equals(charsetName, encoding.getWebName())) {
                    try {
                        resultBuilder.setEncoding(Encoding.forName(charsetName));
                    } catch (IllegalArgumentException ex) {
                        if (headerLength == 512) {
                            needsMoreData[0] = true;
                            return false;
                        }
                    }
                }
            }

            resultBuilder.setLoadFormat(50);
            if (resultBuilder.getEncoding() == null) {
                resultBuilder.setEncoding(encoding);
            }
        }

        return doctypeMatch;
    }

    private boolean isWordMlText(String headerText) {
        boolean matches = headerText.indexOf("<w:wordDocument") >= 0;
        if (matches) {
            resultBuilder.setLoadFormat(31);
        }
        return matches;
    }

    private boolean detectFormat(boolean skipEmbedded) {
        int bomLength = 0;
        int[] bomRef = new int[] { 0 };
        Encoding encoding = CodePages.detectCharset(headerBytes, headerLength, bomRef);
        bomLength = bomRef[0];

        boolean detected = false;
        if (encoding != null) {
            detected = matchSignature(encoding, bomLength, skipEmbedded);
            if (detected && Equality.isSameReference(encoding, Encoding.getUtf7())) {
                stream.setOffset(stream.getOffset() + bomLength);
            }
        }

        if (!detected) {
            for (int i = 0; i < formatSignatures.length; i++) {
                if (!Equality.isSameReference(formatSignatures[i], encoding) && matchSignature(formatSignatures[i], 0, skipEmbedded)) {
                    detected = true;
                }
                if (detected) {
                    break;
                }
            }
        }

        return detected;
    }

    private boolean detectXmlFlat(boolean[] hasMoreData) {
        String text = Encoding.getAscii().decodeRange(headerBytes, 0, headerLength);
        boolean matches = MhtmlDetector.isMhtml(text, hasMoreData);
        if (matches) {
            resultBuilder.setLoadFormat(51);
        }
        return matches;
    }

    private void setStream(ByteStream byteStream) {
        this.stream = byteStream;
        streamStart = stream.getOffset();
        resultBuilder = new FileFormatInfo();
        compoundDocument = null;

        if (headerBytes == null) {
            headerBytes = new byte[512];
        }
        headerLength = stream.read(headerBytes, 0, 512);
        stream.setOffset(streamStart);
    }

    private boolean isWordProcessingML(String headerText) {
        boolean matches = headerText.indexOf("<pkg:package") >= 0 && headerText.indexOf("Word.Document") >= 0;
        if (matches) {
            resultBuilder.setLoadFormat(24);
        }
        return matches;
    }

    private boolean readMoreHeader() {
        boolean insufficientHeader = headerLength == 512;
        if (insufficientHeader) {
            headerBytes = new byte[2048];
            headerLength = stream.read(headerBytes, 0, 2048);
            stream.setOffset(streamStart);
        }
        return insufficientHeader && headerLength > 512;
    }

    private boolean detectOleCompound() {
        if (!CompoundFile.isCompound(headerBytes, headerLength)) {
            return false;
        }
        try {
            compoundDocument = new CompoundFile(stream);
            if (compoundDocument.hasEntry("\u0006DataSpaces")) {
                resultBuilder.setLoadFormat(20);
                resultBuilder.setEncrypted(true);
            } else if (compoundDocument.hasEntry("WordDocument")) {
                FileInformationBlock fib = new FileInformationBlock(new BinaryReader(compoundDocument.openEntry("WordDocument")));
                if (fib.isPreWord97()) {
                    resultBuilder.setLoadFormat(12);
                } else {
                    resultBuilder.setLoadFormat(fib.isTemplate ? 11 : 10);
                }
                resultBuilder.setEncrypted(fib.encrypted);

                boolean hasSignature = compoundDocument.hasEntry("_xmlsignatures") || compoundDocument.hasEntry("_signatures");
                resultBuilder.setHasDigitalSignature(hasSignature);
            }
        } finally {
            stream.setOffset(streamStart);
        }
        return resultBuilder.getLoadFormat() != 255;
    }

    private boolean detectZipPackage() throws IOException {
        if (!isZipSignature()) {
            return false;
        }
        try {
            ZipPackageReader reader = new ZipPackageReader(stream);
            while (reader.moveToNextEntry()) {
                if (StringUtil.equals(reader.getEntryName(), "[Content_Types].xml")) {
                    resultBuilder.setLoadFormat(PackagePart.detectKind(reader.readEntry()));
                } else if (StringUtil.equals(reader.getEntryName(), "_rels/.rels")) {
                    resultBuilder.setHasDigitalSignature(PackagePart.hasDocumentRelationship(reader.readEntry()));
                } else if (StringUtil.equals(reader.getEntryName(), "mimetype")) {
                    resultBuilder.setLoadFormat(mimetypeFormat(reader.readEntry()));
                } else if (StringUtil.equals(reader.getEntryName(), "META-INF/manifest.xml")) {
                    resultBuilder.setEncrypted(ImportContext.hasEncryptionData(reader.readEntry()));
                } else if (StringUtil.equals(reader.getEntryName(), "META-INF/documentsignatures.xml")) {
                    // The signatures entry is there only in a signed document.
                    resultBuilder.setHasDigitalSignature(true);
                }
            }
        } finally {
            stream.setOffset(streamStart);
        }
        return resultBuilder.getLoadFormat() != 255;
    }

    /**
     * The load format an OpenDocument "mimetype" entry names: 60 for a text document, 61 for a
     * text template, 255 for anything else.
     */
    private static int mimetypeFormat(pdf.ByteBuffer2 entry) {
        byte[] bytes = entry.toArray();
        String mimetype = Encoding.getAscii().decodeRange(bytes, 0, bytes.length).trim();
        if ("application/vnd.oasis.opendocument.text".equals(mimetype)) {
            return 60;
        }
        if ("application/vnd.oasis.opendocument.text-template".equals(mimetype)) {
            return 61;
        }
        return 255;
    }

    private boolean isZipSignature() {
        return headerLength >= 2 && headerBytes[0] == 80 && headerBytes[1] == 75;
    }

    private boolean isRtfSignature() {
        boolean matches = headerLength >= 5 && (headerBytes[0] & 255) == 123 && (headerBytes[1] & 255) == 92 && (headerBytes[2] & 255) == 114 && (headerBytes[3] & 255) == 116 && (headerBytes[4] & 255) == 102;
        if (matches) {
            resultBuilder.setLoadFormat(30);
        }
        return matches;
    }

    private boolean detectXmlSignatureFile() {
        boolean[] insufficient = new boolean[] { false };
        boolean detected = detectXmlFlat(insufficient);
        if (insufficient[0] && readMoreHeader()) {
            boolean[] insufficientAfterRead = new boolean[] { false };
            detected = detectXmlFlat(insufficientAfterRead);
            boolean tmp = insufficientAfterRead[0];
        }
        return detected;
    }

    CompoundFile getCompoundFile() {
        return compoundDocument;
    }

    FileFormatInfo detect(ByteStream byteStream) throws IOException {
        setStream(byteStream);
        if (detectOleCompound()) {
            return resultBuilder;
        }
        if (detectZipPackage()) {
            return resultBuilder;
        }
        if (isRtfSignature()) {
            return resultBuilder;
        }
        if (detectXmlSignatureFile()) {
            return resultBuilder;
        }
        detectFormat(false);
        return resultBuilder;
    }

    FileFormatInfo getResult() {
        return resultBuilder;
    }

    private static Encoding[] formatSignatures = new Encoding[]{ Encoding.getUtf8(), Encoding.getUnicode(), Encoding.getUtf7(), Encoding.getBigEndianUnicode(), Encoding.getAscii() };

    private static PatternReplacer doctypePattern = new PatternReplacer("<!DOCTYPE\\s+[Hh][Tt][Mm][Ll]\\s+", 0);
    private static PatternReplacer htmlTagPattern = new PatternReplacer("</?(html|head|meta|title|style|link|body|div|br|hr|p|h[1-6]|table|tr|td|ol|ul|li|img)[ \\t/>]", 66);
    private static PatternReplacer encodingPattern = new PatternReplacer("encoding=\"([^\"; ]*)\"", 0);
    private static PatternReplacer charsetPattern = new PatternReplacer("charset=([^\"; ]*)", 66);

    private ByteStream stream;
    private long streamStart;
    private CompoundFile compoundDocument;
    private FileFormatInfo resultBuilder;
    private byte[] headerBytes;
    private int headerLength;
}
