package app.rtf;

class FormulaLayout {
}
