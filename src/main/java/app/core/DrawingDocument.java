/*
 * XMLBeans document interface whose factory and schema type come from the POI OOXML type system,
 * resolved by its named type handle.
 */
package app.core;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.schema.DocumentFactory;

public interface DrawingDocument extends XmlObject {
    DocumentFactory factory = new DocumentFactory<>(TypeSystemHolder.typeSystem, "drawing324ddoctype");
    /**
     * Taken from the factory above, so both share one type-system lookup.
     */
    SchemaType documentType = DrawingDocument.factory.getType();
}
