/*
 * Value type holding one nullable product id; equality, hashing and the text form depend only on
 * that id.
 */
package unnamed;

public final class ExternalPRequestContext extends RequestContextBase {
    public final Integer originAssociatedProductId;

    public ExternalPRequestContext(Integer productId) {
        this.originAssociatedProductId = productId;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof RequestContextBase) {
            RequestContextBase otherContext = (RequestContextBase) other;
            Integer thisId = this.originAssociatedProductId;
            Integer otherId = ((ExternalPRequestContext) otherContext).originAssociatedProductId;
            // Two null ids count as equal; otherwise Integer.equals compares the numeric values.
            return thisId == null ? otherId == null : thisId.equals(otherId);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer id = this.originAssociatedProductId;
        // A null id hashes as 0 ^ 1000003 = 1000003; for example, id 5 gives 5 ^ 1000003 =
        // 1000006.
        return ((id == null ? 0 : id.hashCode()) ^ 1000003);
    }

    @Override
    public final String toString() {
        return "ExternalPRequestContext{originAssociatedProductId=" + this.originAssociatedProductId + "}";
    }
}
