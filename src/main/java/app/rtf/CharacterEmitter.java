package app.rtf;

/**
 * Each writer stores its value under a fixed property id. A value equal to the default it is
 * compared against, for example '(' in writeTextChar, removes the property instead.
 */
class CharacterEmitter extends ShapeDefaults {
    void writeTextChar(char ch) {
        setOrRemove(15180, Character.valueOf(ch), ch != '(');
    }

    void writeBoolFlag(boolean flag) {
        setOrRemove(15210, Boolean.valueOf(flag), flag);
    }

    void writeCodeInt(int value) {
        setOrRemove(15220, Integer.valueOf(value), value != 0);
    }

    void writeSeparatorChar(char ch) {
        setOrRemove(15200, Character.valueOf(ch), ch != '\u2502');
    }

    void writeCloseParen(char ch) {
        setOrRemove(15190, Character.valueOf(ch), ch != ')');
    }

    @Override
    int kind() {
        return 6;
    }
}
