/*
 * Declares an empty class with no members.
 */
package app.rtf;

class TagConstants
{
}
