/*
 * Splits a stream of Attribute2 tokens into runs of word characters, whitespace and other
 * characters, returning one run boundary per readNext call. advance moves through each text token
 * one position at a time and skips everything while depth, kept by adjustDepth, is above zero.
 * readNext classifies each character it reaches and returns when the class ends the current run or
 * an end marker (type 8) arrives, calling process for each stop and onCharacter or onMatch for
 * each character.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.IteratorCursor;
import pdf.TextUtil;

abstract class AbstractLexer
{

	private Attribute2 token;
	private int depth;
	/**
	 * Class of the run being read: 0 before any character, 1 to 3 as returned by classify, 4 when
	 * an end marker opens the run.
	 */
	private int State;
	private int charClass;
	private boolean atEnd;
	/**
	 * Index into the current text token; it may equal the text length, which advance treats as
	 * used up.
	 */
	private int pos;
	private IteratorCursor iterator;
	private ParagraphElement group;

	protected AbstractLexer(Iterable tokens, ParagraphElement parent)
	{
		State = 0;
		iterator = new IteratorCursor(tokens.iterator());
		group = parent;
	}

	private void adjustDepth(Attribute2 token)
	{
		int newDepth = depth;
		switch (token.getNodeType())
		{
		case 16:
			newDepth++;
			break;
		case 17:
			newDepth--;
			break;
		case 18:
			// An enabled type-18 token leaves depth unchanged; only a disabled one lowers it.
			if (!((ToggleElement) token).isEnabled())
			{
				newDepth--;
				break;
			}
			// fall through
		default:
			return;
		}
		depth = newDepth;
	}

	// 1: part of a word, 2: whitespace, 3: anything else
	private static int classify(char c)
	{
		if (c == '.' || c == ',' || c == '-' || c == '\036' || c == '\240')
		{
			return 1;
		}
		if (Character.isLetterOrDigit(c))
		{
			return 1;
		}
		if (TextUtil.isWhitespace(c))
		{
			return 2;
		} else
		{
			return 3;
		}
	}

	private boolean advance()
	{
		do
		{
			TextNode text = ColorModels.tryCast(token, TextNode.class);
			boolean hasMore = (text != null) && pos < text.getText().length();
			if (hasMore)
			{
				pos++;
			} else
			{
				if (!iterator.advance())
				{
					atEnd = true;
					return false;
				}
				token = (Attribute2) iterator.getCurrent();
				pos = 0;
				adjustDepth(token);
			}
		} while (!shouldStop());
		return true;
	}

	/**
	 * State 3 breaks on every character, so each class-3 character forms its own run; states 0 and
	 * 4 never break.
	 */
	private boolean isBreakState()
	{
		switch (State)
		{
		case 0:
		case 4:
			return false;

		case 1:
			return charClass != 1;

		case 2:
			return charClass != 2;

		case 3:
			return true;

		default:
			throw new IllegalArgumentException();
		}
	}

	protected void onCharacter(char c)
	{
	}

	private boolean shouldStop()
	{
		if (isNested())
		{
			return false;
		}
		switch (token.getNodeType())
		{
		case 8:
			return true;

		case 15:
			return pos < token.getText().length();
		}
		return false;
	}

	private boolean isNested()
	{
		return depth > 0;
	}

	boolean isText()
	{
		return token.getNodeType() == 15;
	}

	protected abstract void process();

	protected void onMatch(char c)
	{
	}

	protected int getPosition()
	{
		return pos;
	}

	boolean isEndMarker()
	{
		return token.getNodeType() == 8;
	}

	protected Attribute2 getToken()
	{
		return token;
	}

	ParagraphElement getGroup()
	{
		return group;
	}

	boolean hasToken()
	{
		return token != null;
	}

	/**
	 * Example: text "ab c" reads 'a' (State 0 to 1) and 'b', then ' ' breaks and goes to onMatch;
	 * the next call starts with State 2 from that space, and 'c' breaks again.
	 */
	boolean readNext()
	{
		if (atEnd)
		{
			return false;
		}
		if (hasToken())
		{
			if (isEndMarker())
			{
				group = (ParagraphElement) token;
			}
			// The class of the character that ended the last run becomes this run's state.
			State = charClass;
		}
		do
		{
			if (!advance())
			{
				break;
			}
			process();
			switch (token.getNodeType())
			{
			case 8:
				// An end marker at the very start opens its own run as State 4; otherwise it ends
				// the current run and charClass 4 becomes the next run's state.
				if (State == 0)
				{
					State = 4;
				} else
				{
					charClass = 4;
				}
				return true;

			case 15:
				char c = ((TextNode) token).getText().charAt(pos);
				charClass = classify(c);
				if (isBreakState())
				{
					onMatch(c);
					return true;
				}
				State = charClass;
				onCharacter(c);
				break;

			default:
				throw new IllegalArgumentException();
			}
		} while (true);
		return hasToken();
	}
}
