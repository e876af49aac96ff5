package app.tagging;

/**
 * Kind of a major type 7 element.
 */
public enum ItemKind {
    SIMPLE_VALUE
}
