package drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main screen's drawer listener: an opened drawer refreshes its views, a closed one checks the
 * database update.
 */
public interface DrawerStateListener extends DrawerLayout.DrawerListener {
    void updateViews(View drawerView);

    void checkDatabaseUpdate(View drawerView);

    /**
     * None of the defaults here call onIdle; implementers call it themselves.
     */
    void onIdle(View drawerView);

    @Override
    default void onDrawerOpened(View drawerView) {
        updateViews(drawerView);
    }

    @Override
    default void onDrawerClosed(View drawerView) {
        checkDatabaseUpdate(drawerView);
    }

    /**
     * Slide and state changes are ignored; only the fully open and fully closed states act.
     */
    @Override
    default void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    default void onDrawerStateChanged(int newState) {
    }
}
