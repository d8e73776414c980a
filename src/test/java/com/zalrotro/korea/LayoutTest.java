/*
 * Lays out the Start, Settings and word game screens and checks that key controls can be reached.
 * Start gets a long server message, and the game's coin count must stay on one line at a
 * four-digit balance.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotro.korea.activity.Settings_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.activity.WordGame_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.RelayPointPrefs;

import org.junit.Test;

/** Screens as laid out on the host's default screen (320x470 dp). */
public class LayoutTest extends AppTestBase {

    /** On the screen, or inside a scroll view that can bring it there. */
    private static boolean reachable(Activity screen, int id) {
        // A view counts as visible when its screen y plus its height is at most the decor view's
        // height. For example, y 400 with height 80 in a 470 high window fails that check, and
        // then only a ScrollView ancestor makes the view count as reachable.
        View view = screen.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int height = screen.getWindow().getDecorView().getHeight();
        if (at[1] + view.getHeight() <= height) {
            return true;
        }
        // Walks up the parents until the chain leaves the view tree, where getParent no longer
        // returns a View.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void controlsFitTheScreen() {
        GameSettings.setServerMessage("Maintenance tonight at ten");
        Start_Activity start = start(Start_Activity.class);
        idle(100);
        assertTrue(reachable(start, R.id.g_dic_search));
        assertTrue(reachable(start, R.id.g_dic_sound));
        Settings_Activity settings = start(Settings_Activity.class);
        idle(100);
        assertTrue(reachable(settings, R.id.g_ib_title_exit));

        // A full launch runs first, copying the data files, before the game screen is opened
        // directly.
        launch();
        // 9999 is the widest balance tried here, and its text must still fit on one line.
        RelayPointPrefs.setRelayPoint(9999);
        WordGame_Activity game = start(WordGame_Activity.class);
        idle(100);
        TextView coins = game.findViewById(R.id.g_ib_coin);
        assertEquals(1, coins.getLineCount());
    }
}
