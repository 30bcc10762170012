package app.rtf;

class ValueConverter2 {
}
