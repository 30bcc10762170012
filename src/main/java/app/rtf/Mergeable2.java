/*
 * Lets an object say whether it can be merged with another Mergeable2.
 */
package app.rtf;

interface Mergeable2
{
    boolean canMerge(Mergeable2 other);
}
