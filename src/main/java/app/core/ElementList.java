/*
 * List subtype that adds no members beyond java.util.List.
 */
package app.core;

import java.util.List;

public interface ElementList extends List {

}
