/*
 * Holds one shared constant: the standard UTF-8 charset.
 */
package slp.frame;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Charsets {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
