/*
 * Abstract CollectionSizes subtype that adds no members of its own.
 */
package app.core;

public abstract class InsetsBase extends CollectionSizes {
}
