/*
 * Declares a single accessor that returns a raw HashSet of entries.
 */
package app.device3;

import java.util.HashSet;

public interface HashSetSource {
    HashSet getEntries();
}
