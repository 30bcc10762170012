/*
 * Converts a MIME document into a document. The whole stream is read as code page 1252 text, and
 * its top heading is checked against the supported content types. Parts are then walked
 * recursively through one shared heading parser and shared start and end fields. Inline resources
 * from related parts are cached in an HtmlToRtfParser, and the recorded HTML body is converted
 * into a PackageWriter. A single image or text part is added directly instead. Every part written
 * after the first is set apart by a separator.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StreamReader;
import pdf.UriPathUtil;

class MimeParser {

    /**
     * Accepts an empty type, multipart with a lowercase subtype, or text or image with an optional
     * subtype holding no slash.
     */
    private static PatternReplacer contentTypePattern = new PatternReplacer("^(?:multipart/[a-z0-9-]+|(?:text|image)(?:/[^/]*)?)?$", 0);

    /**
     * The whole input as one string; every offset below points into it.
     */
    private String content;

    /**
     * Offset of the current part's body; end is that body's length, not an end offset.
     */
    private int start;
    private int end;

    /**
     * Set once any part has been written to the output, so later parts get a separator first.
     */
    private boolean parsed;

    private String encoding;
    /**
     * Location of the HTML body that is recorded for conversion; a length of 0 means none has been
     * recorded yet.
     */
    private int bodyStart;
    private int bodyLength;
    private Encoding bodyTable;

    private String baseLocation;
    /**
     * 3 at the root; inside a multipart it holds that multipart's kind, which decides what its
     * parts may be.
     */
    private int nesting;
    private MimeHeadingParser partHeader;

    private PackageWriter source;
    /**
     * Gets the cached inline resources and converts the recorded HTML body.
     */
    private HtmlToRtfParser resources;

    private static PatternReplacer compileBoundary(String boundary) {
        // Matches a delimiter line: two dashes, the quoted boundary, an optional closing "--"
        // (group 1) and an optional line break.
        return new PatternReplacer(MessageFormatter.format("^--{0}(--)?(?:\r?\n)?", new Object[]{PatternReplacer.quote(boundary)}), 8);
    }

    void parse(ByteStream stream, Document2 target) throws Exception {
        StreamReader reader = new StreamReader(stream, Encoding.forCodePage(1252));
        try {
            content = reader.getName();
        } finally {
            reader.close();
        }
        partHeader = new MimeHeadingParser();
        // parseHeading reports through the array how far the heading reached, and start then moves
        // past it.
        int[] recognizedLength = {start};
        partHeader.parseHeading(content, recognizedLength, true);
        start = recognizedLength[0];
        if (!contentTypePattern.matches(partHeader.getMainType()))
            throw new UnsupportedOperationException(MessageFormatter.format("Specified content type is not supported: {0}.", new Object[]{partHeader.getMainType()}));
        // The body runs from the end of the heading to the end of the input.
        end = content.length() - start;
        nesting = 3;
        baseLocation = partHeader.getLocation();
        source = new PackageWriter(target);
        parsePart();
    }

    private void parsePart() throws Exception {
        // Parts that match no branch are skipped: a non-HTML single part that is neither at the
        // root nor in a kind 1 multipart.
        if (partHeader.getMultipartKind() != 0)
            parseMultipart();
        else if ("text/html".equals(partHeader.getMainType()))
            parseHtmlPart();
        else if (nesting == 1)
            storeInlineResource();
        else if (isMultipartRoot())
            parseImagePart();
    }

    private static boolean isContentTypeMatch(String contentType, String parentType) {
        // Example: "image/png" and "image" match "image", but "imagex" does not.
        return contentType.startsWith(parentType) && (contentType.length() == parentType.length() || contentType.charAt(parentType.length()) == '/');
    }

    private void parseMultipart() throws Exception {
        // Kind 1 is the multipart/related case named in the message; its type parameter must be
        // empty, text/html or multipart/alternative.
        if (partHeader.getMultipartKind() == 1 && partHeader.getTypeParameter().length() != 0 && !("text/html".equals(partHeader.getTypeParameter())) && !("multipart/alternative".equals(partHeader.getTypeParameter())))
            throw new UnsupportedOperationException(MessageFormatter.format("Unsupported target content type in a multipart/related structure: {0}.", new Object[]{partHeader.getTypeParameter()}));
        // The root accepts any kind, a kind 1 multipart accepts a kind 2 one, and a kind 2
        // multipart accepts a kind 1 one; any other nesting is skipped whole.
        if (isMultipartRoot()
                || nesting == 1 && partHeader.getMultipartKind() == 2
                || nesting == 2 && partHeader.getMultipartKind() == 1) {
            // A root multipart of kind 3 sets nesting to 3, so each of its parts is handled as a
            // root of its own, with its own resources and flush.
            boolean flag = isMultipartRoot() && partHeader.getMultipartKind() != 3;
            if (flag)
                resetResources();
            // Nested parts change nesting and baseLocation, so both are saved here and put back
            // after the scan.
            int oldScope = nesting;
            String oldBaseLocation = baseLocation;
            nesting = partHeader.getMultipartKind();
            if (partHeader.getLocation().length() != 0) {
                baseLocation = partHeader.getLocation();
            }
            scanBoundaries();
            baseLocation = oldBaseLocation;
            nesting = oldScope;
            if (flag) {
                // After the scan, a length of 0 means no HTML part was recorded, so there is
                // nothing to convert.
                if (bodyLength == 0) throw new IllegalStateException("Root HTML resource is not found in a multipart structure.");
                flushResources();
            }
        }
    }

    private void parseHtmlPart() throws Exception {
        String oldBaseLocation = baseLocation;
        // Inside a multipart only the first HTML part is recorded; at the root the part is always
        // taken.
        if (isMultipartRoot() || bodyLength == 0) {
            if (partHeader.getLocation().length() != 0) {
                baseLocation = partHeader.getLocation();
            }
            encoding = partHeader.getTransferEncoding();
            bodyStart = start;
            bodyLength = end;
            bodyTable = ContentTransferDecoder.parseMediaType(partHeader.getCharset());
        }
        if (isMultipartRoot()) {
            // At the root there is no related multipart, so a fresh parser with no cached
            // resources converts the body at once.
            resources = new HtmlToRtfParser();
            flushResources();
            baseLocation = oldBaseLocation;
        }
    }

    private void storeInlineResource() {
        // A part with none of content id, location or file name cannot be referred to, so it is
        // not decoded.
        if (partHeader.getContentId().length() != 0 || partHeader.getLocation().length() != 0 || partHeader.getFileName().length() != 0) {
            ByteBuffer2 bodyBuffer = new ByteBuffer2();
            try {
                ContentTransferDecoder.decodeBody(bodyBuffer, content, start, end, partHeader.getTransferEncoding());
                byte[] imageBody = bodyBuffer.toByteArray();
                // toByteArray can return a longer backing array, so a trimmed copy is taken when
                // the length differs.
                if (imageBody.length != bodyBuffer.getLength()) {
                    imageBody = bodyBuffer.toArray();
                }
                if (partHeader.getContentId().length() != 0) {
                    resources.cacheImage("cid:" + partHeader.getContentId(), imageBody);
                }
                if (partHeader.getLocation().length() != 0) {
                    resources.cacheImage(partHeader.getLocation(), imageBody);
                    // Example: base "a/b" and location "a/b//c.png" skip the two slashes after the
                    // prefix and also cache the image under "c.png".
                    if (baseLocation.length() != 0 && partHeader.getLocation().startsWith(baseLocation)) {
                        int directoryLength = baseLocation.length();
                        int resourceLength = partHeader.getLocation().length();
                        for (; directoryLength < resourceLength; directoryLength++) {
                            if (partHeader.getLocation().charAt(directoryLength) != '/') {
                                break;
                            }
                        }
                        if (directoryLength < resourceLength) {
                            String relativeLocation = partHeader.getLocation().substring(directoryLength);
                            resources.cacheImage(relativeLocation, imageBody);
                        }
                    }
                }
                // The file name is cached only when it does not name the same resource as the
                // location.
                if (partHeader.getFileName().length() != 0 && !MessageFormatter.isSameResource(partHeader.getFileName(), partHeader.getLocation())) {
                    resources.cacheImage(partHeader.getFileName(), imageBody);
                }
            } catch (Exception e) {
            }
        }
    }

    private void parseImagePart() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        boolean isImage = isContentTypeMatch(partHeader.getMainType(), "image");
        // An empty main type is handled as text, and images go through the same decode step.
        boolean isText = isImage
                || partHeader.getMainType().length() == 0
                || isContentTypeMatch(partHeader.getMainType(), "text");
        if (isText) {
            ByteBuffer2 bodyBuffer = new ByteBuffer2();
            try {
                ContentTransferDecoder.decodeBody(bodyBuffer, content, start, end, partHeader.getTransferEncoding());
                // The buffer is rewound after decoding so that the reader or the image starts at
                // byte 0.
                bodyBuffer.seek(0L);
                bindPendingStream();
                if (isImage) {
                    source.addImage(bodyBuffer).setDisplayMode(1);
                } else {
                    Encoding charset = ContentTransferDecoder.parseMediaType(partHeader.getCharset());
                    StreamReader reader = charset != null ? new StreamReader(bodyBuffer, charset) : new StreamReader(bodyBuffer);
                    source.appendText(reader.getName());
                }
                parsed = true;
            } finally {
                bodyBuffer.clear();
            }
        }
    }

    private boolean isMultipartRoot() {
        return nesting == 3;
    }

    private void scanBoundaries() throws Exception {
        PatternReplacer boundary = compileBoundary(partHeader.getBoundary());
        // start and end are shared with nested scans, but the loop resumes from match, which was
        // found before parsePart ran, so inner changes do not disturb it.
        PathSegment match = boundary.match(content, start);
        while (match.found()) {
            start = match.getIndex() + match.getLength();
            // Group 1 is the optional closing "--"; when it reports set, this is the final
            // delimiter and the scan stops.
            if (match.groups().group2(1).isFlag())
                break;
            int[] partStart = {start};
            // partHeader is reused, so after this call it describes this part; each method reads
            // it before going deeper.
            boolean isPart = partHeader.parseHeading(content, partStart, false);
            start = partStart[0];
            end = content.length() - start;
            match = boundary.match(content, start);
            // Without a further delimiter the part runs to the end of the input.
            if (match.found())
                end = match.getIndex() - start;
            if (isPart)
                parsePart();
        }
    }


    private void resetResources() {
        resources = new HtmlToRtfParser();
        // Clears the recorded HTML body so that this multipart must supply its own.
        encoding = "";
        bodyStart = 0;
        bodyLength = 0;
        bodyTable = null;
    }

    private void flushResources() throws Exception {
        ByteBuffer2 bodyBuffer = new ByteBuffer2();
        try {
            ContentTransferDecoder.decodeBody(bodyBuffer, content, bodyStart, bodyLength, encoding);
            bodyBuffer.seek(0L);
            if (baseLocation.length() != 0) {
                // A base location with a file extension is cut to its parent directory before it
                // becomes the base URI.
                source.getDocument().setBaseUri(UriPathUtil.hasExtension(baseLocation)
                        ? UriPathUtil.getParentDir(baseLocation) : baseLocation);
            }
            bindPendingStream();
            resources.convert(bodyBuffer, bodyTable, source);
            parsed = true;
        } finally {
            bodyBuffer.clear();
        }
    }

    private void bindPendingStream() {
        // Does nothing for the first parsed part. Later parts are set apart by a rule: an open
        // paragraph is ended, then the rule goes in a paragraph of its own before their content.
        if (parsed) {
            if (!source.isParagraphOpen()) {
                source.addBreak(0, false);
            }
            ShapeObject pending = ShapeObject.createDefault(source.getDocument());
            source.appendNode(pending);
            source.flushParagraph();
        }
    }

}
