/*
 * Memberless abstract class; code can only instantiate it through a subclass.
 */
package retrofit2;

public abstract class OooOO0O_2 {
}
