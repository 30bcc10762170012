package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

// Re-reads run and paragraph properties and records the previous values as a revision.
class SectionMerger {

    /**
     * Re-reads run properties into runProps and keeps the revision attributes 14, 12, 40 and 30.
     * The previous set is attached as a tracked revision.
     */
    static void mergeRunProperties(AbstractDocumentBuilder builder, FormatProperties runProps,
            CommentProperties untracked) {
        // Remember the revision attributes of old properties.
        Object authorId = runProps.get(14);
        runProps.remove(14);
        Object revisionDate = runProps.get(12);
        runProps.remove(12);
        Object docStamp = runProps.get(40);
        runProps.remove(40);
        Object author = runProps.get(30);
        runProps.remove(30);

        // The snapshot is taken after the revision attributes are removed, so the recorded
        // revision holds only formatting.
        FormatProperties current = (FormatProperties) runProps.cloneAttrs();
        runProps.clear();

        // Read the properties again.
        if (builder.hasPending()) {
            RunPropertyReader.readRunProperties(builder, runProps);
        } else {
            RunPropertyReader.readRunProperties(builder, runProps);
        }

        // Discards any 14 and 12 from the reader, so only the saved values come back. A 40 or 30
        // from the reader stays unless a saved value overwrites it.
        runProps.remove(14);
        runProps.remove(12);

        // Apply the new properties
        current.copyAllAttrs(runProps);

        // Restore revision attributes.
        if (authorId != null) {
            // A revision attribute is restored only if the old properties had it.
            runProps.set(14, authorId);
        }
        if (revisionDate != null) {
            runProps.set(12, revisionDate);
        }
        if (docStamp != null) {
            runProps.set(40, docStamp);
        }
        if (author != null) {
            runProps.set(30, author);
        }

        // Record the previous properties as a revision.
        runProps.setRevision(
           new TrackedRevision(current, untracked.getInitials(), untracked.getType()));
    }

    // Merges the paragraph properties
    static void mergeParagraphProperties(AbstractDocumentBuilder builder, SectionProperties2 paraProps,
            FormatProperties ignoredProps, CommentProperties untracked)
        throws IOException, ParserConfigurationException, SAXException {
        // Remember the revision attributes of old properties.
        Object revisionStamp = paraProps.get(1125);
        paraProps.remove(1125);
        Object credId = paraProps.get(1580);
        paraProps.remove(1580);

        // Snapshot taken without 1125 and 1580, so the revision does not include them.
        SectionProperties2 old = (SectionProperties2) paraProps.cloneAttrs();
        paraProps.clear();

        // Read the properties again.
        ParagraphPropertyReader.readParagraphProperties(builder, paraProps, ignoredProps);

        // If the new properties set 1000 and the old ones did not, the snapshot stores the old
        // effective value explicitly. The revision then shows the value the paragraph had before.
        boolean optionTwoEnabled = paraProps.get(1000) != null;
        boolean optionOneEnabled = old.get(1000) != null;
        if (optionTwoEnabled && !optionOneEnabled) {
            old.set(1000, old.getAttrOrDefault(1000));
        }

        // Restore revision attributes.
        if (revisionStamp != null) {
            paraProps.set(1125, revisionStamp);
        }
        if (credId != null) {
            paraProps.set(1580, credId);
        }

        // Record the previous properties as a revision.
        paraProps.setRevision(
           new TrackedRevision(old, untracked.getInitials(), untracked.getType()));
    }
}
