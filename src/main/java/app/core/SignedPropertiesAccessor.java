/*
 * Maps an integer position to one operation on a signed data object properties XML bean, picking
 * the getter or insert call by the selector fixed at construction. One class can thus serve as
 * several index-based accessors passed around as a Function.
 */
package app.core;

import java.util.function.Function;

import org.etsi.uri.x01903.v13.impl.SignedDataObjectPropertiesTypeImpl;

public final class SignedPropertiesAccessor implements Function {
    public final int index;
    public final SignedDataObjectPropertiesTypeImpl properties;


    public SignedPropertiesAccessor(SignedDataObjectPropertiesTypeImpl properties, int index) {
        this.index = index;
        this.properties = properties;
    }

    @Override
    public final Object apply(Object obj) {
        int inputIndex = this.index;
        // The input must be an Integer: null fails unboxing and any other type fails the cast.
        int count = (Integer) obj;
        switch (inputIndex) {
            case 0:
                return this.properties.getIndividualDataObjectsTimeStampArray(count);
            case 1:
                return this.properties.getDataObjectFormatArray(count);
            case 2:
                return this.properties.insertNewDataObjectFormat(count);
            case 3:
                return this.properties.getAllDataObjectsTimeStampArray(count);
            case 4:
                return this.properties.insertNewAllDataObjectsTimeStamp(count);
            case 5:
                return this.properties.insertNewIndividualDataObjectsTimeStamp(count);
            case 6:
                return this.properties.getCommitmentTypeIndicationArray(count);
        }
        // Selector 7, and any value outside 0 to 6, inserts a new commitment type indication.
        return this.properties.insertNewCommitmentTypeIndication(count);
    }
}
