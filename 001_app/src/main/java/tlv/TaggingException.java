package tlv;

/**
 * Thrown when a tagged element can't be encoded.
 */
public class TaggingException extends Exception {

    public TaggingException(String message) {
        super(message);
    }
}
