/*
 * Saves a document model into an OPC package. load takes the builder, checks the format against
 * the model's macro state and picks a package writer by version. It then writes the main document,
 * the extended, core and custom properties and the stored parts, applies the package options, and
 * copies the package to the builder's reader. Helpers such as createPart, nextId and the
 * byte-array name cache are package-private so that part writers handed this saver can add parts
 * and share counters. Most members read the builder through source, so they work only after load
 * has set it.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ByteBuffer2;
import pdf.CorePropertiesWriter;
import pdf.OoxmlPackageWriter;
import pdf.OpcPackage;
import pdf.PackageOptionsWriter;
import pdf.PackagePart;
import pdf.ZipOptionsWriter;
import pdf.ZipPackage;

/// Writes a document as an OPC package.
///
class DocumentSaver implements DocumentLoader2
{
    /// The package written to.
    ///
    private OpcPackage PartStore;

    /// Writes the main document parts.
    private void InitParts()
        throws Exception
    {
        // numberSpecial runs on the builder before the main document writer is created with this
        // saver and the temporary-file set.
        source.numberSpecial();
        new MainDocumentWriter(this, this.partWriter).writeDocument();
    }

    /// Returns the options of the current save.
    ///
    /// ***Returns:***
    /// * **SaveFormatOptions**
    ///
    private SaveFormatOptions getSettings()
    {
        // The cast assumes the builder's context is a SaveFormatOptions, and source must already
        // have been set by load.
        return (SaveFormatOptions)source.context;
    }

    /// Checks that the document can be saved in the requested format.
    /// Formats 21 and 23 are the macro-enabled ones.
    private void checkMacroFormat()
    {
        // The version check applies only when the model's hasNumbering is true; otherwise every
        // version passes here.
        if (!source.owner.hasNumbering())
        {
            return;
        }

        // Example: version 20 with hasNumbering true throws the macro-free message, 23 returns,
        // and 30 throws the unexpected-format message.
        switch (source.getVersion())
        {
        case 20:
        case 22:
        case 24:
            throw new IllegalStateException("This document contains macros (VBA project) "
+ "and you are attempting to save it in a Macro-Free format. Such document will be invalid if created. "
+ "You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving "
+ "using the Document.RemoveMacros method.");
        case 21:
        case 23:
            return;
        default:
            throw new IllegalStateException("Unexpected save format.");
        }
    }

    /// Obtains the Content Type of the main document part.
    ///
    /// ***Returns:***
    /// * **String**
    ///
    private String contentType()
    {
        // Versions 20 and 24 give the same content type. Any version outside 20 to 24 throws here,
        // and in load that happens after the package has been copied out.
        switch (source.getVersion())
        {
        case 20:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

        case 21:
            return "application/vnd.ms-word.document.macroEnabled.12";

        case 22:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.template";

        case 23:
            return "application/vnd.ms-word.template.macroEnabled.12";

        case 24:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        default:
            throw new IllegalStateException("Unexpected save format.");
        }
    }

    /// Writes document core properties as a Properties part.
    private void writeCoreProperties()
    {
        // The part is made through createPart, so it shares the package and the compliance and
        // mode settings of the other parts.
        DocxElementWriter coreWriter =
            createPart(
                "/docProps/core.xml",
                "application/vnd.openxmlformats-package.core-properties+xml",
                "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");

        DocumentSummaryProperties props =
            getDocumentModel().getBuiltInProperties();
        // The revision number is passed as its decimal string, so 7 becomes "7".
        CorePropertiesWriter.write(
        coreWriter,
        props.getTitle(),
        props.getSubject(),
        props.getAuthor(),
        props.getKeywords2(),
        props.getComments(), 
        props.getLastSavedBy2(),
        Integer.toString(props.getRevisionNumber()),
        props.getLastPrinted(),
        props.getCreateTime(),
        props.getLastSavedTime(),
        props.getCategory());
    }

    /// Writes the document's stored parts to the package; external ones
    /// are added as relationships only.
    private void writeRelationships()
    {
        // Each entry becomes either a relationship to an outside target or a full package part
        // holding its bytes.
        for (OpcPart part : getDocumentModel().getTables())
        {
            if (part.isExternal())
            {
                // External entries get only a relationship, with flag true, on the package's
                // readEntry; no part or stream is created for them.
                PartStore.readEntry().addRelationship(
              part.getRelationshipType(),
              part.getName(),
              true);

                continue;
            }

            // The part is created from the entry's name, content type and relationship type, then
            // filled with the entry's data.
            PackagePart targetPart = PartStore.createRelationship(
                null, part.getName(), part.getContentType(),
                part.getRelationshipType());
            targetPart.setStream(new ByteBuffer2(part.getData()));
        }
    }

    /// Returns the compliance flag of the save options.
    ///
    /// ***Returns:***
    /// * **boolean**
    ///
    private boolean usesSaveFormat()
    {
        return getSettings().isCompliant();
    }

    /**
     * One counter per prefix, created on first use.
     */
    private HashMap idCounters = new HashMap();

    /**
     * Returns 1 on the first call for a prefix and one more on each later call. nextId("a") gives
     * 1 and then 2, while nextId("b") still starts at 1.
     */
    int nextId(String prefix)
    {
        Object counter = idCounters.get(prefix);

        int number = 0;

        if (counter != null)
        {
            number = ((Integer)counter).intValue();
        }

        number++;

        idCounters.put(prefix, number);

        return number;
    }

    /**
     * The returned writer carries the current compliance flag and mode, so getSettings must work
     * here, which means load has already set source.
     */
    DocxElementWriter createPart(String name, String contentType,
        String relationshipType)
    {
        PackagePart part = PartStore.createRelationship(
        null, name, contentType, relationshipType);

        return new DocxElementWriter(part, usesSaveFormat(),
        getSettings().getMode());
    }

    /**
     * A HashMap keyed by byte arrays compares its keys by identity. getCachedName therefore finds
     * an id only for the same array object given to putCachedName, not for an equal copy.
     */
    private HashMap relationIdsByBytes = new HashMap();

    String getCachedName(byte[] data)
    {
        return (String)relationIdsByBytes.get(data);
    }

    void putCachedName(byte[] data, String id)
    {
        relationIdsByBytes.put(data, id);
    }

    ListBuilder getPackage()
    {
        return source;
    }

    DocumentSaver()
    {
        // The initial ZipPackage lets getPartStore return a package before load runs; load then
        // replaces it.
        PartStore = new ZipPackage();
    }

    private ListBuilder source;
    OpcPackage getPartStore()
    {
        return PartStore;
    }

    Document2 getDocumentModel()
    {
        return source.owner;
    }

    private TempFileSet partWriter;

    /// Writes the document of [builder] to a new package.
    @Override
    public ContentType load(ListBuilder builder)
        throws Exception
    {
        // source must be set first, because checkMacroFormat and every later helper read it.
        source = builder;

        checkMacroFormat();

        // Version 24 uses OoxmlPackageWriter and every other version uses ZipPackage, which the
        // ZipOptionsWriter cast below relies on.
        PartStore = (source.getVersion() == 24 ? new OoxmlPackageWriter() : new ZipPackage());

        // Created before the try, so the finally block can always delete its temporary files.
        partWriter = new TempFileSet(builder);
        try
        {

        InitParts();

        ExtendedPropertiesWriter.writeExtendedProperties(this);

        writeCoreProperties();

        CustomPropertiesWriter.writeCustomProperties(this);
        writeRelationships();

        PackageOptionsWriter.write(PartStore, usesSaveFormat());

        if (source.getVersion() != 24)
        {
            // The cast holds because version 24 is the only case that builds an
            // OoxmlPackageWriter.
            ZipOptionsWriter.write((ZipPackage)PartStore, usesSaveFormat());
        }

        // The temporary files are removed after the package has been copied out, or when the save fails.
        PartStore.copyTo(source.reader);
        }
        finally
        {
            partWriter.deleteTempFiles();
        }

        return new ContentType(contentType());
    }
}
