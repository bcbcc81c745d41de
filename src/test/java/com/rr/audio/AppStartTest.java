/*
 * Robolectric test of the launch flow. The first FistActivity start opens FirstPrivacy, and
 * agreeing there restarts FistActivity. Later starts go straight to HomeActivity, whose tool grid
 * then holds eight tools.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.activity.FirstPrivacy;
import com.rr.audio.activity.FistActivity;
import com.rr.audio.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchAsksConsentThenGoesHomeAndLaterLaunchesSkipIt() {
        FistActivity first = Robolectric.buildActivity(FistActivity.class).setup().get();
        Intent consent = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstPrivacy.class.getName(), consent.getComponent().getClassName());

        // FirstPrivacy is started with the very intent FistActivity sent, so it sees whatever
        // extras that intent carries.
        FirstPrivacy privacy = Robolectric.buildActivity(FirstPrivacy.class, consent).setup().get();
        privacy.findViewById(R.id.first_agreen).performClick();
        Intent restart = shadowOf(privacy).getNextStartedActivity();
        assertEquals(FistActivity.class.getName(), restart.getComponent().getClassName());

        // Two more launches check that the consent is remembered: each must lead to HomeActivity
        // rather than FirstPrivacy.
        for (int launch = 0; launch < 2; launch++) {
            FistActivity fist = Robolectric.buildActivity(FistActivity.class, restart).setup().get();
            // The main looper is moved on one second so that a start posted with a delay fires
            // before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Intent home = shadowOf(fist).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs pending main-thread work, such as fragment transactions, so the Home views
        // exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tools = home.findViewById(R.id.recycler_view_common_tools);
        assertNotNull(tools);
        assertEquals(8, tools.getAdapter().getItemCount());
    }
}
