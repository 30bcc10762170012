/*
 * Lexer that gathers text from TextNode tokens and splits it out into new nodes. Matched
 * characters go to altBuffer and other characters to buffer. readNext clears buffer and swaps the
 * two, so that afterwards buffer holds the previous matches. process records each new TextNode
 * token and where its text starts. flush and advance insert the buffered text, and the tail of the
 * current node, after that node. removeCollected removes every recorded node.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;

class TextRunCollector extends AbstractLexer
{
	/**
	 * While set, new text nodes become current but are not added to nodes, so removeCollected
	 * leaves them in place.
	 */
	private boolean suppressed;
	private TextNode currentNode;
	/**
	 * One past the lexer position of the last text token.
	 */
	private int textStart;
	private StringBuilder buffer;
	private StringBuilder altBuffer;
	private ArrayList nodes;

	TextRunCollector(Iterable valueSource, ParagraphElement classifier)
	{
		super(valueSource, classifier);

		buffer = new StringBuilder();
		altBuffer = new StringBuilder();
		nodes = new ArrayList();
	}

	private void adjustDepth(Attribute2 documentNode)
	{
		currentNode.getParentNode().insertAfter(documentNode, currentNode);
	}

	private void swapBuffers()
	{
		clearBuffer();
		StringBuilder tmp = buffer;
		buffer = altBuffer;
		altBuffer = tmp;
	}

	private void clearBuffer()
	{
		buffer.setLength(0);
	}

	private String bufferText()
	{
		return buffer.toString();
	}

	@Override
	protected void onCharacter(char encodedChar)
	{
		buffer.append(encodedChar);
	}

	void flush(FormatProperties lastFormat)
	{
		// Does nothing before any text token has been seen; uses the current node's run format
		// when lastFormat is null.
		if (currentNode == null)
			return;

		if (bufferText().length() > 0)
		{
			FormatProperties format = lastFormat == null ? currentNode.getRunProps() : lastFormat;
			adjustDepth(new TextNode(currentNode.getDocument(), bufferText(), format));
			clearBuffer();
		}
	}

	@Override
	protected void process()
	{
		if (isText())
		{
			textStart = getPosition() + 1;
			// The node is recorded once, when the token first changes, so the same node is not
			// added twice.
			if ((TextNode) getToken() != currentNode)
			{
				currentNode = (TextNode) getToken();
				if (!suppressed)
					ListUtils.append(nodes, currentNode);
			}
		}
	}

	@Override
	protected void onMatch(char encodedChar)
	{
		altBuffer.append(encodedChar);
	}

	@Override
	boolean readNext()
	{
		swapBuffers();
		return super.readNext();
	}

	/**
	 * Splits the tail of the current node into its own node after it. For example, with textStart
	 * 5 and 2 characters in buffer after the swap, startIndex is 3; with node text of length 10,
	 * it extracts 7 characters from index 3.
	 */
	void advance()
	{
		RunContainer node = currentNode;
		if (node == null)
			return;

		flush(node.getRunProps());
		swapBuffers();
		int startIndex = textStart - bufferText().length();
		int length = currentNode.getText().length() - startIndex;

		if (length > 0)
			adjustDepth(currentNode.extractRange(startIndex, length, true));
		clearBuffer();
	}

	void suppress()
	{
		suppressed = true;
	}

	void resume()
	{
		suppressed = false;
	}

	/**
	 * Only the nodes recorded while not suppressed are removed.
	 */
	void removeCollected()
	{
		for (TextNode node : (ArrayList<TextNode>) nodes)
			node.remove();
	}
}
