/*
 * Declares a two-way lookup between blip records and integer indexes.
 */
package app.rtf;

interface ObjectIndex {
    int indexOf(BlipRecord blip);

    BlipRecord at(int index);
}
