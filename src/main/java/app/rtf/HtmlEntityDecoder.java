package app.rtf;

import java.util.HashMap;
import pdf.ValueFormats;

/**
 * Turns HTML character references in a string into the chars they name. Anything it cannot decode
 * is left exactly as written. All working state is local to unescape, and the table is never
 * written after the static block.
 */
class HtmlEntityDecoder {

  /**
   * Maps entity names to code points, matched case-sensitively, so "Alpha" and "alpha" are
   * separate keys. Values are autoboxed Integers, which unescape casts back. Every listed code
   * fits in one char; the largest is 9830, for diams. Putting the same name twice would silently
   * replace the earlier value.
   */
  private static HashMap entityCodes = new HashMap();
  /**
   * Filled once when the class loads; unescape only reads it after that.
   */
  static
  {
    // The Latin-1 names come first, with codes running without gaps from 160 to 255 in character
    // order.
    entityCodes.put( "nbsp", 160 ); // no-break space = non-breaking space, U+00A0 ISOnum
    entityCodes.put( "iexcl", 161 ); // inverted exclamation mark U+00A1 ISOnum
    entityCodes.put( "cent", 162 ); // cent sign U+00A2 ISOnum
    entityCodes.put( "pound", 163 ); // pound sign U+00A3 ISOnum
    entityCodes.put( "curren", 164 ); // currency sign U+00A4 ISOnum
    entityCodes.put( "yen", 165 ); // yen sign = yuan sign U+00A5 ISOnum
    entityCodes.put( "brvbar", 166 ); // broken bar = broken vertical bar U+00A6 ISOnum
    entityCodes.put( "sect", 167 ); // section sign U+00A7 ISOnum
    entityCodes.put( "uml", 168 ); // diaeresis = spacing diaeresis U+00A8 ISOdia
    entityCodes.put( "copy", 169 ); // copyright sign U+00A9 ISOnum
    entityCodes.put( "ordf", 170 ); // feminine ordinal indicator U+00AA ISOnum
    entityCodes.put( "laquo", 171 ); // left-pointing double angle quotation mark = left pointing guillemet U+00AB ISOnum
    entityCodes.put( "not", 172 ); // not sign = angled dash U+00AC ISOnum
    entityCodes.put( "shy", 173 ); // soft hyphen = discretionary hyphen U+00AD ISOnum
    entityCodes.put( "reg", 174 ); // registered sign = registered trade mark sign U+00AE ISOnum
    entityCodes.put( "macr", 175 ); // macron = spacing macron = overline = APL overbar U+00AF ISOdia
    entityCodes.put( "deg", 176 ); // degree sign U+00B0 ISOnum
    entityCodes.put( "plusmn", 177 ); // plus-minus sign = plus-or-minus sign U+00B1 ISOnum
    entityCodes.put( "sup2", 178 ); // superscript two = superscript digit two = squared U+00B2 ISOnum
    entityCodes.put( "sup3", 179 ); // superscript three = superscript digit three = cubed U+00B3 ISOnum
    entityCodes.put( "acute", 180 ); // acute accent = spacing acute U+00B4 ISOdia
    entityCodes.put( "micro", 181 ); // micro sign U+00B5 ISOnum
    entityCodes.put( "para", 182 ); // pilcrow sign = paragraph sign U+00B6 ISOnum
    entityCodes.put( "middot", 183 ); // middle dot = Georgian comma = Greek middle dot U+00B7 ISOnum
    entityCodes.put( "cedil", 184 ); // cedilla = spacing cedilla U+00B8 ISOdia
    entityCodes.put( "sup1", 185 ); // superscript one = superscript digit one U+00B9 ISOnum
    entityCodes.put( "ordm", 186 ); // masculine ordinal indicator U+00BA ISOnum
    entityCodes.put( "raquo", 187 ); // right-pointing double angle quotation mark = right pointing guillemet U+00BB ISOnum
    entityCodes.put( "frac14", 188 ); // vulgar fraction one quarter = fraction one quarter U+00BC ISOnum
    entityCodes.put( "frac12", 189 ); // vulgar fraction one half = fraction one half U+00BD ISOnum
    entityCodes.put( "frac34", 190 ); // vulgar fraction three quarters = fraction three quarters U+00BE ISOnum
    entityCodes.put( "iquest", 191 ); // inverted question mark = turned question mark U+00BF ISOnum
    entityCodes.put( "Agrave", 192 ); // latin capital letter A with grave = latin capital letter A grave U+00C0 ISOlat1
    entityCodes.put( "Aacute", 193 ); // latin capital letter A with acute U+00C1 ISOlat1
    entityCodes.put( "Acirc", 194 ); // latin capital letter A with circumflex U+00C2 ISOlat1
    entityCodes.put( "Atilde", 195 ); // latin capital letter A with tilde U+00C3 ISOlat1
    entityCodes.put( "Auml", 196 ); // latin capital letter A with diaeresis U+00C4 ISOlat1
    entityCodes.put( "Aring", 197 ); // latin capital letter A with ring above = latin capital letter A ring U+00C5 ISOlat1
    entityCodes.put( "AElig", 198 ); // latin capital letter AE = latin capital ligature AE U+00C6 ISOlat1
    entityCodes.put( "Ccedil", 199 ); // latin capital letter C with cedilla U+00C7 ISOlat1
    entityCodes.put( "Egrave", 200 ); // latin capital letter E with grave U+00C8 ISOlat1
    entityCodes.put( "Eacute", 201 ); // latin capital letter E with acute U+00C9 ISOlat1
    entityCodes.put( "Ecirc", 202 ); // latin capital letter E with circumflex U+00CA ISOlat1
    entityCodes.put( "Euml", 203 ); // latin capital letter E with diaeresis U+00CB ISOlat1
    entityCodes.put( "Igrave", 204 ); // latin capital letter I with grave U+00CC ISOlat1
    entityCodes.put( "Iacute", 205 ); // latin capital letter I with acute U+00CD ISOlat1
    entityCodes.put( "Icirc", 206 ); // latin capital letter I with circumflex U+00CE ISOlat1
    entityCodes.put( "Iuml", 207 ); // latin capital letter I with diaeresis U+00CF ISOlat1
    entityCodes.put( "ETH", 208 ); // latin capital letter ETH U+00D0 ISOlat1
    entityCodes.put( "Ntilde", 209 ); // latin capital letter N with tilde U+00D1 ISOlat1
    entityCodes.put( "Ograve", 210 ); // latin capital letter O with grave U+00D2 ISOlat1
    entityCodes.put( "Oacute", 211 ); // latin capital letter O with acute U+00D3 ISOlat1
    entityCodes.put( "Ocirc", 212 ); // latin capital letter O with circumflex U+00D4 ISOlat1
    entityCodes.put( "Otilde", 213 ); // latin capital letter O with tilde U+00D5 ISOlat1
    entityCodes.put( "Ouml", 214 ); // latin capital letter O with diaeresis U+00D6 ISOlat1
    entityCodes.put( "times", 215 ); // multiplication sign U+00D7 ISOnum
    entityCodes.put( "Oslash", 216 ); // latin capital letter O with stroke = latin capital letter O slash U+00D8 ISOlat1
    entityCodes.put( "Ugrave", 217 ); // latin capital letter U with grave U+00D9 ISOlat1
    entityCodes.put( "Uacute", 218 ); // latin capital letter U with acute U+00DA ISOlat1
    entityCodes.put( "Ucirc", 219 ); // latin capital letter U with circumflex U+00DB ISOlat1
    entityCodes.put( "Uuml", 220 ); // latin capital letter U with diaeresis U+00DC ISOlat1
    entityCodes.put( "Yacute", 221 ); // latin capital letter Y with acute U+00DD ISOlat1
    entityCodes.put( "THORN", 222 ); // latin capital letter THORN U+00DE ISOlat1
    entityCodes.put( "szlig", 223 ); // latin small letter sharp s = ess-zed U+00DF ISOlat1
    entityCodes.put( "agrave", 224 ); // latin small letter a with grave = latin small letter a grave U+00E0 ISOlat1
    entityCodes.put( "aacute", 225 ); // latin small letter a with acute U+00E1 ISOlat1
    entityCodes.put( "acirc", 226 ); // latin small letter a with circumflex U+00E2 ISOlat1
    entityCodes.put( "atilde", 227 ); // latin small letter a with tilde U+00E3 ISOlat1
    entityCodes.put( "auml", 228 ); // latin small letter a with diaeresis U+00E4 ISOlat1
    entityCodes.put( "aring", 229 ); // latin small letter a with ring above = latin small letter a ring U+00E5 ISOlat1
    entityCodes.put( "aelig", 230 ); // latin small letter ae = latin small ligature ae U+00E6 ISOlat1
    entityCodes.put( "ccedil", 231 ); // latin small letter c with cedilla U+00E7 ISOlat1
    entityCodes.put( "egrave", 232 ); // latin small letter e with grave U+00E8 ISOlat1
    entityCodes.put( "eacute", 233 ); // latin small letter e with acute U+00E9 ISOlat1
    entityCodes.put( "ecirc", 234 ); // latin small letter e with circumflex U+00EA ISOlat1
    entityCodes.put( "euml", 235 ); // latin small letter e with diaeresis U+00EB ISOlat1
    entityCodes.put( "igrave", 236 ); // latin small letter i with grave U+00EC ISOlat1
    entityCodes.put( "iacute", 237 ); // latin small letter i with acute U+00ED ISOlat1
    entityCodes.put( "icirc", 238 ); // latin small letter i with circumflex U+00EE ISOlat1
    entityCodes.put( "iuml", 239 ); // latin small letter i with diaeresis U+00EF ISOlat1
    entityCodes.put( "eth", 240 ); // latin small letter eth U+00F0 ISOlat1
    entityCodes.put( "ntilde", 241 ); // latin small letter n with tilde U+00F1 ISOlat1
    entityCodes.put( "ograve", 242 ); // latin small letter o with grave U+00F2 ISOlat1
    entityCodes.put( "oacute", 243 ); // latin small letter o with acute U+00F3 ISOlat1
    entityCodes.put( "ocirc", 244 ); // latin small letter o with circumflex U+00F4 ISOlat1
    entityCodes.put( "otilde", 245 ); // latin small letter o with tilde U+00F5 ISOlat1
    entityCodes.put( "ouml", 246 ); // latin small letter o with diaeresis U+00F6 ISOlat1
    entityCodes.put( "divide", 247 ); // division sign U+00F7 ISOnum
    entityCodes.put( "oslash", 248 ); // latin small letter o with stroke, = latin small letter o slash U+00F8 ISOlat1
    entityCodes.put( "ugrave", 249 ); // latin small letter u with grave U+00F9 ISOlat1
    entityCodes.put( "uacute", 250 ); // latin small letter u with acute U+00FA ISOlat1
    entityCodes.put( "ucirc", 251 ); // latin small letter u with circumflex U+00FB ISOlat1
    entityCodes.put( "uuml", 252 ); // latin small letter u with diaeresis U+00FC ISOlat1
    entityCodes.put( "yacute", 253 ); // latin small letter y with acute U+00FD ISOlat1
    entityCodes.put( "thorn", 254 ); // latin small letter thorn U+00FE ISOlat1
    entityCodes.put( "yuml", 255 ); // latin small letter y with diaeresis U+00FF ISOlat1

    // Entries from here on lie outside Latin-1. A HashMap ignores insertion order, so the grouping
    // is only for reading.
    entityCodes.put( "fnof", 402 ); // latin small f with hook = function= florin U+0192 ISOtech
    entityCodes.put( "Alpha", 913 ); // greek capital letter alpha U+0391 
    entityCodes.put( "Beta", 914 ); // greek capital letter beta U+0392 
    entityCodes.put( "Gamma", 915 ); // greek capital letter gamma U+0393 ISOgrk3
    entityCodes.put( "Delta", 916 ); // greek capital letter delta U+0394 ISOgrk3
    entityCodes.put( "Epsilon", 917 ); // greek capital letter epsilon U+0395 
    entityCodes.put( "Zeta", 918 ); // greek capital letter zeta U+0396 
    entityCodes.put( "Eta", 919 ); // greek capital letter eta U+0397 
    entityCodes.put( "Theta", 920 ); // greek capital letter theta U+0398 ISOgrk3
    entityCodes.put( "Iota", 921 ); // greek capital letter iota U+0399 
    entityCodes.put( "Kappa", 922 ); // greek capital letter kappa U+039A 
    entityCodes.put( "Lambda", 923 ); // greek capital letter lambda U+039B ISOgrk3
    entityCodes.put( "Mu", 924 ); // greek capital letter mu U+039C 
    entityCodes.put( "Nu", 925 ); // greek capital letter nu U+039D 
    entityCodes.put( "Xi", 926 ); // greek capital letter xi U+039E ISOgrk3
    entityCodes.put( "Omicron", 927 ); // greek capital letter omicron U+039F 
    entityCodes.put( "Pi", 928 ); // greek capital letter pi U+03A0 ISOgrk3
    entityCodes.put( "Rho", 929 ); // greek capital letter rho U+03A1 
    //there is no Sigmaf, and no U+03A2 character either
    entityCodes.put( "Sigma", 931 ); // greek capital letter sigma U+03A3 ISOgrk3
    entityCodes.put( "Tau", 932 ); // greek capital letter tau U+03A4 
    entityCodes.put( "Upsilon", 933 ); // greek capital letter upsilon U+03A5 ISOgrk3
    entityCodes.put( "Phi", 934 ); // greek capital letter phi U+03A6 ISOgrk3
    entityCodes.put( "Chi", 935 ); // greek capital letter chi U+03A7 
    entityCodes.put( "Psi", 936 ); // greek capital letter psi U+03A8 ISOgrk3
    entityCodes.put( "Omega", 937 ); // greek capital letter omega U+03A9 ISOgrk3
    entityCodes.put( "alpha", 945 ); // greek small letter alpha U+03B1 ISOgrk3
    entityCodes.put( "beta", 946 ); // greek small letter beta U+03B2 ISOgrk3
    entityCodes.put( "gamma", 947 ); // greek small letter gamma U+03B3 ISOgrk3
    entityCodes.put( "delta", 948 ); // greek small letter delta U+03B4 ISOgrk3
    entityCodes.put( "epsilon", 949 ); // greek small letter epsilon U+03B5 ISOgrk3
    entityCodes.put( "zeta", 950 ); // greek small letter zeta U+03B6 ISOgrk3
    entityCodes.put( "eta", 951 ); // greek small letter eta U+03B7 ISOgrk3
    entityCodes.put( "theta", 952 ); // greek small letter theta U+03B8 ISOgrk3
    entityCodes.put( "iota", 953 ); // greek small letter iota U+03B9 ISOgrk3
    entityCodes.put( "kappa", 954 ); // greek small letter kappa U+03BA ISOgrk3
    entityCodes.put( "lambda", 955 ); // greek small letter lambda U+03BB ISOgrk3
    entityCodes.put( "mu", 956 ); // greek small letter mu U+03BC ISOgrk3
    entityCodes.put( "nu", 957 ); // greek small letter nu U+03BD ISOgrk3
    entityCodes.put( "xi", 958 ); // greek small letter xi U+03BE ISOgrk3
    entityCodes.put( "omicron", 959 ); // greek small letter omicron U+03BF NEW
    entityCodes.put( "pi", 960 ); // greek small letter pi U+03C0 ISOgrk3
    entityCodes.put( "rho", 961 ); // greek small letter rho U+03C1 ISOgrk3
    entityCodes.put( "sigmaf", 962 ); // greek small letter final sigma U+03C2 ISOgrk3
    entityCodes.put( "sigma", 963 ); // greek small letter sigma U+03C3 ISOgrk3
    entityCodes.put( "tau", 964 ); // greek small letter tau U+03C4 ISOgrk3
    entityCodes.put( "upsilon", 965 ); // greek small letter upsilon U+03C5 ISOgrk3
    entityCodes.put( "phi", 966 ); // greek small letter phi U+03C6 ISOgrk3
    entityCodes.put( "chi", 967 ); // greek small letter chi U+03C7 ISOgrk3
    entityCodes.put( "psi", 968 ); // greek small letter psi U+03C8 ISOgrk3
    entityCodes.put( "omega", 969 ); // greek small letter omega U+03C9 ISOgrk3
    entityCodes.put( "thetasym", 977 ); // greek small letter theta symbol U+03D1 NEW
    entityCodes.put( "upsih", 978 ); // greek upsilon with hook symbol U+03D2 NEW
    entityCodes.put( "piv", 982 ); // greek pi symbol U+03D6 ISOgrk3

    entityCodes.put( "bull", 8226 ); // bullet = black small circle U+2022 ISOpub
    // bullet is NOT the same as bullet operator U+2219
    entityCodes.put( "hellip", 8230 ); // horizontal ellipsis = three dot leader U+2026 ISOpub
    entityCodes.put( "prime", 8242 ); // prime = minutes = feet U+2032 ISOtech
    entityCodes.put( "Prime", 8243 ); // double prime = seconds = inches U+2033 ISOtech
    entityCodes.put( "oline", 8254 ); // overline = spacing overscore U+203E NEW
    entityCodes.put( "frasl", 8260 ); // fraction slash U+2044 NEW

    entityCodes.put( "weierp", 8472 ); // script capital P = power set = Weierstrass p U+2118 ISOamso
    entityCodes.put( "image", 8465 ); // blackletter capital I = imaginary part U+2111 ISOamso
    entityCodes.put( "real", 8476 ); // blackletter capital R = real part symbol U+211C ISOamso
    entityCodes.put( "trade", 8482 ); // trade mark sign U+2122 ISOnum
    entityCodes.put( "alefsym", 8501 ); // alef symbol = first transfinite cardinal U+2135 NEW
    // alef symbol is NOT the same as hebrew letter alef U+05D0 although the
    // same glyph could be used to depict both characters

    // arrows
    entityCodes.put( "larr", 8592 ); // leftwards arrow U+2190 ISOnum
    entityCodes.put( "uarr", 8593 ); // upwards arrow U+2191 ISOnum
    entityCodes.put( "rarr", 8594 ); // rightwards arrow U+2192 ISOnum
    entityCodes.put( "darr", 8595 ); // downwards arrow U+2193 ISOnum
    entityCodes.put( "harr", 8596 ); // left right arrow U+2194 ISOamsa
    entityCodes.put( "crarr", 8629 ); // downwards arrow with corner leftwards = carriage return U+21B5 NEW
    entityCodes.put( "lArr", 8656 ); // leftwards double arrow U+21D0 ISOtech
    // Unicode does not say that lArr is the same as the 'is implied by' arrow
    // but also does not have any other character for that function. So ? lArr can
    // be used for 'is implied by' as IS0tech suggests
    entityCodes.put( "uArr", 8657 ); // upwards double arrow U+21D1 ISOamsa
    entityCodes.put( "rArr", 8658 ); // rightwards double arrow U+21D2 ISOtech
    // Unicode does not say this is the 'implies' character but does not have
    // another character with this function so ?
    // rArr can be used for 'implies' as ISOtech suggests
    entityCodes.put( "dArr", 8659 ); // downwards double arrow U+21D3 ISOamsa
    entityCodes.put( "hArr", 8660 ); // left right double arrow U+21D4 ISOamsa

    // mathematical operators
    entityCodes.put( "forall", 8704 ); // for all U+2200 ISOtech
    entityCodes.put( "part", 8706 ); // partial differential U+2202 ISOtech
    entityCodes.put( "exist", 8707 ); // there exists U+2203 ISOtech
    entityCodes.put( "empty", 8709 ); // empty set = null set = diameter U+2205 ISOamso
    entityCodes.put( "nabla", 8711 ); // nabla = backward difference U+2207 ISOtech
    entityCodes.put( "isin", 8712 ); // element of U+2208 ISOtech
    entityCodes.put( "notin", 8713 ); // not an element of U+2209 ISOtech
    entityCodes.put( "ni", 8715 ); // contains as member U+220B ISOtech
    // should there be a more memorable name than 'ni'?

    entityCodes.put( "prod", 8719 ); // n-ary product = product sign U+220F ISOamsb
    // prod is NOT the same character as U+03A0 'greek capital letter pi' though
    // the same glyph might be used for both
    entityCodes.put( "sum", 8721 ); // n-ary sumation U+2211 ISOamsb
    // sum is NOT the same character as U+03A3 'greek capital letter sigma'
    // though the same glyph might be used for both

    entityCodes.put( "minus", 8722 ); // minus sign U+2212 ISOtech
    entityCodes.put( "lowast", 8727 ); // asterisk operator U+2217 ISOtech
    entityCodes.put( "radic", 8730 ); // square root = radical sign U+221A ISOtech
    entityCodes.put( "prop", 8733 ); // proportional to U+221D ISOtech
    entityCodes.put( "infin", 8734 ); // infinity U+221E ISOtech
    entityCodes.put( "ang", 8736 ); // angle U+2220 ISOamso
    entityCodes.put( "and", 8743 ); // logical and = wedge U+2227 ISOtech
    entityCodes.put( "or", 8744 ); // logical or = vee U+2228 ISOtech
    entityCodes.put( "cap", 8745 ); // intersection = cap U+2229 ISOtech
    entityCodes.put( "cup", 8746 ); // union = cup U+222A ISOtech
    entityCodes.put( "int", 8747 ); // integral U+222B ISOtech
    entityCodes.put( "there4", 8756 ); // therefore U+2234 ISOtech
    entityCodes.put( "sim", 8764 ); // tilde operator = varies with = similar to U+223C ISOtech
    // tilde operator is NOT the same character as the tilde, U+007E, although
    // the same glyph might be used to represent both
    entityCodes.put( "cong", 8773 ); // approximately equal to U+2245 ISOtech
    entityCodes.put( "asymp", 8776 ); // almost equal to = asymptotic to U+2248 ISOamsr
    entityCodes.put( "ne", 8800 ); // not equal to U+2260 ISOtech
    entityCodes.put( "equiv", 8801 ); // identical to U+2261 ISOtech
    entityCodes.put( "le", 8804 ); // less-than or equal to U+2264 ISOtech
    entityCodes.put( "ge", 8805 ); // greater-than or equal to U+2265 ISOtech
    entityCodes.put( "sub", 8834 ); // subset of U+2282 ISOtech
    entityCodes.put( "sup", 8835 ); // superset of U+2283 ISOtech
    // note that nsup, 'not a superset of, U+2285' is not covered by the Symbol
    // font encoding and is not included. Should it be, for symmetry?
    // It is in ISOamsn
    entityCodes.put( "nsub", 8836 ); // not a subset of U+2284 ISOamsn
    entityCodes.put( "sube", 8838 ); // subset of or equal to U+2286 ISOtech
    entityCodes.put( "supe", 8839 ); // superset of or equal to U+2287 ISOtech
    entityCodes.put( "oplus", 8853 ); // circled plus = direct sum U+2295 ISOamsb
    entityCodes.put( "otimes", 8855 ); // circled times = vector product U+2297 ISOamsb
    entityCodes.put( "perp", 8869 ); // up tack = orthogonal to = perpendicular U+22A5 ISOtech
    entityCodes.put( "sdot", 8901 ); // dot operator U+22C5 ISOamsb
    // dot operator is NOT the same character as U+00B7 middle dot

    // miscellaneous technical
    entityCodes.put( "lceil", 8968 ); // left ceiling = apl upstile U+2308 ISOamsc
    entityCodes.put( "rceil", 8969 ); // right ceiling U+2309 ISOamsc
    entityCodes.put( "lfloor", 8970 ); // left floor = apl downstile U+230A ISOamsc
    entityCodes.put( "rfloor", 8971 ); // right floor U+230B ISOamsc
    entityCodes.put( "lang", 9001 ); // left-pointing angle bracket = bra U+2329 ISOtech
    // lang is NOT the same character as U+003C 'less than sign' or U+2039
    // 'single left-pointing angle quotation mark'
    entityCodes.put( "rang", 9002 ); // right-pointing angle bracket = ket U+232A ISOtech
    // rang is NOT the same character as U+003E 'greater than sign' or U+203A
    // 'single right-pointing angle quotation mark'

    // lozenge
    entityCodes.put( "loz", 9674 ); // lozenge U+25CA ISOpub

    // suits
    entityCodes.put( "spades", 9824 ); // black spade suit U+2660 ISOpub
    // black here seems to mean filled as opposed to hollow
    entityCodes.put( "clubs", 9827 ); // black club suit = shamrock U+2663 ISOpub
    entityCodes.put( "hearts", 9829 ); // black heart suit = valentine U+2665 ISOpub
    entityCodes.put( "diams", 9830 ); // black diamond suit U+2666 ISOpub

    // latin extended-A
    entityCodes.put( "OElig", 338 ); // latin capital lig OE = latin capital ligature OE U+0152 ISOlat2
    entityCodes.put( "oelig", 339 ); // latin small ligature oe U+0153 ISOlat2
    // ligature is a misnomer this is a separate character in some languages
    entityCodes.put( "Scaron", 352 ); // latin capital letter S with caron U+0160 ISOlat2
    entityCodes.put( "scaron", 353 ); // latin small letter s with caron U+0161 ISOlat2	 
    entityCodes.put( "Yuml", 376 ); // latin capital letter Y with diaeresis U+0178 ISOlat2

    // spacing modifier letters
    entityCodes.put( "circ", 710 ); // modifier letter circumflex accent U+02C6 ISOpub
    entityCodes.put( "tilde", 732 ); // small tilde U+02DC ISOdia

    // general punctuation
    entityCodes.put( "ensp", 8194 ); // en space U+2002 ISOpub
    entityCodes.put( "emsp", 8195 ); // em space U+2003 ISOpub
    entityCodes.put( "thinsp", 8201 ); // thin space U+2009 ISOpub
    entityCodes.put( "zwnj", 8204 ); // zero width non-joiner U+200C NEW RFC 2070
    entityCodes.put( "zwj", 8205 ); // zero width joiner U+200D NEW RFC 2070
    entityCodes.put( "lrm", 8206 ); // left-to-right mark U+200E NEW RFC 2070
    entityCodes.put( "rlm", 8207 ); // right-to-left mark U+200F NEW RFC 2070
    entityCodes.put( "ndash", 8211 ); // en dash U+2013 ISOpub
    entityCodes.put( "mdash", 8212 ); // em dash U+2014 ISOpub
    entityCodes.put( "lsquo", 8216 ); // left single quotation mark U+2018 ISOnum
    entityCodes.put( "rsquo", 8217 ); // right single quotation mark U+2019 ISOnum
    entityCodes.put( "sbquo", 8218 ); // single low-9 quotation mark U+201A NEW
    entityCodes.put( "ldquo", 8220 ); // left double quotation mark U+201C ISOnum
    entityCodes.put( "rdquo", 8221 ); // right double quotation mark U+201D ISOnum
    entityCodes.put( "bdquo", 8222 ); // double low-9 quotation mark U+201E NEW
    entityCodes.put( "dagger", 8224 ); // dagger U+2020 ISOpub
    entityCodes.put( "Dagger", 8225 ); // double dagger U+2021 ISOpub
    entityCodes.put( "permil", 8240 ); // per mille sign U+2030 ISOtech
    entityCodes.put( "lsaquo", 8249 ); // single left-pointing angle quotation mark U+2039 ISO proposed
    // lsaquo is proposed but not yet ISO standardized
    entityCodes.put( "rsaquo", 8250 ); // single right-pointing angle quotation mark U+203A ISO proposed
    // rsaquo is proposed but not yet ISO standardized

    // currency
    entityCodes.put( "euro", 8364 ); // euro sign U+20AC NEW

    // Character entity references for ISO 8859-1 characters
    entityCodes.put( "quot", 34 ); // quotation mark = APL quote U+0022 ISOnum

    // quot, amp, lt and gt sit below 160 and are added last. Without them "&amp;" would be written
    // back unchanged.
    entityCodes.put( "amp", 38 ); // ampersand U+0026 ISOnum 
    entityCodes.put( "lt", 60 ); // less-than sign U+003C ISOnum
    entityCodes.put( "gt", 62 ); // greater-than sign U+003E ISOnum
  }

  /**
   * Decodes HTML character entities, like &quot;, &nbsp;, and numeric codes.
   * 
   * @param    what    The input string with HTML entities
   * @return The string with all entities replaced with the corresponding
   *         glyphs.
   */
  static String unescape( final String what )
  {
    // Null comes back as null, and an empty string comes back as the same instance, before any
    // buffer is allocated.
    if( what == null )
    {
      return null;
    }
    if( what.length() == 0 )
    {
      return what;
    }

    // entityPos is never reassigned from 0, so every delete below empties the whole entity buffer.
    // State 0 copies chars; state 1 collects the name after an '&'.
    int index = 0;
    int entityPos = 0;
    int state = 0;
    // Ten chars is enough, because a name is abandoned as soon as it reaches ten chars.
    StringBuilder entity = new StringBuilder( 10 );
    // Decoding only shrinks or keeps text, so the input length is always enough capacity.
    StringBuilder result = new StringBuilder( what.length() );

    while( index < what.length() )
    {
      if( state == 0 )
      {
        // The '&' is not copied yet. It is written back only if the reference fails to decode.
        if( what.charAt( index ) == '&' )
        {
          state = 1;
        }
        else
        {
          result.append( what.charAt( index ) );
        }
      }
      else if( state == 1 )
      {
        char ch = what.charAt( index );
        // A second '&' before any ';' means the first was literal. It goes out with the text
        // collected so far, and a new reference starts while staying in state 1. "&a&lt;" becomes
        // "&a<".
        if( ch == '&' )
        {
          result.append( "&" + entity );
          entity.delete( entityPos, entity.length() );
        }
        else if( ch == ';' )
        {
          state = 0;
          // An empty reference "&;" is kept as written.
          if( entity.length() == 0 )
          {
            result.append( "&;" );
          }
          else
          {
            // A leading '#' marks a numeric reference: hex after 'x' or 'X', decimal otherwise. A
            // bare "&#;" makes charAt throw, and the catch writes it back unchanged.
            if( entity.charAt( entityPos ) == '#' )
            {
              try
              {
                int ec = 0;
                if( entity.charAt( entityPos + 1 ) == 'x' || entity.charAt( entityPos + 1 ) == 'X' )
                {
                  // Everything after the 'x' goes to the hex parser; "&#x41;" passes "41".
                  ec = ValueFormats.parseHex( entity.substring( entityPos + 2, entity.length() ) );
                }
                else
                {
                  // The end index length - 1 + 1 is just length, so all text after '#' is parsed;
                  // "&#65;" passes "65".
                  ec = ValueFormats.parseIntTrimmed( entity.substring( entityPos + 1, entity.length() - 1 + 1 ) );
                }
                // The buffer is cleared only after a successful parse, so on failure the catch
                // still sees the original text.
                result.appendCodePoint( ec );
                entity.delete( entityPos, entity.length() );
              }
              catch( Exception ex )
              {
                // Any parse failure keeps the reference verbatim, including its '&' and ';'.
                result.append( "&" + entity.toString() + ";" );
              }
            }
            else
            {
              // The named lookup is case-sensitive: "&AMP;" is not found and is written back as
              // typed.
              Object entityCode = entityCodes.get( entity.toString() );
              if( entityCode != null )
              {
                result.append( ( char )( ( ( Integer )entityCode ).intValue() ) );
              }
              else
              {
                result.append( "&" + entity + ";" );
              }
            }
          }

          // Clears the buffer for the next reference on every path after ';', including the empty
          // and unknown cases.
          entity.delete( entityPos, entity.length() );
        }
        else
        {
          // No character class is checked, so "&a b;" is looked up as "a b" and written back.
          entity.append( what.charAt( index ) );
          // At ten chars the reference is given up: '&' and those ten chars go out literally, and
          // copying resumes, so a later ';' is plain text. The longest decodable reference is nine
          // chars, such as '#x' plus seven hex digits or '#' plus eight decimal digits.
          if( entity.length() > 9 )
          {
            result.append( "&" + entity );
            entity.delete( entityPos, entity.length() );
            state = 0;
          }
        }
      }

      index++;
    }

    // process entities, if any unwritten to the end
    if( state == 1 )
    {
      // Input that ends inside a reference, like "a&lt", comes out as "a&lt", undecoded.
      result.append( "&" + entity );
    }

    return result.toString();
  }

}
