package app.rtf;
interface Fetchable {
}
