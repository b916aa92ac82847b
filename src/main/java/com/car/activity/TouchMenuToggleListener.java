/*
 * Slides the touch screen's menu in or out on each click of the menu button. It reads and writes
 * TouchActivity's menuView and menuVisible fields directly, so menuView must be non-null by the
 * first click. TouchActivityTest checks the visibility, the animation and the flag after each
 * click.
 */
package com.car.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class TouchMenuToggleListener implements View.OnClickListener {
    /**
     * The listener keeps no state of its own, so the flag on this activity is the only record of
     * which way the next click goes.
     */
    final TouchActivity activity;

    TouchMenuToggleListener(TouchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // menuVisible is true while the menu is shown. Each click
        // flips both the flag and the view, so they must change together.
        if (activity.menuVisible) {
            Animation animation = AnimationUtils.loadAnimation(activity,
                    R.anim.menu_hide);
            activity.menuView.setAnimation(animation);
            // INVISIBLE rather than GONE keeps the menu's layout space, so hiding it does not
            // reflow the screen.
            activity.menuView.setVisibility(View.INVISIBLE);
            activity.menuVisible = false;
        } else {
            // The view is made visible before the show animation is attached.
            activity.menuView.setVisibility(View.VISIBLE);
            activity.menuVisible = true;
            Animation animation = AnimationUtils.loadAnimation(activity,
                    R.anim.menu_show);
            activity.menuView.setAnimation(animation);
        }
    }

}
