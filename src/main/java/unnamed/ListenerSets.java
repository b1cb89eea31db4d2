/*
 * Groups two empty hash sets, pending and finished, with the ListenerHost that owns them, fixed at
 * construction.
 */
package unnamed;

import java.util.HashSet;

public final class ListenerSets {
    public final HashSet pending;
    public final HashSet finished;
    public final ListenerHost owner;

    public ListenerSets(ListenerHost host) {
        this.pending = new HashSet();
        this.finished = new HashSet();
        this.owner = host;
    }
}
