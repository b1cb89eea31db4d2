/*
 * A PrequestData that holds one ExternalPRequestContext, set at construction and never reassigned.
 */
package unnamed;

public final class PrequestDataImpl extends PrequestData {
    public final ExternalPRequestContext externalContext;

    public PrequestDataImpl(ExternalPRequestContext externalContext) {
        this.externalContext = externalContext;
    }
}
