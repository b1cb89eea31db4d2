/*
 * Passes each write of a byte range straight to the wrapped OutputStream, so CodedOutput can flush
 * into any stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** Where CodedOutput flushes its buffer. */
public class OutputSink {
    final OutputStream out;

    public OutputSink(OutputStream out) {
        this.out = out;
    }

    public void write(byte[] bytes, int off, int len) throws IOException {
        out.write(bytes, off, len);
    }
}
