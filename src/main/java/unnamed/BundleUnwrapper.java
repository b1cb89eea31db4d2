/*
 * Turns a TaskResult into its unwrapped value, failing with IOException.
 */
package unnamed;

import java.io.IOException;

public interface BundleUnwrapper {
    Object unwrapBundle(TaskResult result) throws IOException;
}
