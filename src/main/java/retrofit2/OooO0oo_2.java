/*
 * Declares an empty abstract class; subclasses gain only this type identity.
 */
package retrofit2;

public abstract class OooO0oo_2 {
}
