/*
 * Empty abstract type, usable only as a superclass with no inherited behavior.
 */
package retrofit2;

public abstract class OooO0oO_2 {
}
