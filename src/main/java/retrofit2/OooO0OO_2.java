/*
 * Declares a memberless abstract class that cannot be instantiated by itself.
 */
package retrofit2;

public abstract class OooO0OO_2 {
}
