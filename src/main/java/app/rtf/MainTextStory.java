package app.rtf;

/**
 * The story of the main text (story type 1). Its layout items are the section parts laid out in
 * the document's container, so it keeps StoryPart's bookkeeping and finds item roots through the
 * container, unlike the single-item stories (ShapeContainer, PageFootnotePart) that make their
 * own root.
 */
class MainTextStory extends StoryPart {
}
