/*
 * Marker interface that declares no members for its implementers.
 */
package app.rtf;

interface CellMarker {
}
