/*
 * Empty abstract class; with no members, subclasses inherit only its type.
 */
package retrofit2;

public abstract class OooO00o_2 {
}
