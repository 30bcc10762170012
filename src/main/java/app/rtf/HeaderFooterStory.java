package app.rtf;

/**
 * The story of a header or footer (story types 6 to 11: even, primary and first-page headers and
 * footers). Like the main text story, it finds item roots through the container and keeps
 * StoryPart's first and last item bookkeeping.
 */
class HeaderFooterStory extends StoryPart {
}
