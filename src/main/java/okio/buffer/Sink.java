/*
 * Destination that consumes bytes from a Buffer, with flushing, closing and a Timeout.
 */
package okio.buffer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
  void write(Buffer source, long byteCount);

  @Override void flush() throws IOException;

  Timeout timeout();

  @Override void close();
}
