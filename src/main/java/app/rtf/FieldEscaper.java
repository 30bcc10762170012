package app.rtf;

class FieldEscaper {
}
