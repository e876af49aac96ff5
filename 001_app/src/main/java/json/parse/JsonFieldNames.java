/*
 * Holds one shared JsonOptions instance, built once from three field names.
 */
package json.parse;

import jsonreader.JsonReader2;

public final class JsonFieldNames {
  public static final JsonReader2.JsonOptions OPTION_NAMES = JsonReader2.JsonOptions.of("nm", "mm", "hd");
}
