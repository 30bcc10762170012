package app.rtf;
interface Cloneable2 {
}
