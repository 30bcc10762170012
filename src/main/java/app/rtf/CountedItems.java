/*
 * Declares a single method that reports a number of items.
 */
package app.rtf;

interface CountedItems
{

  int count();
}
