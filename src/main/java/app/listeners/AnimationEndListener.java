/*
 * Hides the main activity's transition view when an animation ends. Kind 0 also makes the target
 * view visible, so the swap happens only after the animation has finished. Any other kind only
 * hides the transition view. Start and repeat events are ignored.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final MainActivity activity;
    public final int kind;

    public AnimationEndListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                activity.transitionView.setVisibility(View.GONE);
                activity.targetView.setVisibility(View.VISIBLE);
                break;
            default:
                this.activity.transitionView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
