/*
 * A plain ArrayList of strings with no added behavior.
 */
package unnamed;

import java.util.ArrayList;

public final class ProtoStringList extends ArrayList<String> {
}
