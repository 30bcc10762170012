package docs.word.format;

import app.rtf.PaletteMapper;
import java.util.HashMap;
import pdf.ArgbColor;
import pdf.MapUtil;
import pdf.StringIndexMap;

public class LangCodes {
    // Tag-to-id and id-to-tag tables; the first pair holds tags like "en-US", the second codes like "EN-US".
    private static HashMap languageTagIds = new HashMap();
    private static HashMap languageTagNames = new HashMap();
    private static HashMap shortCodeIds = new HashMap();
    private static HashMap shortCodeNames = new HashMap();
    // Attribute value names; the parse methods switch on a name's position in this list.
    private static final StringIndexMap valueNames;

    public static int parseEmphasisMark(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 0: {
                return 3;
            }
            case 3: 
            case 4: {
                return 4;
            }
            case 2: {
                return 1;
            }
            case 1: {
                return 2;
            }
        }
        return 0;
    }

    public static int parseLocaleId(String string, boolean bl) {
        HashMap map = bl ? languageTagIds : shortCodeIds;
        return (Integer) MapUtil.lookup(map, string, Integer.valueOf(127));
    }

    public static String breakCharName(char c, boolean bl) {
        switch (c) {
            case '\u000e': {
                return "column";
            }
            case '\u000b': {
                return bl ? "textWrapping" : "text-wrapping";
            }
            case '\f': {
                return "page";
            }
        }
        return "";
    }

    public static String bracketTypeName(int n) {
        switch (n) {
            case 4: {
                return "curly";
            }
            case 3: {
                return "angle";
            }
            case 2: {
                return "square";
            }
            case 1: {
                return "round";
            }
        }
        return "";
    }

    public static String localeName(int n, boolean bl) {
        HashMap map = bl ? languageTagNames : shortCodeNames;
        return (String) MapUtil.lookup(map, Integer.valueOf(n), "");
    }

    public static String localeNameWithFallback(int n, boolean bl, boolean bl2) {
        if (n == 1024 && !bl) {
            return bl2 ? "en-US" : "EN-US";
        }
        HashMap map = bl2 ? languageTagNames : shortCodeNames;
        return (String) MapUtil.lookup(map, Integer.valueOf(n), "");
    }

    public static String colorName(ArgbColor argbColor, boolean bl) {
        switch (PaletteMapper.nearestPaletteColor(argbColor)) {
            case 1: {
                return "black";
            }
            case 2: {
                return "blue";
            }
            case 3: {
                return "cyan";
            }
            case 4: {
                return "green";
            }
            case 5: {
                return "magenta";
            }
            case 6: {
                return "red";
            }
            case 7: {
                return "yellow";
            }
            case 8: {
                return "white";
            }
            case 9: {
                return bl ? "darkBlue" : "dark-blue";
            }
            case 10: {
                return bl ? "darkCyan" : "dark-cyan";
            }
            case 11: {
                return bl ? "darkGreen" : "dark-green";
            }
            case 12: {
                return bl ? "darkMagenta" : "dark-magenta";
            }
            case 13: {
                return bl ? "darkRed" : "dark-red";
            }
            case 14: {
                return bl ? "darkYellow" : "dark-yellow";
            }
            case 15: {
                return bl ? "darkGray" : "dark-gray";
            }
            case 16: {
                return bl ? "lightGray" : "light-gray";
            }
            case 0: {
                return "none";
            }
        }
        return "none";
    }

    public static int parseBracketType(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 8: {
                return 4;
            }
            case 7: {
                return 2;
            }
            case 6: {
                return 3;
            }
            case 5: {
                return 1;
            }
        }
        return 0;
    }

    public static String themeFontName(int n) {
        switch (n) {
            case 131075: {
                return "minorEastAsia";
            }
            case 131076: {
                return "minorHAnsi";
            }
            case 65539: {
                return "majorEastAsia";
            }
            case 131073: {
                return "minorAscii";
            }
            case 65537: {
                return "majorAscii";
            }
            case 131074: {
                return "minorBidi";
            }
            case 65540: {
                return "majorHAnsi";
            }
            case 65538: {
                return "majorBidi";
            }
        }
        return "";
    }

    public static String emphasisMarkName(int n, boolean bl) {
        switch (n) {
            case 4: {
                return bl ? "underDot" : "under-dot";
            }
            case 3: {
                return "circle";
            }
            case 2: {
                return "comma";
            }
            case 1: {
                return "dot";
            }
        }
        return "";
    }

    public static int parseThemeFont(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 16: {
                return 131076;
            }
            case 15: {
                return 131075;
            }
            case 14: {
                return 131074;
            }
            case 13: {
                return 131073;
            }
            case 12: {
                return 65540;
            }
            case 11: {
                return 65539;
            }
            case 10: {
                return 65538;
            }
            case 9: {
                return 65537;
            }
        }
        return 0;
    }

    public static String pageBorderApplyName(int n) {
        switch (n) {
            case 3: {
                return "all";
            }
            case 2: {
                return "right";
            }
            case 1: {
                return "left";
            }
            case 0: {
                return "none";
            }
        }
        return "";
    }

    public static String hintName(int n, boolean bl) {
        switch (n) {
            case 2: {
                return "cs";
            }
            case 1: {
                return bl ? "eastAsia" : "fareast";
            }
        }
        return "default";
    }

    public static int parseHintType(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 17: 
            case 18: {
                return 1;
            }
            case 19: {
                return 2;
            }
        }
        return 0;
    }

    public static String verticalAlignName(int n) {
        switch (n) {
            case 0: {
                return "baseline";
            }
            case 1: {
                return "superscript";
            }
            case 2: {
                return "subscript";
            }
        }
        return "baseline";
    }

    public static String animationName(int n, boolean bl) {
        switch (n) {
            case 6: {
                return "shimmer";
            }
            case 5: {
                return bl ? "antsRed" : "ants-red";
            }
            case 4: {
                return bl ? "antsBlack" : "ants-black";
            }
            case 3: {
                return "sparkle";
            }
            case 2: {
                return bl ? "blinkBackground" : "blink-background";
            }
            case 1: {
                return "lights";
            }
        }
        return "none";
    }

    public static int parsePageBorderApply(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 23: {
                return 3;
            }
            case 22: {
                return 2;
            }
            case 21: {
                return 1;
            }
            case 20: {
                return 0;
            }
        }
        return 0;
    }

    public static String revisionName(int n) {
        switch (n) {
            case 6: {
                return "delete-and-change";
            }
            case 5: {
                return "change-after";
            }
            case 4: {
                return "delete-before";
            }
            case 3: {
                return "change-before";
            }
            case 2: {
                return "add-before";
            }
            case 1: {
                return "normal";
            }
            case 0: {
                return "none";
            }
        }
        return "none";
    }

    public static String underlineStyleName(int n, boolean bl) {
        switch (n) {
            case 55: {
                return bl ? "dashLongHeavy" : "dash-long-heavy";
            }
            case 43: {
                return bl ? "wavyDouble" : "wavy-double";
            }
            case 39: {
                return bl ? "dashLong" : "dash-long";
            }
            case 27: {
                return bl ? "wavyHeavy" : "wavy-heavy";
            }
            case 26: {
                return bl ? "dashDotDotHeavy" : "dash-dot-dot-heavy";
            }
            case 25: {
                return bl ? "dashDotHeavy" : "dash-dot-heavy";
            }
            case 23: {
                return bl ? "dashedHeavy" : "dashed-heavy";
            }
            case 20: {
                return bl ? "dottedHeavy" : "dotted-heavy";
            }
            case 11: {
                return "wave";
            }
            case 10: {
                return bl ? "dotDotDash" : "dot-dot-dash";
            }
            case 9: {
                return bl ? "dotDash" : "dot-dash";
            }
            case 7: {
                return "dash";
            }
            case 6: {
                return "thick";
            }
            case 4: {
                return "dotted";
            }
            case 3: {
                return "double";
            }
            case 2: {
                return "words";
            }
            case 1: {
                return "single";
            }
        }
        return "none";
    }

    public static char parseBreakChar(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 26: 
            case 27: {
                return '\u000b';
            }
            case 25: {
                return '\u000e';
            }
            case 24: {
                return '\f';
            }
        }
        return ' ';
    }

    public static int parseAnimation(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 36: {
                return 3;
            }
            case 35: {
                return 6;
            }
            case 33: 
            case 34: {
                return 5;
            }
            case 31: 
            case 32: {
                return 4;
            }
            case 30: {
                return 1;
            }
            case 28: 
            case 29: {
                return 2;
            }
        }
        return 0;
    }

    public static int parseUnderlineStyle(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 62: 
            case 63: {
                return 43;
            }
            case 60: 
            case 61: {
                return 27;
            }
            case 59: {
                return 11;
            }
            case 57: 
            case 58: {
                return 26;
            }
            case 55: 
            case 56: {
                return 10;
            }
            case 53: 
            case 54: {
                return 25;
            }
            case 51: 
            case 52: {
                return 9;
            }
            case 49: 
            case 50: {
                return 55;
            }
            case 47: 
            case 48: {
                return 39;
            }
            case 45: 
            case 46: {
                return 23;
            }
            case 44: {
                return 7;
            }
            case 42: 
            case 43: {
                return 20;
            }
            case 41: {
                return 4;
            }
            case 40: {
                return 6;
            }
            case 39: {
                return 3;
            }
            case 38: {
                return 2;
            }
            case 37: {
                return 1;
            }
        }
        return 0;
    }

    public static ArgbColor parseColor(String string) {
        int n;
        switch (LangCodes.valueNames.indexOf(string)) {
            case 20: {
                n = 0;
                break;
            }
            case 64: {
                n = 8;
                break;
            }
            case 65: {
                n = 7;
                break;
            }
            case 66: {
                n = 4;
                break;
            }
            case 67: {
                n = 3;
                break;
            }
            case 68: {
                n = 5;
                break;
            }
            case 69: {
                n = 2;
                break;
            }
            case 70: {
                n = 6;
                break;
            }
            case 71: 
            case 72: {
                n = 9;
                break;
            }
            case 73: 
            case 74: {
                n = 10;
                break;
            }
            case 75: 
            case 76: {
                n = 11;
                break;
            }
            case 77: 
            case 78: {
                n = 12;
                break;
            }
            case 79: 
            case 80: {
                n = 13;
                break;
            }
            case 81: 
            case 82: {
                n = 14;
                break;
            }
            case 83: 
            case 84: {
                n = 15;
                break;
            }
            case 85: 
            case 86: {
                n = 16;
                break;
            }
            case 87: {
                n = 1;
                break;
            }
            default: {
                n = 0;
            }
        }
        return PaletteMapper.paletteColor(n);
    }

    public static int parseUnderlineFlag(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 90: {
                return 2;
            }
            case 89: {
                return 1;
            }
            case 88: {
                return 0;
            }
        }
        return 0;
    }

    static int parseRevisionKind(String string) {
        switch (LangCodes.valueNames.indexOf(string)) {
            case 96: {
                return 6;
            }
            case 95: {
                return 5;
            }
            case 94: {
                return 4;
            }
            case 93: {
                return 3;
            }
            case 92: {
                return 2;
            }
            case 91: {
                return 1;
            }
            case 20: {
                return 0;
            }
        }
        return 0;
    }

    static {
        Object[] localePairs = new Object[]{"af-ZA", 1078, "sq-AL", 1052, "am-ET", 1118, "ar-DZ", 5121, "ar-BH", 15361, "ar-EG", 3073, "ar-IQ", 2049, "ar-JO", 11265, "ar-KW", 13313, "ar-LB", 12289, "ar-LY", 4097, "ar-MA", 6145, "ar-OM", 8193, "ar-QA", 16385, "ar-SA", 1025, "ar-SY", 10241, "ar-TN", 7169, "ar-AE", 14337, "ar-YE", 9217, "hy-AM", 1067, "as-IN", 1101, "az-Cyrl-AZ", 2092, "az-Latn-AZ", 1068, "eu-ES", 1069, "be-BY", 1059, "bn-IN", 1093, "bn-BD", 2117, "bs-Cyrl-BA", 8218, "bs-Latn-BA", 5146, "bg-BG", 1026, "my-MM", 1109, "ca-ES", 1027, "chr-US", 1116, "zh-HK", 3076, "zh-MO", 5124, "zh-CN", 2052, "zh-SG", 4100, "zh-TW", 1028, "hr-BA", 4122, "hr-HR", 1050, "cs-CZ", 1029, "da-DK", 1030, "dv-MV", 1125, "nl-NL", 1043, "nl-BE", 2067, "bin-NG", 1126, "en-AU", 3081, "en-BZ", 10249, "en-CA", 4105, "en-029", 9225, "en-HK", 15369, "en-IN", 16393, "en-ID", 14345, "en-IE", 6153, "en-JM", 8201, "en-MY", 17417, "en-NZ", 5129, "en-PH", 13321, "en-SG", 18441, "en-ZA", 7177, "en-TT", 11273, "en-GB", 2057, "en-US", 1033, "en-ZW", 12297, "et-EE", 1061, "fo-FO", 1080, "fil-PH", 1124, "fi-FI", 1035, "fr-BE", 2060, "fr-CM", 11276, "fr-CA", 3084, "fr-CD", 9228, "fr-CI", 12300, "fr-FR", 1036, "fr-HT", 15372, "fr-LU", 5132, "fr-ML", 13324, "fr-MC", 6156, "fr-MA", 14348, "fr-RE", 8204, "fr-SN", 10252, "fr-CH", 4108, "fr-WINDIES", 7180, "fy-NL", 1122, "ff-NG", 1127, "gd-GB", 1084, "gl-ES", 1110, "ka-GE", 1079, "de-AT", 3079, "de-DE", 1031, "de-LI", 5127, "de-LU", 4103, "de-CH", 2055, "el-GR", 1032, "gn-PY", 1140, "gu-IN", 1095, "ha-Latn-NG", 1128, "haw-US", 1141, "he-IL", 1037, "hi-IN", 1081, "hu-HU", 1038, "ibb-NG", 1129, "is-IS", 1039, "ig-NG", 1136, "id-ID", 1057, "iu-Cans-CA", 1117, "iu-Latn-CA", 2141, "ga-IE", 2108, "it-IT", 1040, "it-CH", 2064, "ja-JP", 1041, "kn-IN", 1099, "kr-NG", 1137, "ks-Deva", 2144, "ks-Arab", 1120, "kk-KZ", 1087, "km-KH", 1107, "sw-KE", 1089, "kok-IN", 1111, "ko-KR", 1042, "ky-KG", 1088, "lo-LA", 1108, "la-Latn", 1142, "lv-LV", 1062, "lt-LT", 1063, "lb-LU", 1134, "mk-MK", 1071, "ms-MY", 1086, "ms-BN", 2110, "ml-IN", 1100, "mt-MT", 1082, "mni-IN", 1112, "mi-NZ", 1153, "arn-CL", 1146, "mr-IN", 1102, "moh-CA", 1148, "mn-MN", 1104, "mn-Mong-CN", 2128, "ne-NP", 1121, "ne-IN", 2145, "nb-NO", 1044, "nn-NO", 2068, "or-IN", 1096, "om-Ethi-ET", 1138, "pap-AN", 1145, "ps-AF", 1123, "fa-IR", 1065, "pl-PL", 1045, "pt-BR", 1046, "pt-PT", 2070, "pa-IN", 1094, "pa-PK", 2118, "quz-BO", 1131, "quz-EC", 2155, "quz-PE", 3179, "ro-MO", 2072, "ro-RO", 1048, "rm-CH", 1047, "ru-MO", 2073, "ru-RU", 1049, "smn-FI", 9275, "smj-NO", 4155, "smj-SE", 5179, "se-FI", 3131, "se-NO", 1083, "se-SE", 2107, "sms-FI", 8251, "sma-NO", 6203, "sma-SE", 7227, "sa-IN", 1103, "nso-ZA", 1132, "sr-Cyrl-BA", 7194, "sr-Cyrl-CS", 3098, "sr-Latn-BA", 6170, "sr-Latn-CS", 2074, "sd-Arab-PK", 2137, "sd-Deva-IN", 1113, "si-LK", 1115, "sk-SK", 1051, "sl-SI", 1060, "so-SO", 1143, "hsb-DE", 1070, "es-AR", 11274, "es-BO", 16394, "es-CL", 13322, "es-CO", 9226, "es-CR", 5130, "es-DO", 7178, "es-EC", 12298, "es-SV", 17418, "es-GT", 4106, "es-HN", 18442, "es-MX", 2058, "es-NI", 19466, "es-PA", 6154, "es-PY", 15370, "es-PE", 10250, "es-PR", 20490, "es-ES", 3082, "es-ES_tradnl", 1034, "es-UY", 14346, "es-VE", 8202, "st-ZA", 1072, "sv-FI", 2077, "sv-SE", 1053, "syr-SY", 1114, "tg-Cyrl-TJ", 1064, "tzm-Arab-MA", 1119, "tzm-Latn-DZ", 2143, "ta-IN", 1097, "tt-RU", 1092, "te-IN", 1098, "th-TH", 1054, "bo-BT", 2129, "bo-CN", 1105, "ti-ER", 2163, "ti-ET", 1139, "ts-ZA", 1073, "tn-ZA", 1074, "tr-TR", 1055, "tk-TM", 1090, "uk-UA", 1058, "ur-PK", 1056, "uz-Cyrl-UZ", 2115, "uz-Latn-UZ", 1091, "ve-ZA", 1075, "vi-VN", 1066, "cy-GB", 1106, "xh-ZA", 1076, "ii-CN", 1144, "yi-Hebr", 1085, "yo-NG", 1130, "zu-ZA", 1077};
        Integer afId = (Integer)localePairs[1];
        Integer sqId = (Integer)localePairs[3];
        Integer amId = (Integer)localePairs[5];
        Integer arDzId = (Integer)localePairs[7];
        MapUtil.putPairs(localePairs, languageTagIds, languageTagNames);
        MapUtil.putPairs(new Object[]{"AF", afId, "SQ", sqId, "AMH", amId, "AR-DZ", arDzId, "AR-BH", 15361, "AR-EG", 3073, "AR-IQ", 2049, "AR-JO", 11265, "AR-KW", 13313, "AR-LB", 12289, "AR-LY", 4097, "AR-MA", 6145, "AR-OM", 8193, "AR-QA", 16385, "AR-SA", 1025, "AR-SY", 10241, "AR-TN", 7169, "AR-AE", 14337, "AR-YE", 9217, "HY", 1067, "AS", 1101, "AZ-CYR", 2092, "AZ-LATIN", 1068, "EU", 1069, "BE", 1059, "BN", 1093, "0845", 2117, "201A", 8218, "141A", 5146, "BG", 1026, "MY", 1109, "CA", 1027, "CHR", 1116, "ZH-HK", 3076, "ZH-MO", 5124, "ZH-CN", 2052, "ZH-SG", 4100, "ZH-TW", 1028, "SH", 4122, "HR", 1050, "CS", 1029, "DA", 1030, "DIV", 1125, "NL", 1043, "NL-BE", 2067, "0466", 1126, "EN-AU", 3081, "EN-BZ", 10249, "EN-CA", 4105, "EN-CARRIBEAN", 9225, "EN-HK", 15369, "EN-IN", 16393, "EN-ID", 14345, "EN-IE", 6153, "EN-JM", 8201, "EN-MY", 17417, "EN-NZ", 5129, "EN-PH", 13321, "EN-SG", 18441, "EN-ZA", 7177, "EN-TT", 11273, "EN-GB", 2057, "EN-US", 1033, "EN-ZW", 12297, "ET", 1061, "FO", 1080, "0464", 1124, "FI", 1035, "FR-BE", 2060, "FR-CM", 11276, "FR-CA", 3084, "FR-CD", 9228, "FR-CI", 12300, "FR", 1036, "FR-HT", 15372, "FR-LU", 5132, "FR-ML", 13324, "FR-MC", 6156, "FR-MA", 14348, "FR-RE", 8204, "FR-SN", 10252, "FR-CH", 4108, "FR-WINDIES", 7180, "FY", 1122, "0467", 1127, "GD", 1084, "GL", 1110, "GEO/KAT", 1079, "DE-AT", 3079, "DE", 1031, "DE-LI", 5127, "DE-LU", 4103, "DE-CH", 2055, "EL", 1032, "GN", 1140, "GU", 1095, "HA", 1128, "0475", 1141, "HE", 1037, "HI", 1081, "HU", 1038, "0469", 1129, "IS", 1039, "0470", 1136, "IN", 1057, "IKU", 1117, "085D", 2141, "GA", 2108, "IT", 1040, "IT-CH", 2064, "JA", 1041, "KN", 1099, "0471", 1137, "KS-IN", 2144, "KS", 1120, "KZ", 1087, "KHM", 1107, "SW", 1089, "KOK", 1111, "KO", 1042, "KY", 1088, "LAO", 1108, "LA", 1142, "LV", 1062, "LT", 1063, "046E", 1134, "MK", 1071, "MS", 1086, "MS-BN", 2110, "ML", 1100, "MT", 1082, "MNI", 1112, "0481", 1153, "047A", 1146, "MR", 1102, "047C", 1148, "MN", 1104, "MN-MN", 2128, "NE", 1121, "NE-IN", 2145, "NO-BOK", 1044, "NO-NYN", 2068, "OR", 1096, "OM", 1138, "0479", 1145, "0463", 1123, "FA", 1065, "PL", 1045, "PT-BR", 1046, "PT", 2070, "PA", 1094, "0846", 2118, "046B", 1131, "086B", 2155, "0C6B", 3179, "RO-MO", 2072, "RO", 1048, "RM", 1047, "RU-MO", 2073, "RU", 1049, "243B", 9275, "103B", 4155, "143B", 5179, "0C3B", 3131, "I-SAMI-NO", 1083, "083B", 2107, "203B", 8251, "183B", 6203, "1C3B", 7227, "SA", 1103, "046C", 1132, "1C1A", 7194, "SR-CYR", 3098, "181A", 6170, "SR", 2074, "0859", 2137, "SD", 1113, "045B", 1115, "SK", 1051, "SL", 1060, "SO", 1143, "SB", 1070, "ES-AR", 11274, "ES-BO", 16394, "ES-CL", 13322, "ES-CO", 9226, "ES-CR", 5130, "ES-DO", 7178, "ES-EC", 12298, "ES-SV", 17418, "ES-GT", 4106, "ES-HN", 18442, "ES-MX", 2058, "ES-NI", 19466, "ES-PA", 6154, "ES-PY", 15370, "ES-PE", 10250, "ES-PR", 20490, "ES", 3082, "ES-TRAD", 1034, "ES-UY", 14346, "ES-VE", 8202, "SX", 1072, "SV-FI", 2077, "SV", 1053, "SYR", 1114, "TG", 1064, "045F", 1119, "085F", 2143, "TA", 1097, "TT", 1092, "TE", 1098, "TH", 1054, "0851", 2129, "BO", 1105, "TI-ER", 2163, "TI-ET", 1139, "TS", 1073, "TN", 1074, "TR", 1055, "TK", 1090, "UK", 1058, "ER", 1056, "UZ-CYR", 2115, "UZ", 1091, "VEN", 1075, "VI", 1066, "CY", 1106, "XH", 1076, "0478", 1144, "JI", 1085, "YO", 1130, "ZU", 1077}, shortCodeIds, shortCodeNames);
        valueNames = new StringIndexMap("circle", "comma", "dot", "underDot", "under-dot", "round", "angle", "square", "curly", "majorAscii", "majorBidi", "majorEastAsia", "majorHAnsi", "minorAscii", "minorBidi", "minorEastAsia", "minorHAnsi", "eastAsia", "fareast", "cs", "none", "left", "right", "all", "page", "column", "textWrapping", "text-wrapping", "blinkBackground", "blink-background", "lights", "antsBlack", "ants-black", "antsRed", "ants-red", "shimmer", "sparkle", "single", "words", "double", "thick", "dotted", "dotted-heavy", "dottedHeavy", "dash", "dashed-heavy", "dashedHeavy", "dash-long", "dashLong", "dash-long-heavy", "dashLongHeavy", "dot-dash", "dotDash", "dash-dot-heavy", "dashDotHeavy", "dot-dot-dash", "dotDotDash", "dash-dot-dot-heavy", "dashDotDotHeavy", "wave", "wavy-heavy", "wavyHeavy", "wavy-double", "wavyDouble", "white", "yellow", "green", "cyan", "magenta", "blue", "red", "darkBlue", "dark-blue", "darkCyan", "dark-cyan", "darkGreen", "dark-green", "darkMagenta", "dark-magenta", "darkRed", "dark-red", "darkYellow", "dark-yellow", "darkGray", "dark-gray", "lightGray", "light-gray", "black", "baseline", "superscript", "subscript", "normal", "add-before", "change-before", "delete-before", "change-after", "delete-and-change");
    }
}
