package app.rtf;

/**
 * Applies a stored element name, URI and properties to the current element.
 */
class ReferenceWriter extends RunIterator {
    @Override
    protected void emit(DocumentLoader loader, int offset) {
        // The format at the offset names a manifest entry by tag and holds parallel index arrays
        // of property keys and values.
        StyleTable manifest = loader.getSmartTags();
        DocElement div = loader.getContentSink().startFootnote();
        PairTable container = manifest.getFormat(offset);

        // Set the element name and URI
        ManifestEntry surfaceSize = manifest.getEntry(container.tag);
        div.setElementName(surfaceSize.tag);
        div.setUri(surfaceSize.uri);

        // Set the properties
        for (int i = 0; i < container.firstValues.length; i++) {
            // The loop runs over firstValues, so secondValues must be at least as long. Each key
            // is paired with the value at the same index.
            String strA = manifest.getString(container.firstValues[i]);
            String strB = manifest.getString(container.secondValues[i]);
            div.getProperties().addAttribute(new SmartTagProperty(strA, "", strB));
        }
    }
}
