/*
 * Callback that, when invoked, writes its mode into the given object's k field, and also sets that
 * object's u flag when mode is 1. The four-argument constructor keeps only mode and ignores its
 * other arguments. invoke casts its argument to i_2, so any other type fails with
 * ClassCastException.
 */
package app.hud;

import android.view.View;

import k1.q_2;
import k1.t1_2;

import k2.l0_2;

import u2.a_2;
import u2.i_2;

import d1.c_2;

import n2.h_2;

public final class PaddingListener implements q_2, h_2 {
    public final int mode;

    public PaddingListener(int mode) {
        this.mode = mode;
    }

    @Override // n2.h_2
    public final void invoke(Object obj) {
        i_2 target = (i_2) obj;
        target.getClass();
        int mode = this.mode;
        if (mode == 1) {
            target.u = true;
        }
        target.k = mode;
    }

    public PaddingListener(a_2 source, int mode, l0_2 first, l0_2 second) {
        this.mode = mode;
    }
}
