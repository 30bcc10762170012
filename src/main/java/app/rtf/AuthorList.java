/*
 * Keeps an ordered list of distinct author names, where each name's position is its id; lookups
 * past the end fall back to "Unknown".
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

class AuthorList
{
    private ArrayList authors;
    
    AuthorList(final boolean addDefault) {
        this.authors = new ArrayList();
        if (addDefault) {
            this.getOrAddAuthor("Unknown");
        }
    }
    
    int size() {
        return this.authors.size();
    }
    
    int getOrAddAuthor(final String s) {
        if (s == null) {
            throw new IllegalArgumentException("author");
        }
        // indexOf compares with equals, so a repeated name returns its first index and is not
        // added a second time.
        final int index = this.authors.indexOf(s);
        if (index == -1) {
            return ListUtils.append(this.authors, s);
        }
        return index;
    }
    
    String getAuthor(final int n) {
        if (n >= this.size()) {
            return "Unknown";
        }
        return (String)this.authors.get(n);
    }
}
