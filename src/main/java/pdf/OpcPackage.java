package pdf;

import java.io.IOException;

/// <summary>
/// An Open Packaging File in a <see cref="ZipPackage"/>.
/// </summary>
public abstract class OpcPackage
{

    /// <summary>
    /// Represents the column names normally found in an Open Packaging part, which can appear in any order.
    /// </summary>
    private static final StringIndexMap RELATIONSHIP_COLUMNS = new StringIndexMap("Relationship", "Id", "Type", "Target", "TargetMode");


    /// <summary>
    /// Contains the parts that appear in the package.
    /// </summary>
    private NamedItemList parts;

    /// <summary>
    /// Contains a map between entries in the package and their relative parts in the entry.
    /// </summary>
    /// <remarks>
    /// In an Open Packaging convention file, there is an underlying convention used to bind the parts together.  Often,
    /// this is a single _rels/.rels part that references the primary entry point.  However, each part may have its own
    /// binding to other entries.
    /// </remarks>
    private RelationshipMap partIndex;


    /// <summary>
    /// Creates a relative URI from one absolute entry to another.
    /// </summary>
    /// <example>
    /// For example, if the target is /word/styles.xml and the source is /word/document.xml, the resulting relative
    /// URI is just styles.xml, since the parts are in the same directory.  On the other hand, if the source is /word/parts/newPart.xml, the
    /// resulting relative URI is ../styles.xml.
    /// </example>
    /// <param name="sourceEntry">The source entry from which the relative path should be computed.</param>
    /// <param name="targetEntry">The absolute URI that will be resolved to the relative URI.</param>
    /// <returns>The relative URI for the target.</returns>
    public static String makeRelativeUri(String sourceEntry, String targetEntry)
    {
        // A target that is not absolute is returned unchanged.
        if (!targetEntry.startsWith("/"))
        {
            return targetEntry;
        }
        // The loop records the position of the last slash in the source at or before the first
        // differing character. The slash is recorded before the comparison, so a slash at the
        // mismatch position also counts.
        int length = Math.min(sourceEntry.length(), targetEntry.length());
        int longestCommonPrefix = 0;
        for (int i = 0; i < length; ++i)
        {
            if (sourceEntry.charAt(i) == '/')
            {
                longestCommonPrefix = i;
            }
            if (sourceEntry.charAt(i) != targetEntry.charAt(i))
            {
                break;
            }
        }
        // Move the longest common prefix over one character to get the position past the last slash.
        longestCommonPrefix++;
        StringBuilder sb = new StringBuilder();
        // Each slash left in the source after the shared directory is one more directory to climb.
        // For source /word/parts/newPart.xml this gives one "../".
        for (int i = longestCommonPrefix; i < sourceEntry.length(); i++)
        {
            if (sourceEntry.charAt(i) == '/')
            {
                sb.append("../");
            }
        }
        // The end index works out to targetEntry.length(), so this appends the rest of the target
        // after the shared prefix.
        sb.append(targetEntry, longestCommonPrefix, targetEntry.length() - longestCommonPrefix + longestCommonPrefix);
        return sb.toString();
    }

    /// <summary>
    /// Parses a relationship XML entry.
    /// </summary>
    private static void parseRelationships(PackagePart entry, RelationshipMap entryRelationships)
    {
        // The element's local name is looked up in RELATIONSHIP_COLUMNS, and only index 0
        // ("Relationship") is parsed. Every other element is skipped.
        XmlCursor x = new XmlCursor(entry.getStream());
        while (x.findElement("Relationships"))
        {
            int rel = RELATIONSHIP_COLUMNS.indexOf(x.getLocalName());
            switch (rel)
            {
                case 0:
                    String id = null, relTypeUri = null, relBaseUri = null;
                    boolean isExternal = false;
                    // Attributes are matched by name in any order, and unknown names are ignored.
                    // An attribute that is absent is passed on as null.
                    while (x.hasMoreAttributes())
                    {
                        switch (RELATIONSHIP_COLUMNS.indexOf(x.getLocalName()))
                        {
                            case 1:
                                id = x.getText();
                                break;
                            case 2:
                                relTypeUri = x.getText();
                                break;
                            case 3:
                                relBaseUri = x.getText();
                                break;
                            case 4:
                                    // Only the exact text "External" marks the target as external.
                                    // Any other value, or no TargetMode at all, leaves it
                                    // internal.
                                    isExternal = "External".equals(x.getText());
                                break;
                        }
                    }
                    entryRelationships.putRelationship(id, relTypeUri, relBaseUri, isExternal);
                    break;
                default:
                    x.skipElement();
                    break;
            }
        }
    }

    /// <summary>
    /// Resolves a related entry URI in an absolute package URI.
    /// </summary>
    /// <param name="sourceEntry">The source entry full URI, used to resolve the relative URI.</param>
    /// <param name="uri">The URI to process.</param>
    /// <returns>A fully-qualified (absolute) URI to the resource.</returns>
    public static String resolveUri(String sourceEntry, String uri)
    {
        // fast path, URI is already absolute
        if (uri.startsWith("/"))
        {
            return uri;
        }
        // A URI of NULL isn't a valid path.
        if (StringUtil.equals(uri, "NULL"))
        {
            return "";
        }

        // Relative URIs resolve against the source's directory. For example, source
        // /word/document.xml with uri ../media/a.png goes /word/ then / and ends as /media/a.png.
        String sourcePath = parentPath(sourceEntry);
        int start = 0;
        while (true)
        {
            int index = uri.indexOf("../", start);
            // This also catches -1, which means no further "../" segment.
            if (index < start)
            {
                break;
            }

            // Text that appears before a "../", as in a/../b, is first appended to the path and
            // then removed again by the parent step.
            if (index > start)
            {
                sourcePath = MessageFormatter.concat(sourcePath, uri.substring(start, index - start + start));
            }

            sourcePath = parentPath(sourcePath);
            start = index + 3;
        }

        return MessageFormatter.concat(sourcePath, uri.substring(start, uri.length() - start + start));
    }

    /// <summary>
    /// Gets the parent path of a relative path, e.g "/word/document.xml" -> "/word/".
    /// </summary>
    /// <param name="relativePath">The full relative path.  When "/word/document.xml" is provided, the method will return "/word/".</param>
    /// <returns>The parent of the path.</returns>
    private static String parentPath(String relativePath)
    {
        // Empty input and the root "/" are returned unchanged.
        if (!StringUtil.hasText(relativePath))
        {
            return relativePath;
        }

        if ("/".equals(relativePath))
        {
            return relativePath;
        }

        // A trailing slash is skipped, so a directory yields its parent. For example, "/word/"
        // gives "/" and "/word/document.xml" gives "/word/". A path whose only slash is its last
        // character gives "".
        int lastSlash = relativePath.length() - 1;
        for (int i = lastSlash; i >= 0; --i)
        {
            if (relativePath.charAt(i) == '/' && i < lastSlash)
            {
                return relativePath.substring(0, i + 1 - 0);
            }
        }

        return "";
    }


    public OpcPackage()
    {
        // Package-level relationships are rooted at "/".
        partIndex = new RelationshipMap("/");
        parts = new NamedItemList();
    }


    /// <summary>
    /// Returns a resolved entry that is the target of a relationship originating from the specified source entry.
    /// </summary>
    /// <param name="sourceEntry">The source entry from which to resolve a relationship.</param>
    /// <param name="id">The id of the relationship specified in its source in the related entry part.</param>
    /// <returns>The entry that is the target of the specified relationship, or null if no relationship with the specified ID exists.</returns>
    /// <remarks>If a source entry does not exist, the package relationships are searched.</remarks>
    public PackagePart getRelatedPart(PackagePart sourceEntry, String id)
    {
        RelationshipMap rels;
        String uriBase;
        // A null source searches the package-level relationships and resolves targets against "/".
        if (sourceEntry == null)
        {
            rels = this.partIndex;
            uriBase = "/";
        }
        else
        {
            rels = sourceEntry.getRelationships();
            uriBase = sourceEntry.getUri();
        }

        // Every caller names the relationship by its type (the main document, the signature origin).
        Relationship relationship = rels.findByType(id);
        if (relationship != null)
        {
            String targetUri = relationship.getTarget();
            // The target must exist in the package; getRequiredPart throws if it does not. Null is
            // returned only when no relationship matches.
            return getRequiredPart(resolveUri(uriBase, targetUri));
        }
        else
        {
            return null;
        }
    }

    /// <summary>
    /// Creates a relationship on the package against the specified entry in the package.
    /// </summary>
    /// <param name="sourceEntry">The source entry in the package to accept a relationship, or null to add the relationship at the package level.</param>
    /// <param name="targetPartName">The absolute or relative URI of the entry in the package to reference.</param>
    /// <param name="partType">The MIME type of the entry.</param>
    /// <param name="relationshipType">The type of relationship to reference.</param>
    /// <returns>The new part.</returns>
    public PackagePart createRelationship(PackagePart sourceEntry, String targetPartName, String partType, String relationshipType)
    {
        // The id comes back through a one-element array and is discarded by this overload.
        String id[] = {null};
        PackagePart part = createRelationship(sourceEntry, targetPartName, partType, relationshipType, id);
        String relId = id[0];
        return part;
    }

    /// <summary>
    /// Creates a relationship on the package against the specified entry in the package.
    /// </summary>
    /// <param name="sourceEntry">The source entry in the package to accept a relationship, or null to add the relationship at the package level.</param>
    /// <param name="targetPartName">The absolute or relative URI of the entry in the package to reference.</param>
    /// <param name="partType">The MIME type of the entry.</param>
    /// <param name="relationshipType">The type of relationship to reference.</param>
    /// <param name="relId">Receives the id of the resulting relationship.</param>
    /// <returns>The new part.</returns>
    public PackagePart createRelationship(PackagePart sourceEntry, String targetPartName, String partType, String relationshipType, String[] relId)
    {
        String targetUri = targetPartName;
        // With a null source, targetPartName is used verbatim, so it must already be absolute.
        if (sourceEntry != null)
        {
            targetUri = resolveUri(sourceEntry.getUri(), targetPartName);
        }

        //Create a new entry in the package repository.
        PackagePart part = new PackagePart(targetUri, partType);

        // The part is added to the package before any relationship points at it.
        this.parts.add(part);

        //Add the relationship to the related entry.
        RelationshipMap rels = sourceEntry != null ? sourceEntry.getRelationships() : this.partIndex;
        // The relationship stores the part's resolved URI and is always internal. The id assigned
        // by the map is written back to the caller.
        relId[0] = rels.addRelationship(relationshipType, part.getUri(), false);
        return part;
    }

    /// <summary>
    /// Returns a <see cref="PackagePart"/> in the package from its resolved name.
    /// </summary>
    public PackagePart getPart(String partName)
    {
        return this.parts.getByName(partName);
    }

    /// <summary>
    /// Parses the relationship entries contained in the parts of the package.
    /// </summary>
    void moveToNextEntry()
    {
        for (PackagePart part : (Iterable<PackagePart>) this.parts)
        {
            if ("rels".equals(part.getExtension()))
            {
                // Every occurrence of "/_rels" and ".rels" is removed. For example, "/_rels/.rels"
                // becomes "/" and "/word/_rels/document.xml.rels" becomes "/word/document.xml".
                String containerEntry = part.getUri().replace("/_rels", "").replace(".rels", "");
                RelationshipMap entry;

                if ("/".equals(containerEntry))
                {
                    entry = this.partIndex;
                }
                else
                {
                    // The part that owns the relationships must already be in the package;
                    // otherwise this throws IllegalStateException.
                    entry = getRequiredPart(containerEntry).getRelationships();
                }

                parseRelationships(part, entry);
            }
        }
    }

    /// <summary>
    /// Copies the contents of the package to the specified output stream.
    /// </summary>
    /// <param name="output">The output stream receiving the copy.</param>
    public abstract void copyTo(ByteStream output) throws IOException;


    /// <summary>
    /// Retrieves the part that is the target of a relationship with the specified ID.
    /// </summary>
    /// <param name="sourcePart">The part that is the source of the relationship.</param>
    /// <param name="id">The unique id of the relationship in the source part.</param>
    /// <exception cref="IllegalStateException">The specified relationship does not exist.</exception>
    public PackagePart getRequiredRelatedPart(PackagePart sourcePart, String id)
    {
        // A missing id gives null here. A relationship whose target part is absent throws from
        // getRequiredPart instead.
        PackagePart part = getRelatedPart(sourcePart, id);
        if (part == null)
        {
            throw new IllegalStateException(MessageFormatter.format("Cannot find target of relationship '{0}'", new Object[]{id}));
        }
        return part;
    }


    /// <summary>
    /// Retrieves a package part with the specified name.
    /// </summary>
    /// <param name="partName">The name of the entry.</param>
    /// <exception cref="IllegalStateException">The part name does not reference an entry in the package.</exception>
    public PackagePart getRequiredPart(String partName)
    {
        PackagePart part = getPart(partName);
        if (part == null)
        {
            throw new IllegalStateException(MessageFormatter.format("Cannot find part '{0}'.", new Object[]{partName}));
        }
        return part;
    }

    /// <summary>
    /// Returns the collection of file entries in the package.
    /// </summary>
    public NamedItemList getEntryName()
    {
        // This returns the internal list itself, so parts added through it become part of the
        // package.
        return this.parts;
    }

    /// <summary>
    /// Returns the index of relationships at the package level.
    /// </summary>
    public RelationshipMap readEntry()
    {
        return this.partIndex;
    }

}
