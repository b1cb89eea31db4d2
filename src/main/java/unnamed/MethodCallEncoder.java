/*
 * Encodes a method call into a ByteBuffer; MethodChannelWrapper uses it for outgoing calls.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MethodCallEncoder {
    ByteBuffer encodeMethodCall(MethodCallData methodCall);
}
