/*
 * Robolectric tests of MainActivity's four-tab RadioGroup: the application class, which fragment
 * is added and not hidden after a tab tap, and how the fourth tab, back and a new intent's index
 * extra move between tabs. Without a login, the fourth tab starts AccountLoginActivity and keeps
 * the previous tab checked and shown. Back from another tab returns to the first tab, and back on
 * the first tab finishes the activity. shown is the visibility check both tests use.
 */
package com.garvalio.saishiyugu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvalio.saishiyugu.activity.AccountLoginActivity;
import com.garvalio.saishiyugu.activity.MainActivity;
import com.garvalio.saishiyugu.fragment.HomeFragment;
import com.garvalio.saishiyugu.fragment.MatchFragment;
import com.garvalio.saishiyugu.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MYApplication, then MainActivity with its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mineWithoutTokenOpensLoginAndKeepsTheTab_backReturnsHome() {
        Ui.backend();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MYApplication);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RadioGroup tabs = activity.findViewById(R.id.tabs_group);
        assertTrue(shown(activity, HomeFragment.class));

        // Child 1 of tabs_group is the match tab, child 3 the mine tab and child 0 home.
        tabs.getChildAt(1).performClick();
        Ui.settle(100);
        assertTrue(shown(activity, MatchFragment.class));

        tabs.getChildAt(3).performClick();
        Ui.settle(100);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        // Tapping the mine tab without a token leaves the match tab checked and visible.
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
        assertTrue(shown(activity, MatchFragment.class));
        assertFalse(shown(activity, MineFragment.class));

        // Back from a tab other than home switches to home rather than finishing.
        activity.onBackPressed();
        Ui.settle(100);
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertTrue(shown(activity, HomeFragment.class));
        assertFalse(activity.isFinishing());

        // MYApplication.backToMain picks the tab through "index"
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("index", 2));
        Ui.settle(100);
        assertTrue(((RadioButton) tabs.getChildAt(2)).isChecked());
        // A new intent without the index extra goes back to the home tab.
        controller.newIntent(new Intent(activity, MainActivity.class));
        Ui.settle(100);
        assertTrue(shown(activity, HomeFragment.class));

        activity.onBackPressed();
        // Back on the home tab finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mineWithTokenOpensTheTab() {
        Ui.loginNewUser();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.tabs_group);
        tabs.getChildAt(3).performClick();
        Ui.settle(100);
        assertTrue(shown(activity, MineFragment.class));
        // With a token, no login screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private static boolean shown(MainActivity activity, Class<? extends Fragment> type) {
        Fragment fragment = Ui.fragment(activity, type);
        // A fragment counts as shown only when it is added and not hidden, since all the tabs are
        // kept in the same manager.
        return fragment.isAdded() && !fragment.isHidden();
    }
}
