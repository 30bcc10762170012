package pdf;

/**
 * One property of a property set section: its id, its name (null for the ids that the section's
 * format defines, such as 2 for the title), and its value.
 */
public class PropertyEntry {
    public int id;
    public String name;
    public Object value;

    public PropertyEntry(int id, String name, Object value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }
}
