package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.FontInfo;
import pdf.FontInfo2;
import pdf.ListUtils;

class TextRunWriter implements ElementVisitor {
	private ArrayList entries = new ArrayList();
	private ArrayList segments = new ArrayList();
	private int currentIndex;
	private StyleBuilder fontResolver;
	private TextRunEmitter encoder = new TextRunEmitter(this);
	private SavedFormatState options;
	private boolean useSymbolFont;
	private int previousMode;

	private class TextEntry {
        String value;
        int size;
        boolean flag;
        String name;
        int id;

        TextEntry(int id, String name, int size, String value, boolean flag) {
            this.id = id;
            this.name = name;
            this.size = size;
            this.value = value;
            this.flag = flag;
        }
    }

	private class SegmentIterator {
        private String text;
        private SavedFormatState options;
        private StyleBuilder fontResolver;
        private int start;
        private int end;
        private boolean inSymbolRun;
        private int styleIndex;

        SegmentIterator(String text, SavedFormatState options, int styleIndex, StyleBuilder fontResolver) {
            this.text = text;
            this.options = options;
            this.fontResolver = fontResolver;
            this.styleIndex = styleIndex;
            reset();
        }

        private boolean hasGlyph(char ch) {
            FontInfo font = options.getSlot(styleIndex);
            if (font == null) {
                font = fontResolver.createFontSpec(options, styleIndex);
                options.setSlot(styleIndex, font);
            }
            return (font != null) && font.getEncoding().findGlyph(ch) == null;
        }

        boolean isLatinRun() {
            return !inSymbolRun;
        }

        int getEnd() {
            return end;
        }

        int getStart() {
            return start;
        }

        // advances to the next run of characters that all share the same glyph lookup result
        public boolean findNextRun() {
            start = end;
            if (start >= text.length()) {
                return false;
            }
            while (true) {
                if (end < text.length() && hasGlyph(text.charAt(end)) == inSymbolRun) {
                    end++;
                } else {
                    inSymbolRun ^= true;
                    if (end != start) {
                        return true;
                    }
                    end++;
                }
            }
        }

        public void reset() {
            start = 0;
            end = 0;
        }
    }

	@Override
	public void visitField(TextProperties3 props, String text, int size) {
		if (text.length() <= 0) {
			return;
		}
		SavedFormatState options = this.options;
		char ch = text.charAt(0);
		int entryId;
		boolean isFoundation = false;
		switch (ch) {
        case 2:
        case 5:
            entryId = 9217;
            isFoundation = false;
            break;
        case 13:
            entryId = 21537;
            isFoundation = false;
            break;
        case 32:
            entryId = 10754;
            isFoundation = options.hidden;
            if (text.length() <= 1 || !needsSymbolFont(size)) {
                break;
            }
            for (int i = 0; i < text.length(); i++) {
                addEntry(10754, FieldTags.FIELD, size, options, isFoundation, (String) null);
            }
            return;
        case 8194:
            entryId = 10769;
            isFoundation = false;
            break;
        case 8195:
            entryId = 10768;
            isFoundation = false;
            break;
        case 8197:
            entryId = 10770;
            isFoundation = false;
            break;
        case 8211:
            entryId = 11285;
            isFoundation = false;
            break;
        case 8212:
            entryId = 11284;
            isFoundation = false;
            break;
        case 8204:
            entryId = 9752;
            isFoundation = false;
            break;
        case 8205:
            entryId = 9753;
            isFoundation = false;
            break;
        case 8206:
        case 8207:
            entryId = 9217;
            isFoundation = false;
            break;
		case 160:
            entryId = 9747;
            isFoundation = false;
            break;
		default:
			SegmentIterator iter = new SegmentIterator(text, options, size, this.fontResolver);
			while (iter.findNextRun()) {
				String run = text.substring(iter.getStart(), iter.getStart() + (iter.getEnd() - iter.getStart()));
				String fontName = iter.isLatinRun() ? "Arial Unicode MS" : null;
				boolean runFlag = Character.isLowerCase(run.charAt(0)) && options.hidden;
				if (run.length() <= 1 || !needsSymbolFont(size)) {
					addEntry(9217, run, size, options, runFlag, fontName);
				} else {
					for (int i = 0; i < run.length(); i++) {
						addEntry(9217, Character.toString(run.charAt(i)), size, options, runFlag, fontName);
					}
				}
			}
			return;
		}
		addEntry(entryId, text, size, options, isFoundation, (String) null);
	}

	private boolean needsSymbolFont(int fontIndex) {
		return this.useSymbolFont || FontInfo2.isMicrosoftSansSerif(this.options.formatFont(fontIndex));
	}


	TextRunWriter(String text, SavedFormatState options, StyleBuilder fontResolver) {
		splitSegments(text, options.hidden);
		this.useSymbolFont = options.index != 0;
		this.options = options;
		this.fontResolver = fontResolver;
		Iterator it = this.segments.iterator();
		while (it.hasNext()) {
			String segment = (String) it.next();
			char ch = segment.charAt(0);
			if (ch == '\u0002' || ch == '\u0005' || ch == ' ' || ch == '\u2002' || ch == '\u200e' || ch == '\u200f') {
				visitField(options.source, segment, 3);
			} else {
				this.encoder.writeText(segment, options.source);
			}
		}
		reset();
	}

	private void addEntry(int id, String name, int size, SavedFormatState options, boolean isFoundation, String value) {
		if (value == null) {
			value = options.formatFont(size);
		}
		ListUtils.append(this.entries, new TextEntry(id, name, size, value, isFoundation));
	}

	private boolean switchMode(int newMode) {
		int i = this.previousMode;
		boolean ok = i == 0 || newMode == i;
		this.previousMode = newMode;
		return ok;
	}

	// splits the text where the character class changes; special characters get their own segments
	private void splitSegments(String text, boolean breakCase) {
		this.segments.clear();
		if (1 >= text.length()) {
			ListUtils.append(this.segments, text);
			return;
		}
		this.previousMode = 0;
		int runLength = 0;
		for (int pos = 0; pos < text.length(); pos++) {
			// a segment that gets too long is cut regardless of its content
			if (++runLength < 16382) {
				char ch = text.charAt(pos);
				if (ch == '\u0002' || ch == '\u0005' || ch == '\u00a0' || ch == '\u2005' || ch == '\u2002' || ch == '\u2003' || ch == '\u2013' || ch == '\u2014'
						|| ch == '\u001e' || ch == '\u001f' || ch == '\u200c' || ch == '\u200d' || ch == '\u200e' || ch == '\u200f') {
					switchMode(3);
					if (pos == 0) {
						continue;
					}
				} else if (ch == ' ') {
					if (switchMode(2)) {
						continue;
					}
				} else if (switchMode(1) && !(breakCase && pos > 0 && Character.isLowerCase(text.charAt(pos - 1)) != Character.isLowerCase(text.charAt(pos)))) {
					continue;
				}
			}
			ListUtils.append(this.segments, new Integer(pos));
			runLength = 0;
		}
		ListUtils.append(this.segments, new Integer(text.length()));
		int oldEnd = 0;
		for (int i = 0; i < this.segments.size(); i++) {
			int segEnd = ((Integer) this.segments.get(i)).intValue();
			this.segments.set(i, text.substring(oldEnd, (segEnd - oldEnd) + oldEnd));
			oldEnd = segEnd;
		}
	}

	boolean isFlagged() {
		return currentEntry().flag;
	}

	int getId() {
		return currentEntry().id;
	}

	String getValue() {
		return ((TextEntry) current()).value;
	}

	String getName() {
		return currentEntry().name;
	}

	private TextEntry currentEntry() {
		return (TextEntry) current();
	}

	int getSize() {
		return ((TextEntry) current()).size;
	}

	@Override
	public void visitCell(TextProperties3 textProperties) {
		throw new IllegalStateException();
	}

	@Override
	public void visitFrame(TextProperties3 textProperties) {
		addEntry(9238, FieldTags.FRAME, 3, this.options, false, (String) null);
	}

	@Override
	public void visitImage(TextProperties3 textProperties) {
		addEntry(11799, FieldTags.IMAGE, 3, this.options, false, (String) null);
	}

	@Override
	public void visitLink(TextProperties3 textProperties) {
		addEntry(12803, FieldTags.LINK, 3, this.options, false, (String) null);
	}

	@Override
	public void visitNote(TextProperties3 textProperties) {
		addEntry(9747, FieldTags.NOTE, 3, this.options, false, (String) null);
	}

	@Override
	public void visitParagraph(TextProperties3 textProperties) {
		addEntry(21514, FieldTags.PARAGRAPH, 3, this.options, false, (String) null);
	}

	@Override
	public void visitRow(TextProperties3 textProperties) {
		addEntry(21779, FieldTags.ROW, 3, this.options, false, (String) null);
	}

	@Override
	public void visitTable(TextProperties3 textProperties) {
		addEntry(21788, FieldTags.TABLE, 3, this.options, false, (String) null);
	}

	public Object current() {
		return this.entries.get(this.currentIndex);
	}

	public boolean next() {
		this.currentIndex++;
		return this.currentIndex < this.entries.size();
	}

	public void reset() {
		this.currentIndex = -1;
		this.encoder = null;
	}
}
