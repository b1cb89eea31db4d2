/*
 * Decodes a buffer into a method call, and dispatches a call together with its result callback.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MethodCallDecoder {
    MethodCallData decodeMethodCall(ByteBuffer buffer);

    void dispatch(MethodCallData methodCall, ResultCallback callback);
}
