/*
 * Predicate over three integers and a BinaryReader that decides acceptance.
 */
package app.rtf;

import pdf.BinaryReader;

interface RangeFilter {
    boolean accept(int first, int second, int third, BinaryReader reader);
}
