/*
 * Drives GuideDemo_Activity, the timed help demo, by idling the main looper. Each step is
 * identified by the resource id its message image was created from. The first test reaches the
 * guide from the Start screen's relay button and hands the finish result back to Start, which must
 * then open the word game.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrotro.korea.activity.GuideDemo_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.activity.WordGame_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;

import org.junit.Test;

public class GuideTest extends AppTestBase {

    /**
     * Robolectric records which resource a drawable was loaded from, and that resource id tells
     * which step is on screen.
     */
    private static int message(GuideDemo_Activity guide) {
        return shadowOf(guide.findViewById(R.id.help_msgimg).getBackground()).getCreatedFromResId();
    }

    @Test
    public void guidePlaysFiveStepsAndFinishStartsTheGame() {
        Start_Activity start = start(Start_Activity.class);
        start.findViewById(R.id.ib_main_relay).performClick();
        Intent intent = started(start);
        GuideDemo_Activity guide = start(GuideDemo_Activity.class, intent);
        assertEquals(R.drawable.help_msg, message(guide));
        // After 4 seconds the second step shows; 6 more seconds, 10 in all, reach help_msg4.
        idle(4000);
        assertEquals(R.drawable.help_msg1, message(guide));
        idle(6000);
        assertEquals(R.drawable.help_msg4, message(guide));

        // Once the demo has played through, restart goes back to the first step.
        guide.findViewById(R.id.ib_restart).performClick();
        assertEquals(R.drawable.help_msg, message(guide));
        idle(4000);
        assertEquals(R.drawable.help_msg1, message(guide));

        guide.findViewById(R.id.ib_finish).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(GameSettings.getWordgameHelpguide());
        // The guide's result is delivered to Start by hand, and Start must answer it by starting
        // WordGame_Activity.
        shadowOf(start).receiveResult(intent, shadowOf(guide).getResultCode(), null);
        assertEquals(WordGame_Activity.class.getName(), started(start).getComponent().getClassName());
    }

    @Test
    public void restartWhilePlayingKeepsTheSteps() {
        GuideDemo_Activity guide = start(GuideDemo_Activity.class);
        idle(4000);
        // While the demo is still playing, restart changes nothing: the second step stays shown
        // and no result is set.
        guide.findViewById(R.id.ib_restart).performClick();
        assertEquals(R.drawable.help_msg1, message(guide));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
    }
}
