package app.rtf;

class DocumentLoader {
}
