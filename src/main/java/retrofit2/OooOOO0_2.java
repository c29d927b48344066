/*
 * Declares an empty abstract superclass that cannot be created directly.
 */
package retrofit2;

public abstract class OooOOO0_2 {
}
