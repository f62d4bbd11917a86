/*
 * Writes a request or response body to the connection's sink as chunks, each framed by a size
 * line, CRLF, the bytes and another CRLF, and ends it with a zero-length chunk on close. Writes
 * after close throw, while flush and a repeated close do nothing.
 */
package lanvatro;

import lanvatro.g_2;

import qf.i_2;
import qf.s_2;
import qf.w_2;

public final class ChunkedSink implements s_2 {
   public boolean closed;
   public final g_2 connection;
   public final i_2 timeout;

   public ChunkedSink(g_2 connection) {
      this.connection = connection;
      this.timeout = new i_2(connection.d.f());
   }

   @Override
   public final synchronized void close() {
      if (this.closed) {
         return;
      }

      this.closed = true;
      // Terminating zero-length chunk.
      this.connection.d.B("0\r\n\r\n");
      // Detaches the timeout and clears the previous delegate.
      i_2 forwarding = this.timeout;
      w_2 delegate = forwarding.e;
      forwarding.e = w_2.d;
      delegate.a();
      delegate.b();
      this.connection.e = 3;
   }

   @Override
   public final w_2 f() {
      return this.timeout;
   }

   @Override
   public final synchronized void flush() {
      if (this.closed) {
         return;
      }

      this.connection.d.flush();
   }

   @Override
   public final void z(long byteCount, qf.e_2 source) {
      qf.f_2 sink = this.connection.d;
      if (this.closed) {
         throw new IllegalStateException("closed");
      } else {
         // A zero-byte write is skipped, because an empty chunk would be read as the end of the
         // body.
         if (byteCount == 0L) {
            return;
         }

         sink.G(byteCount);
         sink.B("\r\n");
         sink.z(byteCount, source);
         sink.B("\r\n");
      }
   }
}
