/*
 * Story node whose createInstance returns a new ParagraphBuilder from the no-argument constructor.
 */
package app.rtf;

class ParagraphBuilder extends StoryNode {
	@Override
	LayoutNode7 createInstance() {
	  return new ParagraphBuilder();
	}
}
