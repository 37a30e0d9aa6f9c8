/*
 * Source of bytes read into a Buffer, with a Timeout and closing.
 */
package okio.buffer;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();

  @Override void close() throws IOException;
}
