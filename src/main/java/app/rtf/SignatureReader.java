package app.rtf;

import java.util.ArrayList;

import pdf.NamedItemList;
import pdf.OpcPackage;
import pdf.PackagePart;

/**
 * Collects the digital signatures of a package. A package is signed when it has a relationship of
 * the digital-signature origin type (the one PackagePart.hasDocumentRelationship looks for); each
 * part that holds an XML signature is then one signature, kept in package order.
 */
class SignatureReader {
    static final String ORIGIN_RELATIONSHIP = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin";
    static final String SIGNATURE_CONTENT_TYPE = "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";


    /**
     * Adds every signature part of the package to signatures. Nothing is added for a package
     * without a signature origin.
     */
    static void read(NamedItemList parts, OpcPackage opcPackage, ArrayList signatures) {
        // The null source asks for a package-level relationship.
        if (opcPackage.getRelatedPart((PackagePart) null, ORIGIN_RELATIONSHIP) == null) {
            return;
        }
        for (Object item : parts) {
            PackagePart part = (PackagePart) item;
            if (SIGNATURE_CONTENT_TYPE.equals(part.getContentType())) {
                signatures.add(part);
            }
        }
    }
}
