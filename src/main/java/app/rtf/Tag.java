package app.rtf;

class Tag {
}
