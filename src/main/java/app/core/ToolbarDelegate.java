package app.core;

/**
 * Written from its one caller, ToolbarWrapper, which implements it and calls no member of it.
 */
public interface ToolbarDelegate {
}
