/*
 * Checked exception that wraps the given content in a fixed parse-error message.
 */
package protocol.message;

public final class MessageParseException extends Exception {
  public MessageParseException(String content) {
    super("Error while Parsing Message [" + content + "]");
  }
}
