/*
 * Process-wide registry that finds font files on disk and answers font lookups by name, charset or
 * default. setFontFolders stores the folders and recursive flag and discards the cached
 * FontLookup. The next lookup rebuilds it lazily by scanning those folders into a case-insensitive
 * path map. One lock guards folder changes and the lazy builds of both the lookup and a fallback
 * font read from a packaged resource, which findAnyFont returns when the lookup has no default.
 */
package pdf;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class FontRegistry extends FontFinder
{
    private static String[] defaultFolders = new String[]
	{ 
	    "/usr/share/fonts", 
		"/usr/local/share/fonts", 
		"/usr/X11R6/lib/X11/fonts"
	};


    private String[] folders;
    private boolean recursive;
    private Object lock; 
    private FontLookup fonts;
    private FontInfo fallbackFont;

    private static FontRegistry instance = new FontRegistry();


    /**
     * A failure while locating the system folder is ignored, leaving folders unset.
     */
    private FontRegistry()
    {
        lock = new Object();
        try
        {   // trying to set system font folders by default:
            useSystemFolders();
        }
        catch (Exception ex){}
    }
    
    
    /**
     * Each path is stored as both key and value, so the map acts as a set and a repeated path is
     * kept once. An exception ends only the scan of the folder where it occurs, since each
     * recursive call catches its own.
     */
    private static void scanFolder(String fontFolder, boolean searchAbsent, 
        Map names)
    {
        try
        {
            String [] fonts = EncodingUtil.listFiles(fontFolder);

            for (String fontPath : fonts) 
            {
                names.put(fontPath, fontPath);
            }
            if (searchAbsent)
            {
                String[] subFonts = EncodingUtil.listDirectories(fontFolder);
                
                for (String subPath : subFonts) 
                {
                    scanFolder(subPath, true, names);
                }
            }
        }
        catch(Exception ex){}
    }
   
   
    /**
     * OS type 0 asks the platform for its font directory, 1 returns the first existing folder from
     * defaultFolders, and 2 a fixed path. When none of the defaults exists, the result is the
     * empty string.
     */
    public static String getSystemFontFolder()
    {
        switch (PdfSystem.getOsType())
        {
            case 0:
                return PdfSystem.getFontDirectory();
            case 1:                
                for (String folder : defaultFolders) 
                {
                    if (EncodingUtil.directoryExists(folder))
                        return folder;
                }
                break;
            case 2:
                return "/Library/Fonts";                
            default:
                throw new IllegalStateException("Unknown operating system.");
        }
        // fonts folder is absent:
        return "";                
    }
    
    
    /**
     * Double-checked lazy load: the field is read outside the lock and again inside, so only one
     * thread builds the lookup and later calls skip the lock.
     */
    private FontLookup getFonts()
    {
        FontLookup result = fonts;
        if (result == null)
        {
            synchronized (lock)
            {   // prevent concurrent access to the shared resource:
                result = fonts;
                if (result == null)
                    fonts = result = loadFonts();
            }
        }
        return result;    
    }
    
    
    private FontInfo getFallbackFont()
    {
        if (fallbackFont == null)
        {
            synchronized (lock)
            {   // prevent concurrent access to the shared resource:
                if (fallbackFont == null)
                    fallbackFont = loadFallbackFont();
            }
        }
        return fallbackFont;    
    }
    
    
    private FontLookup loadFonts()
    {
        // thread-safe data taking:
        String[] fontsFolders;
        boolean searchAbsent;
        // Folders and the flag are read together under the lock. getFonts already holds it when
        // calling here, so the whole scan runs while setFontFolders waits.
        synchronized (lock)
        {   
            fontsFolders = getFontFolders();
            searchAbsent = this.recursive;
        }
            
        // case-insensitive map of font file paths:
        Map map = CaseInsensitiveMaps.caseInsensitiveMap();
            
               
        for (String fontFolder : fontsFolders)
        {   // adding fonts to the map:
            scanFolder(fontFolder, searchAbsent, map);
            // The check runs after each folder, so clearMap receives the map built so far,
            // including paths from earlier folders.
            if (PdfSystem.getOsType() == 0 && MessageFormatter.areEqual(
                fontFolder, getSystemFontFolder()))
                PdfSystem.clearMap(map);
        }
        
        // list of files:
        ArrayList list = new ArrayList();

        for (String fontFile : (Set<String>)map.keySet())
        {
            ListUtils.append(list, new FontFile(fontFile));
        }        
        
        // returns new font FontLookup:
        return new FontLookup(ColorModels.cast(
            ListUtils.toTypedArray(list, DataSourceBase.class), 
            DataSourceBase[].class));
     
    }
    
    
    /**
     * Reads the whole resource into memory before parsing and wraps any failure in an unchecked
     * exception, so a problem surfaces on the first fallback request.
     */
    private static FontInfo loadFallbackFont()
    {
        try
        {
            ByteStream src = PdfSystem.loadResource(
                "Aspose.Resources.GenBasR.ttf");
            
            try
            {
                byte[] buff = StringUtil.readAll(src);          
                return new FontEncodingWriter().readFont(buff, null);       
            }
            finally
            {
                if (src != null)
                    src.flush();
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    
    
    public static FontRegistry getInstance()
    {
        return instance;    
    }
    

    
    
    /**
     * Uses the lookup's default font and falls back to the packaged font only when that default is
     * null.
     */
    @Override 
    FontInfo findAnyFont()
    {        
        FontInfo fontItem = getFonts().getDefaultFont();
        return fontItem == null ? getFallbackFont() : fontItem;

    }
    
    
    @Override 
    FontInfo findFontByIndex(int charset)
    { 
        return getFonts().getTimesNewRomanFont(charset);
    }
    

    @Override 
    FontInfo findFontByName(String name, int charset)
    {
        return getFonts().getFont(name, charset);
    }
    
    
    public void setFontFolders(String[] fontsFolders, boolean searchAbsent)
    {   // thread-safe data updating:
        if (fontsFolders == null)
            throw new IllegalArgumentException("fontsFolders");
        
        // Clearing fonts under the lock makes the next lookup rescan with the new folders. A build
        // holds the lock for its whole scan, so this call waits for any build in progress.
        synchronized (lock)
        {
            this.folders = fontsFolders;
            this.recursive = searchAbsent;
            fonts = null;
        } 
    }
    
    
    public String[] getFontFolders() 
    {        
        // Returns a copy so callers cannot change the registry's own folder array.
        return (String[])folders.clone();
    }
    
    
    public void useSystemFolders()
    {
        setFontFolders(new String[]{ getSystemFontFolder() }, true);
    }
   
    
}
