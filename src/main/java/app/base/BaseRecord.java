/*
 * Empty abstract base type; it cannot be instantiated, only subclassed.
 */
package app.base;

public abstract class BaseRecord {
}
