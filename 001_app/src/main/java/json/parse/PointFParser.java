/*
 * Reads a PointF from the reader's next JSON value and picks the method from the token it peeks.
 * Arrays and objects go to DefaultEnvStore.parseObject, a run of numbers is read directly, and any
 * other token is rejected.
 */
package json.parse;

import android.graphics.PointF;

import java.io.IOException;

import jsonreader.JsonReader2;

public final class PointFParser implements ValueParser {

    public static final PointFParser INSTANCE = new PointFParser();

    @Override
    public final Object parse(JsonReader2 reader, float scale) throws IOException {
        JsonReader2.JsonToken2 previous = reader.peek();
        PointF point;
        if (previous == JsonReader2.JsonToken2.BEGIN_ARRAY) {
            point = DefaultEnvStore.parseObject(reader, scale);
        } else if (previous == JsonReader2.JsonToken2.BEGIN_OBJECT) {
            point = DefaultEnvStore.parseObject(reader, scale);
        } else if (previous == JsonReader2.JsonToken2.NUMBER) {
            // A bare number pair: read x and y, then skip any remaining values
            point = new PointF(((float) reader.nextDouble()) * scale, ((float) reader.nextDouble()) * scale);
            // Only the first two numbers become x and y. The rest are consumed so the reader ends
            // past them: values 3, 4, 5 at scale 2 give (6, 8), and the 5 is skipped.
            while (reader.hasNext()) {
                reader.skipValue();
            }
        } else {
            // Any other token, such as a string or null, stops parsing with an
            // IllegalArgumentException that names the token.
            throw new IllegalArgumentException("Cannot convert json to point. Next token is " + previous);
        }

        return point;
    }
}
