/*
 * Callback pair: one derives a depth from a flag, one writes a record.
 */
package app.rtf;

import pdf.BinaryWriter;

interface FlagHandler {
    int computeDepth(boolean flag);

    void applyRecord(BinaryWriter writer, boolean enabled);
}
