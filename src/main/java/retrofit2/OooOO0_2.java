/*
 * Empty abstract class offering no state or behavior to its subclasses.
 */
package retrofit2;

public abstract class OooOO0_2 {
}
