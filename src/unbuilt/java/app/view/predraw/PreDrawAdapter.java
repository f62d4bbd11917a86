/*
 * Pre-draw listener that forwards to one of two static handlers chosen by type. Type 0 goes to
 * OnPreDrawListeners.a and any other value to vw2.a, each given the target. The handler's boolean
 * result decides whether the pending draw proceeds.
 */
package app.view.predraw;

import android.view.ViewTreeObserver;

import com.yandex.div.core.view.OnPreDrawListeners;

import yads.vw2;

public final class PreDrawAdapter implements ViewTreeObserver.OnPreDrawListener {
    public final int type;
    /**
     * Must match type: a yd.a_2 for 0, a vw2 otherwise, or the cast in onPreDraw throws
     * ClassCastException.
     */
    public final Object target;

    public PreDrawAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        switch (this.type) {
            case 0:
                return OnPreDrawListeners.a((yd.a_2) this.target);
            default:
                return vw2.a((vw2) this.target);
        }
    }
}
