/*
 * Passes body bytes straight to the connection's sink without framing, after a range check against
 * the source buffer. Closing writes nothing; it only detaches the timeout once and sets the
 * connection's state field. Writes after close throw and flush after close does nothing.
 */
package lanvatro;

import lanvatro.g_2;

import qf.i_2;
import qf.s_2;
import qf.w_2;

public final class FixedLengthSink implements s_2 {
   public boolean closed;
   public final g_2 connection;
   public final i_2 timeout;

   public FixedLengthSink(g_2 connection) {
      this.connection = connection;
      this.timeout = new i_2(connection.d.f());
   }

   /**
    * Unlike the chunked sink, close and flush here are not synchronized.
    */
   @Override
   public final void close() {
      if (this.closed) {
         return;
      }

      this.closed = true;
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
   public final void flush() {
      if (this.closed) {
         return;
      }

      this.connection.d.flush();
   }

   @Override
   public final void z(long byteCount, qf.e_2 source) {
      if (this.closed) {
         throw new IllegalStateException("closed");
      } else {
         // Checks the requested range against the buffer size before writing.
         df.b_2.b(source.c, 0L, byteCount);
         this.connection.d.z(byteCount, source);
      }
   }
}
