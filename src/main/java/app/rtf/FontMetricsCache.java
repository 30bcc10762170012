/*
 * Caches font names and sizes by key and adds each registered font to the shared FontList. A
 * lookup falls back to the default font's entry, and then to a newly registered Times New Roman
 * style.
 */
package app.rtf;

import pdf.CharMap;

class FontMetricsCache
{
    private CharMap cachedNames = new CharMap();
    private CharMap cachedSizes = new CharMap();
    private FontList fontRegistry;
    private int defaultFont;

    FontMetricsCache(FontList fontRegistry, int defaultFont)
	{
		this.fontRegistry = fontRegistry;
        this.defaultFont = defaultFont;
    }

    private Object lookupWithFallback( CharMap map, int i )
	{
		Object o = map.get( i );
		if( o == null )
		{
			o = map.get( defaultFont );
		}
		if( o == null )
		{
			// Reached only when neither the key nor the default key has an entry; the lookup under
			// i is then repeated.
			registerFont( i, new StyleSettings( "Times New Roman" ) );
			o = map.get( i );
		}
		return o;
	}

    String getFontName( int key )
	{
		return (String)lookupWithFallback( cachedNames, key );
	}

	void registerFont( int key, StyleSettings font )
	{
		fontRegistry.add( font );
		cachedNames.put( key, font.getType() );
		cachedSizes.put( key, font.getOffset() );
	}

	int getFontSize( int key )
	{
		return ((Integer)lookupWithFallback( cachedSizes, key )).intValue();
	}
}
