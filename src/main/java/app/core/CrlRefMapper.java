/*
 * Function over integer indices into a CRLRefsTypeImpl. Kind 0 fetches the CRL reference at that
 * index, and any other kind inserts a new one there and returns it.
 */
package app.core;

import java.util.function.Function;

import org.etsi.uri.x01903.v13.impl.CRLRefsTypeImpl;

public final class CrlRefMapper implements Function {
    public final int kind;
    public final CRLRefsTypeImpl impl;

    public CrlRefMapper(CRLRefsTypeImpl cRLRefsTypeImpl, int i) {
        this.kind = i;
        this.impl = cRLRefsTypeImpl;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        // The input must be an Integer: a null input fails on unboxing and any other type fails
        // the cast.
        int intValue = ((Integer) obj).intValue();
        switch (i) {
            case 0:
                return this.impl.getCRLRefArray(intValue);
            default:
                return this.impl.insertNewCRLRef(intValue);
        }
    }
}
