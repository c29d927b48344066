package app.lists;

/**
 * Marker interface for list-like types (EnumIndex).
 */
public interface ListBase {
}
