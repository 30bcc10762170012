package app.rtf;

class LineList {
}
