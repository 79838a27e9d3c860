/*
 * Marker interface for XMLBeans objects, adding no members to XmlObject.
 */
package app.core;

import org.apache.xmlbeans.XmlObject;

public interface XmlDocumentObject extends XmlObject {}
