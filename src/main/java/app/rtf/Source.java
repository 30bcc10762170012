package app.rtf;

class Source {
}
