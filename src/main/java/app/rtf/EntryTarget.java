package app.rtf;

/**
 * What an EntryInfo points at. EntryInfo only holds the reference (null when the entry has no
 * target); nothing in the fragment reads members of it yet.
 */
class EntryTarget {
}
