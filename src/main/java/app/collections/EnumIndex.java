/*
 * Combines raw List with ListBase into one type adding no members.
 */
package app.collections;

import java.util.List;

public interface EnumIndex extends List, app.lists.ListBase {
}
