/*
 * Keeps a fixed source and start time; each invoke creates a fresh copy bound to the given value
 * and runs it at once. invokeSuspend first passes its result to kd.a_2.f, then hands the source
 * and start time to the bound value and returns the shared unit object.
 */
package belnolin;

import kd.x_2;

import od.c_2;

import qd.i_2;

import x1.b_2;
import x1.e_2;

import yd.p_2;

public final class CollectLambda extends i_2 implements p_2 {
   public Object collector;
   public final e_2 source;
   public final Long startTime;

   public CollectLambda(e_2 source, Long startTime, c_2 continuation) {
      super(2, continuation);
      this.source = source;
      this.startTime = startTime;
   }

   @Override
   public final c_2 create(Object value, c_2 continuation) {
      CollectLambda lambda = new CollectLambda(this.source, this.startTime, continuation);
      lambda.collector = value;
      return lambda;
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      // A new instance per call keeps each bound value out of this shared object.
      value = this.create((b_2)value, (c_2)continuation);
      x_2 unit = x_2.a;
      ((CollectLambda)value).invokeSuspend(unit);
      return unit;
   }

   // Hands the source and the start time to the collector.
   @Override
   public final Object invokeSuspend(Object result) {
      kd.a_2.f(result);
      ((b_2)this.collector).d(this.source, this.startTime);
      return x_2.a;
   }
}
