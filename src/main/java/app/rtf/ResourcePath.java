/*
 * Fixes the folders that resource paths resolve against and a prefix for generated names. With an
 * owner, folder, relativeFolder and absolutePrefix are all empty; otherwise they are derived from
 * the path and folder arguments.
 */
package app.rtf;

import java.io.IOException;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.PatternReplacer;
import pdf.Guid;
import pdf.StringUtil;
import pdf.UriPathUtil;

class ResourcePath
{
    private static PatternReplacer DOT_SLASH_PREFIX = new PatternReplacer("^\\.($|[/\\\\])", 0);
    protected ElementListener owner;
    protected String basePath;
    protected String folder;
    protected String relativeFolder;
    protected String absolutePrefix;

    ResourcePath(String path, ElementListener owner, String folder, String relFolder, String basePath)
            throws IOException
    {
        this.owner = owner;
        this.basePath = basePath;

        if (this.owner != null)
        {
            this.folder = this.relativeFolder = this.absolutePrefix = "";
        }
        else
        {
            boolean hasPath = StringUtil.hasText(path);
            boolean hasFolder = StringUtil.hasText(folder);
            boolean hasRelFolder = StringUtil.hasText(relFolder);

            if (hasFolder)
            {
                this.folder = folder;
            }
            else if (hasPath)
            {
                this.folder = PathUtil.getParentPath(PathUtil.getCanonicalPath2(path));
            }
            else
            {
                this.folder = "";
            }

            // relativeFolder comes from relFolder, else from folder when one was given, else is
            // empty; a leading "." segment is then removed, so "./img" becomes "img" and "."
            // becomes empty.
            if (hasRelFolder)
            {
                folder = relFolder;
            }
            else if (!hasFolder)
            {
                folder = "";
            }

            this.relativeFolder = folder;
            this.relativeFolder = DOT_SLASH_PREFIX.replaceAll(this.relativeFolder, "");
            // Without a path, the prefix is a formatted name containing a newly generated Guid.
            this.absolutePrefix = hasPath ? PathUtil.getBaseName(path) : MessageFormatter.format("Aspose.Words.{0}", new Object[]{Guid.generate()});
        }
    }

    String resolve(String path)
    {
        // A path with a colon prefix is returned as is; any other keeps only its file name, joined
        // to relativeFolder, so "pics/a.png" with "img" resolves to img joined with a.png.
        return !UriPathUtil.hasColonPrefix(path) ? UriPathUtil.joinPath(this.relativeFolder, PathUtil.getFileName(path)) : path;
    }

    protected void requireFolder()
    {
        // Fails with the base path as the message when folder is empty, which is always the case
        // when an owner was given.
        if (!StringUtil.hasText(this.folder))
        {
            throw new IllegalStateException(this.basePath);
        }
    }
}
