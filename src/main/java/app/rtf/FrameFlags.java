/*
 * Holds a frame's on/off formatting switches and packs them into one int with toBits. The six
 * LevelFlag fields add their bits through isMarked and the seven booleans add theirs directly; the
 * two border codes are carried but never packed.
 */
package app.rtf;

class FrameFlags {
    FrameFlags() {
    }

    LevelFlag hatchSet = new LevelFlag();
    LevelFlag gradientSet = new LevelFlag();
    LevelFlag bitmapSet = new LevelFlag();
    LevelFlag colorSet = new LevelFlag();
    LevelFlag patternSet = new LevelFlag();
    LevelFlag lineSet = new LevelFlag();
    boolean hidden;
    boolean underline;
    boolean strike;
    boolean italic;
    boolean shadow;
    boolean bold;
    boolean blink;
    VarIntCode leftBorder;
    VarIntCode rightBorder;

    /**
     * Bits run from 1 for bold up to 8192 for hidden. For example, bold and italic with a marked
     * colorSet give 1 | 8 | 256 = 265.
     */
    int toBits() {
        return (hidden ? 8192 : 0) | 0 | (gradientSet.isMarked() ? 4096 : 0) | (hatchSet.isMarked() ? 2048 : 0) | (lineSet.isMarked() ? 1024 : 0) | (patternSet.isMarked() ? 512 : 0) | (colorSet.isMarked() ? 256 : 0) | (bitmapSet.isMarked() ? 128 : 0) | (underline ? 32 : 0) | (strike ? 16 : 0) | (italic ? 8 : 0) | (shadow ? 4 : 0) | (blink ? 2 : 0) | (bold ? 1 : 0);
    }
}
