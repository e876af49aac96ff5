/*
 * Adapts DefaultEnvStore.parseObject to the ValueParser interface through one shared instance,
 * passing the reader and scale straight through.
 */
package json.parse;

import java.io.IOException;

import jsonreader.JsonReader2;

public final class ObjectValueParser implements ValueParser {

  public static final ObjectValueParser INSTANCE = new ObjectValueParser();

  @Override public final Object parse(JsonReader2 reader, float scale) throws IOException {
    return DefaultEnvStore.parseObject(reader, scale);
  }
}
