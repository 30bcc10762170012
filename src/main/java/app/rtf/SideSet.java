/*
 * Groups four LevelFlag values, each created with the set.
 */
package app.rtf;

class SideSet {
    LevelFlag first = new LevelFlag();
    LevelFlag second = new LevelFlag();
    LevelFlag third = new LevelFlag();
    LevelFlag fourth = new LevelFlag();
}
