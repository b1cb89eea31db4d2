/*
 * Two-way conversion between a message object and its ByteBuffer form.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteBufferCodec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
