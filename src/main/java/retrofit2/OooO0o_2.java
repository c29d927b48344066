/*
 * Abstract class without fields or methods; instantiation requires a concrete subclass.
 */
package retrofit2;

public abstract class OooO0o_2 {
}
