/*
 * Maps colors to and from indexes in a fixed 17-entry palette, using a packed int with red in the
 * low byte, green and blue above it, and inverted alpha in the top byte. nearestPaletteColor packs
 * a color and returns the index of the closest palette entry; paletteColor unpacks the entry at an
 * index back into a color.
 */
package app.rtf;

import pdf.ArgbColor;

public class PaletteMapper {

    private static int[] palette;

    static {
        palette = new int[] {
                Colors.opaqueBlack, Colors.black, Colors.red,
                Colors.yellow, Colors.lime, Colors.magenta, Colors.blue,
                Colors.cyan, Colors.white, Colors.maroon, Colors.olive,
                Colors.green, Colors.purple, Colors.navy, Colors.teal,
                Colors.gray, Colors.silver
        };
    }

    /**
     * Sums the absolute differences of the three low bytes and ignores the alpha byte, so the
     * result runs from 0 to 765; 0x0000FF against 0x000080 gives 127.
     */
    private static double colorDistance(int c1, int c2) {
        double d = 0;
        int c = (c1 & 0xFF);
        int c3 = (c2 & 0xFF);
        if (c >= c3) {
            d += (c - c3);
        } else d += (c3 - c);
        c = (c1 & 0xFF00) >> 8;
        c3 = (c2 & 0xFF00) >> 8;
        if (c >= c3) {
            d += (c - c3);
        } else d += (c3 - c);
        c = (c1 & 0xFF0000) >> 16;
        c3 = (c2 & 0xFF0000) >> 16;
        if (c >= c3) {
            d += (c - c3);
        } else d += (c3 - c);
        return d;
    }

    public static int nearestPaletteColor(ArgbColor dd) {
        var iColor = packColor(dd);
        iColor = PaletteMapper.nearestPaletteIndex(iColor);
        return iColor;
    }

    public static ArgbColor paletteColor(int i) {
        return unpackColor(paletteEntry(i));
    }

    static int nearestPaletteIndex(int iColor) {
        int iClosestColor = 0;
        // An exact match with entry 0 returns at once; otherwise <= lets a later entry win a tie.
        if (iColor == Colors.opaqueBlack) return 0;
        double dClosest = Double.MAX_VALUE;
        for (var i = 0; i < palette.length; ++i) {
            var d = colorDistance(palette[i], iColor);
            if (d <= dClosest) {
                dClosest = d;
                iClosestColor = i;
            }
        }
        return iClosestColor;
    }

    static int packColor(ArgbColor dd) {
        var iColor = 0;
        iColor |= dd.getRed();
        iColor |= dd.getGreen() << 8;
        iColor |= dd.getBlue() << 16;
        // ~alpha shifted left keeps only its low byte, so the top byte is 255 minus alpha and a
        // fully opaque color has a zero top byte.
        iColor |= (~dd.getAlpha()) << 24;
        return iColor;
    }

    static int paletteEntry(int i) {
        // Indexes past the end give opaque black; a negative index throws
        // ArrayIndexOutOfBoundsException.
        return i < palette.length ? palette[i] : Colors.opaqueBlack;
    }

    static ArgbColor unpackColor(int iPackedColor) {
        var a = ~((iPackedColor >> 24) & 0xFF) & 0xFF;
        var r = iPackedColor & 0xFF;
        var g = (iPackedColor >> 8) & 0xFF;
        var b = (iPackedColor >> 16) & 0xFF;
        return new ArgbColor(a, r, g, b);
    }
}
