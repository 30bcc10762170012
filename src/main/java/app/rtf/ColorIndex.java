package app.rtf;

class ColorIndex {
}
