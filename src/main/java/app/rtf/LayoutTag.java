/*
 * Declares an empty interface with no members.
 */
package app.rtf;

interface LayoutTag {
}
