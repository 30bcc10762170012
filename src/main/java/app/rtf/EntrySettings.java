package app.rtf;

/**
 * The settings of one EntryInfo; each entry starts with its own instance, so changing one
 * entry's settings never changes another's. Nothing in the fragment reads members of it yet.
 */
class EntrySettings {
}
