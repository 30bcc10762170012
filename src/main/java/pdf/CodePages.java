package pdf;

import java.util.HashMap;

public class CodePages {

    public static byte[] utf7Bom={(byte)'+',(byte)'/',(byte)'v',(byte)'8',(byte)'-'};
    private static byte[] utf8Bom={(byte)0xEF,(byte)0xBB,(byte)0xBF};
    private static byte[] utf16LeBom={(byte)0xFF,(byte)0xFE};
    private static byte[] utf16BeBom={(byte)0xFE,(byte)0xFF};
    /**
     * boms and charsets are parallel arrays. They are tried in this order, and the first full
     * match wins.
     */
    private static byte[][] boms={utf8Bom,utf7Bom,utf16LeBom,utf16BeBom};
    private static Encoding[] charsets ={ 
        Encoding.getUtf8(), Encoding.getUtf7(), Encoding.getUnicode(), 
        Encoding.getBigEndianUnicode() };
    /**
     * Keys and values are boxed Integers, and getCodePage boxes its key the same way.
     */
    private static HashMap codePageMap=new HashMap();
    static {
        codePageMap.put(0,1252);
        codePageMap.put(1,1252);
        codePageMap.put(77,10000);
        codePageMap.put(78,10001);
        codePageMap.put(79,10003);
        codePageMap.put(80,10008);
        codePageMap.put(81,10002);
        codePageMap.put(83,10005);
        codePageMap.put(84,10004);
        codePageMap.put(85,10006);
        codePageMap.put(86,10081);
        codePageMap.put(87,10021);
        codePageMap.put(88,10029);
        codePageMap.put(89,10007);
        codePageMap.put(128,932);
        codePageMap.put(129,949);
        codePageMap.put(130,1361);
        codePageMap.put(134,936);
        codePageMap.put(136,950);
        codePageMap.put(161,1253);
        codePageMap.put(162,1254);
        codePageMap.put(163,1258);
        codePageMap.put(177,1255);
        codePageMap.put(178,1256);
        codePageMap.put(186,1257);
        codePageMap.put(204,1251);
        codePageMap.put(222,874);
        codePageMap.put(238,1250);
        codePageMap.put(254,437);
        codePageMap.put(255,850);
    }

    /**
     * Returns the mapped value for a key, so 0 gives 1252. Unmapped keys give defaultValue.
     */
    public static int getCodePage(int ele,int defaultValue) {
        Object num=codePageMap.get(ele);
        if (num!=null) 
            return ((Integer)num).intValue();
        return defaultValue;
    }

    /**
     * buf must hold at least length bytes. bomlen[0] receives the BOM size; it stays 0, with a
     * null result, when nothing matches.
     */
    public static Encoding detectCharset(byte[] buf, int length,int[] bomlen) {
        bomlen[0]=0;
        Encoding encoder=null;
        for (int i=0;i<boms.length && encoder==null;i++) {
            byte[] bom=boms[i];
            // A BOM longer than the available bytes is skipped, so the two bytes FF FE match only
            // utf16LeBom.
            if (bom.length<=length) {
                boolean match=true;
                for (int j=0,k=bom.length;j<k;j++) {
                    if (bom[j]!=buf[j]) {
                        match=false;
                        break;
                    }
                }
                if (match) {
                    encoder=charsets[i];
                    bomlen[0]=bom.length;
                }
            }
        }
        return encoder;
    }
}
