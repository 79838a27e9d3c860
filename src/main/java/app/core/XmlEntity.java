/*
 * Marker type that extends XmlObject without adding any members.
 */
package app.core;

import org.apache.xmlbeans.XmlObject;

public interface XmlEntity extends XmlObject {
}
