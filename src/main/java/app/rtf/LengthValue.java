package app.rtf;

class LengthValue {
}
