/*
 * Describes a style by a start color, an end color and an index, and shares equal instances.
 * intern looks a style up in its owner's styles table by a key built from those three fields.
 * Setters go through checkModifiable, and instances without an owner are never stored. EMPTY is
 * the ownerless transparent-black style with index 0.
 */
package app.rtf;

import pdf.ArgbColor;

final class InternedStyle extends KeyedEntry {
    private int index = 0;
    static InternedStyle EMPTY;
    private ArgbColor start = ArgbColor.TransparentBlack;
    private ArgbColor end = ArgbColor.TransparentBlack;

    InternedStyle(InternTables owner, boolean intern) {
        super(owner);
        if (intern) {
            this.hashCode();
        }
    }

    private static InternedStyle create(InternTables owner, ArgbColor start, ArgbColor end, int index) {
        InternedStyle inst = new InternedStyle(owner, false);
        inst.setStart(start);
        inst.setEnd(end);
        inst.setIndex(index);
        return InternedStyle.intern(inst);
    }

    // reuses an equal style already registered with the owner
    static InternedStyle intern(InternedStyle inst) {
        InternedStyle existing;
        // A null input becomes a fresh instance with no owner, which the next check returns at
        // once.
        if (inst == null) {
            inst = new InternedStyle(null, true);
        }
        if (inst.owner == null) {
            return inst;
        }
        if (inst.isValid()) {
            return inst;
        }
        // The first style stored under a key becomes the shared one; a later equal style gets that
        // stored instance back, and the passed one is dropped.
        if ((existing = (InternedStyle)inst.owner.styles.get(inst.getKey())) == null) {
            inst.owner.styles.put(inst.getKey(), inst);
            return inst;
        }
        return existing;
    }

    /**
     * The copy keeps the template's owner but is neither looked up nor stored; pass it to intern
     * to share it.
     */
    static InternedStyle copy(InternedStyle template) {
        if (template == null) {
            return new InternedStyle(null, true);
        }
        InternedStyle inst = new InternedStyle(template.owner, false);
        inst.setStart(template.getStart());
        inst.setEnd(template.getEnd());
        inst.setIndex(template.getIndex());
        return inst;
    }

    @Override
    ValueList getKey() {
        // Built on first use from the current fields; the setters here do not clear it.
        if (super.getKey() == null) {
            super.setKey(new ValueList(this.getStart(), this.getEnd(), this.getIndex()));
        }
        return super.getKey();
    }

    void setIndex(int index) {
        this.checkModifiable();
        this.index = index;
    }

    void setStart(ArgbColor start) {
        this.checkModifiable();
        this.start = start;
    }

    void setEnd(ArgbColor end) {
        this.checkModifiable();
        this.end = end;
    }

    int getIndex() {
        return this.index;
    }

    ArgbColor getStart() {
        return this.start;
    }

    ArgbColor getEnd() {
        return this.end;
    }

    /**
     * Only the index and the end color are checked; the start color may be anything.
     */
    boolean isDefault() {
        return (this.getIndex() == 0 || this.getIndex() == 65535) && this.getEnd().isTransparent();
    }

    static {
        ArgbColor empty = ArgbColor.TransparentBlack;
        EMPTY = InternedStyle.create(null, empty, empty, 0);
        EMPTY.hashCode();
    }
}
