package app.rtf;

abstract class NamespaceContext {
}
