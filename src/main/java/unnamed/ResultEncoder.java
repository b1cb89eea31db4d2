/*
 * A contract for turning call results and errors into ByteBuffer envelopes and for reading an
 * envelope back.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ResultEncoder {
    ByteBuffer encodeSuccess(String id, String responseJson, Object body);

    ByteBuffer encodeError(String errorCode, String errorMessage);

    Object decodeEnvelope(ByteBuffer buffer);
}
