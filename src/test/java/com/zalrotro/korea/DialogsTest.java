/*
 * Opens Exit_Activity directly with an extras_dialog_type extra and checks each of its three forms
 * by the views it shows and the result code each button leaves. In the hint form, the coin balance
 * in RelayPointPrefs decides which hint type GameSettings stores. Each test builds its dialogs
 * through dialog(type), so it sees only the prefs state that its own calls set up.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.zalrotro.korea.activity.Exit_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.RelayPointPrefs;

import org.junit.Test;

/** The word game's popup (Exit_Activity) in its three forms. */
public class DialogsTest extends AppTestBase {

    /**
     * Runs the popup through its full lifecycle with the form number as the only extra. As the
     * tests below read it, 2 is the exit question, 5 the hint choice and 7 the all-stages message.
     */
    private static Exit_Activity dialog(int type) {
        Intent intent = new Intent(app(), Exit_Activity.class);
        intent.putExtra("extras_dialog_type", type);
        return start(Exit_Activity.class, intent);
    }

    @Test
    public void exitDialogAsksAndOkReturnsOk() {
        Exit_Activity exit = dialog(2);
        assertEquals(text(R.string.exit_msg), ((TextView) exit.findViewById(R.id.tv_explain)).getText().toString());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.oneWord).getVisibility());
        exit.findViewById(R.id.ib_ok).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        // A second dialog is built because the first one has already finished.
        Exit_Activity stay = dialog(2);
        stay.findViewById(R.id.ib_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stay).getResultCode());
    }

    @Test
    public void hintChoiceRefusesAnswersUnderFiveCoins() {
        // With 4 coins, one under five, the dialog opens with one-word selected and hint type 1
        // stored. Clicking answer leaves it unselected, stores hint type 0 and shows the useupcoin
        // toast.
        RelayPointPrefs.setRelayPoint(4);
        Exit_Activity hint = dialog(5);
        assertTrue(hint.findViewById(R.id.oneWord).isSelected());
        assertEquals(1, GameSettings.getHintType());

        hint.findViewById(R.id.answer).performClick();
        assertFalse(hint.findViewById(R.id.answer).isSelected());
        assertEquals(0, GameSettings.getHintType());
        assertEquals(text(R.string.useupcoin), lastToast());

        // Exactly 5 coins is enough: answer becomes the only selection and hint type 2 is stored.
        RelayPointPrefs.setRelayPoint(5);
        Exit_Activity rich = dialog(5);
        rich.findViewById(R.id.answer).performClick();
        assertTrue(rich.findViewById(R.id.answer).isSelected());
        assertFalse(rich.findViewById(R.id.oneWord).isSelected());
        assertEquals(2, GameSettings.getHintType());
    }

    @Test
    public void allStagesDialogCelebratesAndGoesOn() {
        Exit_Activity done = dialog(7);
        assertEquals(text(R.string.stage_last), ((TextView) done.findViewById(R.id.tv_explain)).getText().toString());
        // The animation must already be running when setup returns, before any looper idling.
        assertTrue(((AnimationDrawable) done.findViewById(R.id.girl_image).getBackground()).isRunning());
        assertEquals(View.GONE, done.findViewById(R.id.ib_ok).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.ib_hint).getVisibility());
        // In this form the hint button stands where OK would be, and it finishes with RESULT_OK.
        done.findViewById(R.id.ib_hint).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }
}
