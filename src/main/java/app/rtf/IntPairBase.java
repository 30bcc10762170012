/*
 * Holds a start and an end int as package-visible fields.
 */
package app.rtf;

abstract class IntPairBase {
   int start;
   int end;
}
