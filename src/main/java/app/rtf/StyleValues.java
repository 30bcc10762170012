package app.rtf;

/**
 * The style:text-properties values TextStyleWriter gathers for one element, each already in
 * its OpenDocument text form (null when the element does not set it), the count of values set,
 * and the tracked revision whose previous properties are gathered too.
 */
class StyleValues {
    /**
     * How many properties were set, and so whether a style is written at all.
     */
    int count;
    TrackedRevision revision;
    String backgroundColor;
    String color;
    String country;
    String countryAsian;
    String countryComplex;
    String display;
    String fontName;
    String fontNameAsian;
    String fontNameComplex;
    String fontRelief;
    String fontSize;
    String fontSizeAsian;
    String fontSizeComplex;
    String fontStyle;
    String fontStyleAsian;
    String fontStyleComplex;
    String fontVariant;
    String fontWeight;
    String fontWeightAsian;
    String fontWeightComplex;
    String hyphenate;
    String hyphenationPushCharCount;
    String hyphenationRemainCharCount;
    String language;
    String languageAsian;
    String languageComplex;
    String letterSpacing;
    String lineThroughStyle;
    String lineThroughType;
    String locale;
    String localeAsian;
    String localeComplex;
    String localeVariant;
    String localeVariantAsian;
    String localeVariantComplex;
    String rotationAngle;
    String textBlinking;
    String textOutline;
    String textPosition;
    String textScale;
    String textShadow;
    String textTransform;
    String underlineColor;
    String underlineMode;
    String underlineStyle;
    String underlineType;
    String underlineWidth;
    String useWindowFontColor;
}
