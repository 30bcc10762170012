package pdf;

/**
 * A named entry holding content and two StyleKeys, linked into a chain through next.
 */
public final class ElementId {
//~ Instance variables ---------------------------------------------------

    private SourceInfo content;
    private final String name;
    private StyleKey firstNet;
    private StyleKey secondNet;
    private ElementId next;
    private boolean closed;
    private ElementId undefinedNet;

//~ Constructors ---------------------------------------------------------

    ElementId(String name,
             SourceInfo content,
             boolean closed,
             StyleKey firstNet,
             StyleKey secondNet) {
      this.name=name;
      this.content=content;
      this.closed=closed;
      this.firstNet=firstNet;
      this.secondNet=secondNet;
    }
//~ Methods --------------------------------------------------------------

    public StyleKey getFirstNet() {
        return firstNet;
    }

    public void setContentOnce(SourceInfo content) {
        // Content may be set only once. An instance built with closed true rejects every call.
        if (closed) {
            throw new IllegalStateException(Messages.CONTENT_ALREADY_SET);
        }
        closed=true;

        this.content=content;
    }

    protected void setUndefinedNet(ElementId undefinedNet) {
        // The undefined net may be assigned only once. A second call throws even when given the
        // same value.
        if (this.undefinedNet!=null)
         {
            throw new IllegalStateException("ElementId '"+this+"' already had net undefined set ('" +
                    this.undefinedNet+"')");
         }

        this.undefinedNet=undefinedNet;
    }


    /**
     * Compares length chars of buf, starting at offset, with name. buf must reach index
     * offset+length-1, and the length test runs first, so no read goes past the name.
     */
    public boolean matchesAt(char[] buf, int offset, int length) {
        if (name.length() != length) {
            return false;
        }
        if (buf[offset] != name.charAt(0)) {
            return false;
        }
        int end = offset + length, j = offset, l = 1;
        while (++j < end) {
            if (buf[j] != name.charAt(l++)) {
                return false;
            }
        }
        return true;
    }


    public SourceInfo getContent() {
        return content;
    }

    protected void setNext(ElementId next) {
        this.next=next;
    }


    public boolean isClosed() {
        return closed;
    }

    public StyleKey getSecondNet() {
        return secondNet;
    }

    public ElementId getUndefinedNet() {
        return undefinedNet;
    }

    public ElementId getNext() {
        return next;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
      return name;
    }
}
