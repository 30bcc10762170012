/*
 * Holds a group, name and value string. The two-argument constructor uses an empty group, and copy
 * returns a field-for-field clone.
 */
package app.rtf;

class StringTriple implements Cloneable {

    private String group, name, value;

    StringTriple(String name, String value){
        this("", name, value);
    }

    StringTriple(String group, String name, String value){
        this.group = group; this.name = name; this.value = value;
    }

    StringTriple copy(){
        return (StringTriple)cloneObject();
    }

    String getGroup(){
        return group;
    }

    String getName(){
        return name;
    }

    String getValue(){
        return value;
    }

    protected Object cloneObject(){
        try{
            return super.clone();
        }catch (java.lang.CloneNotSupportedException ex){
            throw new IllegalStateException(ex);
        }
    }

} // End class
