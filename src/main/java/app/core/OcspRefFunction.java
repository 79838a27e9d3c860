package app.core;

import java.util.function.Function;

import org.etsi.uri.x01903.v13.impl.OCSPRefsTypeImpl;

/**
 * Lets an OCSP refs element be passed around as a Function over Integer indices, with the mode
 * fixed when it is built.
 */
public final class OcspRefFunction implements Function {
    public final int mode;
    public final OCSPRefsTypeImpl refs;

    public OcspRefFunction(OCSPRefsTypeImpl oCSPRefsTypeImpl, int i) {
        this.mode = i;
        this.refs = oCSPRefsTypeImpl;
    }

    // Mode 0 reads the OCSP ref at the given index, any other mode inserts a new one there.
    @Override
    public final Object apply(Object obj) {
        int i = this.mode;
        Object obj2 = this.refs;
        switch (i) {
            case 0:
                // The argument must be an Integer, or the cast throws ClassCastException.
                return ((OCSPRefsTypeImpl) obj2).getOCSPRefArray(((Integer) obj).intValue());
            default:
                return ((OCSPRefsTypeImpl) obj2).insertNewOCSPRef(((Integer) obj).intValue());
        }
    }
}
