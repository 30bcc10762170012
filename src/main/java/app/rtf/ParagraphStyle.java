package app.rtf;

class ParagraphStyle {
}
