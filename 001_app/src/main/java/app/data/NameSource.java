/*
 * Supplies a list of name strings together with a count.
 */
package app.data;

import java.util.List;

public interface NameSource {
    List<String> names();
    int count();
}
