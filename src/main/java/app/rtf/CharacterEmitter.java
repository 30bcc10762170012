package app.rtf;

/**
 * Each writer stores its value under a fixed property id. The third argument is false exactly when
 * the value equals the one it is compared against, for example '(' in writeTextChar.
 */
class CharacterEmitter extends ShapeDefaults {
    void writeTextChar(char ch) {
        setProperty(15180, Character.valueOf(ch), ch != '(');
    }

    void writeBoolFlag(boolean flag) {
        setProperty(15210, Boolean.valueOf(flag), flag);
    }

    void writeCodeInt(int value) {
        setProperty(15220, Integer.valueOf(value), value != 0);
    }

    void writeSeparatorChar(char ch) {
        setProperty(15200, Character.valueOf(ch), ch != '\u2502');
    }

    void writeCloseParen(char ch) {
        setProperty(15190, Character.valueOf(ch), ch != ')');
    }

    @Override
    int kind() {
        return 6;
    }
}
