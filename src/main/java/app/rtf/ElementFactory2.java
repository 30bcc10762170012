/*
 * Chooses the Field subclass for a field from the index of its begin character, then attaches the
 * begin character, wrapper and toggle to the result.
 */
package app.rtf;

class ElementFactory2
{
    // Creates the field implementation matching the type of the begin character
    static Field create(FieldBeginChar beginChar, WrapperNode wrapper, ToggleElement toggle)
    {
        Field field;

        // Each listed index maps to one subclass; for example, 0x58 yields a HyperlinkFieldNode
        // and 0x1f a DateField.
        switch (beginChar.getIndex())
        {
        case 0x03: field = new CrossReferenceField(); break;
        case 0x04: field = new IndexEntryField(); break;
        case 0x07: field = new IfField(); break;
        case 0x09: field = new TcField(); break;
        case 0x0a: field = new StyleRefField(); break;
        case 0x0c: field = new SequenceField(); break;
        case 0x0d: field = new TocField2(); break;
        case 0x1f: field = new DateField(); break;
        case 0x20: field = new TimeField(); break;
        case 0x22: field = new ExpressionField(); break;
        case 0x25: field = new PageRefField(); break;
        case 0x29: field = new NextRecordNode(); break;
        case 0x2a: field = new NextRecordIfNode(); break;
        case 0x2c: field = new MergeRecordField(); break;
        case 0x33: field = new MacroButtonField(); break;
        case 0x38: field = new SymbolField(); break;
        case 0x39: field = new SymbolCharField(); break;
        case 0x3b: field = new MergeField(); break;
        case 0x40: field = new DocVariableField(); break;
        case 0x44: field = new IncludeTextField(); break;
        case 0x46: field = new FormTextField(); break;
        case 0x48: field = new NoteRefField(); break;
        case 0x4b: field = new MergeSeqField(); break;
        case 0x50: field = new CompareField(); break;
        case 0x55: field = new PropertyNameField(); break;
        case 0x58: field = new HyperlinkFieldNode(); break;
        case 0x5d: field = new AddressBlockField(); break;
        case 0x5e: field = new GreetingLineField(); break;

        // Any index not listed, including gaps such as 0x05, gives a plain Field, so an
        // unrecognised field still gets an object.
        default:
            field = new Field();
            break;
        }

        // Boundaries are set after the switch, so every branch, the default included, receives
        // them the same way.
        field.setBoundaries(beginChar, wrapper, toggle);
        return field;
    }
}
