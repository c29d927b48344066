/*
 * Abstract class with no members; it exists only as a type.
 */
package retrofit2;

public abstract class OooOO0o_2 {
}
