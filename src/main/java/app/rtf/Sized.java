package app.rtf;

abstract class Sized {
}
