package app.rtf;

abstract class AbstractExpressionBase {
}
