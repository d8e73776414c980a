/*
 * Drives the settings screen: nickname entry and its refusal rules, the background, cell and
 * picture options, and the guide, invite and link buttons with and without network. Each test
 * opens the screen with start() and reads the saved values back from GameSettings. The colour test
 * then opens the game screen to check that the same choices are drawn there. It calls launch()
 * first, as the game tests do before opening that screen.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.korea.activity.GuideDemo_Activity;
import com.zalrotro.korea.activity.Settings_Activity;
import com.zalrotro.korea.activity.WordGame_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;

import org.junit.Test;

import java.util.List;

public class SettingsTest extends AppTestBase {

    /**
     * Shared lookup of the nickname field that all the nickname checks use.
     */
    private static EditText nickname(Settings_Activity settings) {
        return settings.findViewById(R.id.et_settings_input_nickname);
    }

    /**
     * Replaces the field's text and taps the OK button beside it.
     */
    private static void submit(Settings_Activity settings, String name) {
        nickname(settings).setText(name);
        settings.findViewById(R.id.ib_settings_nickname_ok).performClick();
    }

    @Test
    public void acceptedNicknameIsSavedAndClosesTheScreen() {
        Settings_Activity settings = start(Settings_Activity.class);
        // The field opens with the stored nickname, Marino.
        assertEquals("Marino", nickname(settings).getText().toString());
        submit(settings, "Tester");
        assertEquals("Tester", GameSettings.getNickName());
        assertEquals(text(R.string.changegrade), lastToast());
        // An accepted name finishes the screen after its toast.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void nicknameRulesRefuseWhatTheyShould() {
        Settings_Activity settings = start(Settings_Activity.class);
        EditText input = nickname(settings);
        // A name that differs from the current one only in case is neither saved nor refused:
        // there is no toast and the screen stays open.
        submit(settings, "MARINO");
        assertFalse(settings.isFinishing());
        assertNull(lastToast());

        // A banned name shows the prohibitname toast, empties the field and leaves the stored name
        // as it was.
        submit(settings, "SuperAdmin");
        assertEquals(text(R.string.prohibitname), lastToast());
        assertEquals("", input.getText().toString());
        assertEquals("Marino", GameSettings.getNickName());

        // Enter: its key down refuses and clears the banned name, its key up finds the field blank
        input.setText("SuperAdmin");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The key-down refusal blanked the field before the key-up, so Enter saves nothing and the
        // screen stays open.
        assertEquals("Marino", GameSettings.getNickName());
        assertFalse(settings.isFinishing());

        // typed one character at a time: only allowed characters, 12 at most
        for (String c : "Ma!rino가나다라마바사z".split("")) {
            input.getText().append(c);
        }
        // The field is blank after Enter, so appending starts empty. The '!' is dropped, and the
        // 12 kept characters are Marino plus six syllables, which cuts off 사 and z.
        assertEquals("Marino가나다라마바", input.getText().toString());

        // An empty name gets the same refusal toast as a banned one.
        submit(settings, "");
        assertEquals(text(R.string.prohibitname), lastToast());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void coloursAndPictureChoiceAreSavedAndUsedByTheGame() {
        launch();
        Settings_Activity settings = start(Settings_Activity.class);
        // Button 1 picks background 1. The chosen button shows the setcolorselect label, while
        // button 0 falls back to abc.
        Button back = settings.findViewById(R.id.tb_settings_color_1);
        back.performClick();
        assertEquals(1, GameSettings.getBackColor());
        assertEquals(text(R.string.setcolorselect), back.getText().toString());
        assertEquals(text(R.string.abc), ((Button) settings.findViewById(R.id.tb_settings_color_0)).getText().toString());
        // The settings screen repaints its own root with AppConfig.backgrounds at the chosen
        // index.
        assertEquals(AppConfig.backgrounds[1], shadowOf(settings.findViewById(R.id.setting_main).getBackground()).getCreatedFromResId());
        settings.findViewById(R.id.tb_cell_color_3).performClick();
        assertEquals(3, GameSettings.getCellColor());

        // One tap on the picture button turns display mode to 1, and its label comes from
        // use_image at that index.
        settings.findViewById(R.id.img_help_image).performClick();
        assertEquals(1, GameSettings.getDisplayImage());
        assertEquals(settings.getResources().getStringArray(R.array.use_image)[1],
                ((Button) settings.findViewById(R.id.img_help_image)).getText().toString());

        // The game reads the saved choices: backgroundImages[1] for its body and cellImages[3] for
        // a tile's char_back.
        WordGame_Activity game = start(WordGame_Activity.class);
        assertEquals(AppConfig.backgroundImages[1], shadowOf(game.findViewById(R.id.start_body).getBackground()).getCreatedFromResId());
        GridView grid = game.findViewById(R.id.g_gv_puzzle);
        assertEquals(AppConfig.cellImages[3], shadowOf(grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.char_back).getBackground()).getCreatedFromResId());

        // pictures hidden: a tile shows its picture only once its word is solved
        for (int slot = 0; slot < 4; slot++) {
            assertFalse(pictureShown(game, slot));
        }
        Board board = new Board(game);
        List<String> words = Board.words(1);
        board.spell(0, words.get(0));
        int solvedTiles = 0;
        for (int slot = 0; slot < 4; slot++) {
            solvedTiles += pictureShown(game, slot) ? 1 : 0;
        }
        // Solving the first word reveals at least one tile, and more can appear because a swap may
        // finish a second word.
        assertTrue(solvedTiles >= 1);
        board.solveAll(words);
        idle(50);
        // The counter is read right after the last word and before the tally, which runs during
        // the longer idle.
        int hints = Integer.parseInt(((TextView) game.findViewById(R.id.totalnumber)).getText().toString());
        idle(4000);
        // level 1: bonusUnit 1, bonusLeft 10 (or 1 after a lost life), and 1 more for hidden pictures
        int tally = Integer.parseInt(((TextView) game.findViewById(R.id.tv_score_circle)).getText().toString());
        // Worked example: with 10 left on the counter and no lost life, the tally is 10 * (10 + 1
        // + 1) * 25 + 1 = 3001.
        assertTrue(tally == 10 * (hints + 1 + 1) * 25 + 1 || tally == (hints + 1 + 1) * 25 + 1);

        // A second tap turns pictures back to 0, so every tile shows its picture from the start.
        start(Settings_Activity.class).findViewById(R.id.img_help_image).performClick();
        assertEquals(0, GameSettings.getDisplayImage());
        GameSettings.setStartGameAddr(1); // the same four words, each with a picture
        WordGame_Activity shown = start(WordGame_Activity.class);
        for (int slot = 0; slot < 4; slot++) {
            assertTrue(pictureShown(shown, slot));
        }
    }

    /**
     * A tile counts as shown only when its ImageView holds a BitmapDrawable whose bitmap is
     * non-null.
     */
    private static boolean pictureShown(WordGame_Activity game, int slot) {
        int[] tiles = {R.id.g_image0, R.id.g_image1, R.id.g_image2, R.id.g_image3};
        Drawable picture = ((ImageView) game.findViewById(tiles[slot])).getDrawable();
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null;
    }

    @Test
    public void guideInviteAndLinks() {
        Settings_Activity settings = start(Settings_Activity.class);
        settings.findViewById(R.id.main_help).performClick();
        // Help opens the guide; started() gives the intent the click launched.
        assertEquals(GuideDemo_Activity.class.getName(), started(settings).getComponent().getClassName());
        settings.findViewById(R.id.bt_invite).performClick();
        Intent invite = started(settings);
        // Invite wraps a send intent in a chooser, with the store link to this package as the
        // shared text.
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        Intent share = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.bt_board).performClick();
        assertEquals("https://cafe.naver.com/examplecafe", started(settings).getDataString());
        settings.findViewById(R.id.img_help_youtube).performClick();
        assertEquals("https://youtu.be/exampleVideo", started(settings).getDataString());

        // Offline, none of the three buttons launches anything and the last toast is network_off.
        goOffline();
        settings.findViewById(R.id.bt_invite).performClick();
        settings.findViewById(R.id.bt_board).performClick();
        settings.findViewById(R.id.img_help_youtube).performClick();
        assertNull(started(settings));
        assertEquals(text(R.string.network_off), lastToast());

        settings.findViewById(R.id.g_ib_title_exit).performClick();
        // The title's exit button closes the screen.
        assertTrue(settings.isFinishing());
    }
}
