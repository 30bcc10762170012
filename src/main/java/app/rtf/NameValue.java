/*
 * Holds one name; the one-argument constructor and setName pass it to StringUtil.requireNonNull
 * before storing it.
 */
package app.rtf;

import pdf.StringUtil;

class NameValue {

    private String name;

    NameValue() {
    }

    NameValue(String name) {

        StringUtil.requireNonNull(name, "name");
        this.name = name;


    }

    String getName() {
        return name;
    }

    void setName(String name) {
        StringUtil.requireNonNull(name, "value");
        this.name = name;
    }
}
