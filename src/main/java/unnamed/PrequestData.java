/*
 * An empty abstract base; PrequestDataImpl extends it with an external context.
 */
package unnamed;

public abstract class PrequestData {
}
