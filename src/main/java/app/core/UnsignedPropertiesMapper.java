/*
 * Implements java.util.Function over an XMLBeans unsigned-signature-properties bean from the XAdES
 * schema. Each selector from 0 to 24 picks one indexed accessor: either reading the existing
 * element at that index or inserting a new one there. Any other selector inserts an archive
 * timestamp. The selector is fixed at construction, so one instance always performs the same call.
 */
package app.core;

import java.util.function.Function;

import org.etsi.uri.x01903.v13.impl.UnsignedSignaturePropertiesTypeImpl;

// Maps an index to an array element or a newly inserted element, chosen by selector
public final class UnsignedPropertiesMapper implements Function
{
    /**
     * Get and insert codes are not paired by consecutive numbers: 1 reads SigAndRefsTimeStamp and
     * 2 inserts it, 20 reads AttributeCertificateRefs and 21 inserts it, and 22 reads
     * ArchiveTimeStamp while inserting one is the default.
     */
    public final int  selector;
    public final UnsignedSignaturePropertiesTypeImpl properties;
    
    public UnsignedPropertiesMapper(UnsignedSignaturePropertiesTypeImpl bean, int selector)
    {
        this.selector    = selector;
        this.properties  = bean;
    }
    
    /**
     * The argument is cast to Integer and unboxed, so null or a non-Integer throws before any bean
     * access.
     */
    @Override public final Object apply(Object index)
    {
        switch(selector)
        {
            // Get variants return the existing element at the index; insert variants add a new
            // element there, shifting later ones, and return it.
            case 20: return properties.getAttributeCertificateRefsArray((Integer)index);
            case 3:
                return properties.getAttrAuthoritiesCertValuesArray((Integer)index);
            case  2: return properties.insertNewSigAndRefsTimeStamp((Integer)index);
            case  4: return properties.insertNewAttrAuthoritiesCertValues((Integer)index);
            case  5: return properties.getAttributeRevocationValuesArray((Integer)index);
            case  6:
                return properties.insertNewAttributeRevocationValues((Integer)index);
            case  7: return properties.getRevocationValuesArray((Integer)index);
            case  8: return properties.insertNewRevocationValues((Integer)index);
            case  0:
                return properties.getAttributeRevocationRefsArray((Integer)index);
            case  9:
                return properties.insertNewAttributeRevocationRefs((Integer)index);
            case 10:
                return properties.getCompleteCertificateRefsArray((Integer)index);
            case 11:
                return properties.insertNewCompleteCertificateRefs((Integer)index);
            case 12: return properties.getCounterSignatureArray((Integer)index);
            case 13: return properties.insertNewCounterSignature((Integer)index);
            case 14: return properties.getRefsOnlyTimeStampArray((Integer)index);
            case 15:
                return properties.insertNewRefsOnlyTimeStamp((Integer)index);
            case 16: return properties.getCompleteRevocationRefsArray((Integer)index);
            case 17: return properties.insertNewCompleteRevocationRefs((Integer)index);
            case 18: return properties.getCertificateValuesArray((Integer)index);
            case 19: return properties.insertNewCertificateValues((Integer)index);
            case 1:
                return properties.getSigAndRefsTimeStampArray((Integer)index);
            case 21: return properties.insertNewAttributeCertificateRefs((Integer)index);
            case 22: return properties.getArchiveTimeStampArray((Integer)index);
            case 23: return properties.getSignatureTimeStampArray((Integer)index);
            case 24: return properties.insertNewSignatureTimeStamp((Integer)index);
            // Every selector from 0 to 24 has its own case, so only codes outside that range end
            // up inserting an ArchiveTimeStamp here.
            default:
                return properties.insertNewArchiveTimeStamp((Integer)index);
        }
    }
}
