package app.codec2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset that data-bus texts are written and read in. */
public final class CharsetHolder {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private CharsetHolder() {
    }
}
