package app.rtf;

class SaxHandlerBase {
}
