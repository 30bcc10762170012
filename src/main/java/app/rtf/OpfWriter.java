/*
 * Writes an OPF 2.0 package document listing the parts of an exported e-book. writePackage drives
 * everything: it emits the metadata block from the document's built-in properties, then builds a
 * case-insensitive id map, then writes the manifest and spine, whose ids all pass through remapId.
 * The parts come from two fields: an ordered item list, which feeds both manifest and spine, and a
 * navigation map, which feeds the manifest only. The layout's split criteria decides whether the
 * spine names one combined XHTML file or every item in list order.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import pdf.DateTime;
import pdf.CaseInsensitiveMaps;
import pdf.NameKeyedMap;
import pdf.MapUtil;
import pdf.PathUtil;

class OpfWriter extends PackagePage
{
	/**
	 * Built by buildIdMap during writePackage and null before that; while null, remapId leaves
	 * every id as given.
	 */
	private Map idRemap;

	/**
	 * Parts in list order, read as AbstractPart; when null, no item entries are written.
	 */
	private ArrayList items;

	/**
	 * Only its values are used, as AbstractPart entries for the manifest; they never reach the
	 * spine.
	 */
	private NameKeyedMap navigation;

	OpfWriter(String name, ListBuilder builder, ArrayList items, NameKeyedMap navigation)
	{
		super(PackagePage.opfFileName(name), name, builder);
		this.items = items;
		this.navigation = navigation;
	}
	
	/**
	 * Formats as a four-digit year, two-digit month and two-digit day joined by hyphens.
	 */
	private static String formatDate(DateTime date)
	{
		return date.format("yyyy-MM-dd");
	}
	
	/**
	 * The manifest id is the base name of the part's path, the href is the full path and the media
	 * type is taken from the part's name.
	 */
	private void writeItem(AbstractPart part)
	{
		writeManifestItem(PathUtil.getBaseName(part.getPath()), 
				part.getPath(), part.getName());
	}
	
	private void writeManifestItem(String id, String href, String mediaType)
	{
		startElement("item");
		writeAttribute("id", remapId(id));
		writeAttribute("href", href);
		writeAttribute("media-type", mediaType);
		endElement();
	}
	
	private void writeSpineItem(String id)
	{
		startElement("itemref");
		writeAttribute("idref", remapId(id));
		endElement();
	}
	
	/**
	 * Returns the map's entry for the id only when the map exists and holds a non-null value for
	 * it; otherwise the id comes back unchanged. Lookups use the map's case-insensitive keys.
	 */
	private String remapId(String id)
	{
		if (this.idRemap != null)
		{
			Object mapped = this.idRemap.get(id);
			if (mapped != null) id = (String) mapped;
		}
		return id;
	}
	
	/**
	 * Items are written before navigation parts, so the manifest runs ncx, the optional single
	 * XHTML file, then items, then navigation.
	 */
	private void writeItems()
	{
		if (this.items != null)
		{
			for (Iterator iterator = this.items.iterator(); iterator.hasNext();) 
			{
				writeItem((AbstractPart) iterator.next());
			}
		}
		if (this.navigation != null)
		{
			for (Iterator iterator = this.navigation.values().iterator(); iterator.hasNext();) 
			{
				writeItem((AbstractPart) iterator.next());
			}
		}
	}
	
	/**
	 * Collects every id the manifest can use: ncx, the package file name when split criteria is 0,
	 * and the base name of each item and navigation path. Keys are case-insensitive, so two base
	 * names that differ only in case share one key. Each value is null, and the result is wrapped
	 * as unmodifiable.
	 */
	private void buildIdMap()
	{
		Map map = CaseInsensitiveMaps.caseInsensitiveMap();
		map.put("ncx", null);
		if (getLayout().getSplitCriteria() == 0)
			map.put(getFileName(), null);
		if (this.items != null)
		{
			for (Iterator iterator = this.items.iterator(); iterator.hasNext();) 
			{
				map.put(PathUtil.getBaseName(((AbstractPart) iterator.next())
						.getPath()), null);
			}
		}
		if (this.navigation != null)
		{
			for (Iterator iterator = this.navigation.values().iterator(); 
					iterator.hasNext();) 
			{
				map.put(PathUtil.getBaseName(((AbstractPart) iterator.next())
						.getPath()), null);
			}
		}
		this.idRemap = java.util.Collections.unmodifiableMap(map);
	}

	/**
	 * Call order matters: metadata first, then buildIdMap, then manifest and spine, because both
	 * of those resolve ids through the map.
	 */
	void writePackage()
	{
		startDocument();
		
		startElement("package");
		writeAttribute("xmlns", "http://www.idpf.org/2007/opf");
		writeAttribute("version", "2.0");
		writeAttribute("unique-identifier", "uid");

		startElement("metadata");
		writeAttribute("xmlns:opf", "http://www.idpf.org/2007/opf");
		
		writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
		
		// The title is cut by prefixBeforeColon before it is written.
		writeTextElement("dc:title", PackagePage.prefixBeforeColon(getMetaInfo()
				.getBuiltInProperties().getTitle()));
		
		writeElement("dc:creator", "opf:role", "aut", getMetaInfo()
				.getBuiltInProperties().getAuthor());
		writeTextElement("dc:publisher", getMetaInfo().getBuiltInProperties()
				.getCompany());
		
		writeElement("dc:date", "opf:event", "creation",
				formatDate(getMetaInfo().getBuiltInProperties()
						.getCreateTime()));
		writeElement("dc:date", "opf:event", "modification",
				formatDate(getMetaInfo().getBuiltInProperties()
						.getLastSavedTime()));
		
		// The publication date uses the current time, so it differs between runs, unlike the
		// creation and modification dates from the stored properties.
		if (getLayout().isIncludeDate())
		{
			writeElement("dc:date", "opf:event", "publication", 
					formatDate(DateTime.now().getDate()));
		}
		
		writeTextElement("dc:subject", getMetaInfo().getBuiltInProperties()
				.getSubject());
		writeTextElement("dc:description", getMetaInfo().getBuiltInProperties()
				.getComments());
		// The id value uid matches the unique-identifier attribute set on the package element.
		writeElement("dc:identifier", "id", "uid", "Acmeware");
		writeTextElement("dc:language", getLanguage());
		
		// Contributor and generator entries are added only when the layout asks for the generator
		// name.
		if (getLayout().getExportGeneratorName())
		{	
			writeElement("dc:contributor", "opf:role", "bkp", "Aspose.Words for Java 10.4.0.0");
			writeMeta("generator", "Aspose.Words for Java 10.4.0.0");
		}
		
		endElement();
		
		// Must run before the manifest, because remapId reads the map for every manifest and spine
		// id.
		buildIdMap();
		
		startElement("manifest");
		writeManifestItem("ncx", PackagePage.ncxFileName(getFileName(), true), 
				"application/x-dtbncx+xml");
		
		// Split criteria 0 put one XHTML file in the manifest and spine. Otherwise each item
		// becomes a spine entry in list order.
		if (getLayout().getSplitCriteria() == 0)
			writeManifestItem(getFileName(), PackagePage.htmlFileName(getFileName(), 
							true), "application/xhtml+xml");
		
		writeItems();
		endElement();
		
		startElement("spine");
		// The toc attribute names the ncx manifest entry, resolved the same way as its manifest
		// id.
		writeAttribute("toc", remapId("ncx"));
		
		// With split criteria 0 the spine has exactly one itemref; otherwise it has one per item
		// in list order, and navigation parts are never listed.
		if (getLayout().getSplitCriteria() == 0) writeSpineItem(getFileName());
		else if (this.items != null)
		{
			for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) 
			{
				writeSpineItem(PathUtil.getBaseName(((AbstractPart) iterator.next())
						.getPath()));
			}
		}
		endElement();
		
		endDocument();
	}
}
