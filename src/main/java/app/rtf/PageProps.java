package app.rtf;

class PageProps {
}
