/*
 * Plays the word-game screen through the Board helper: swapping cells to spell four words a round,
 * scoring, coin-paid hints, saving and resuming, lost lives with the ranking popup, the Back
 * dialog and the dialog after stage 1000. Before each test, launch() runs and then
 * forgetStarted(), so started() only sees intents the test itself causes. Rounds are driven by
 * clicks and by receiveResult on dialog intents. idle() advances the clock so that timed steps,
 * such as the end-of-round tally, can finish before the asserts.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.korea.activity.Exit_Activity;
import com.zalrotro.korea.activity.RankingWord_Activity;
import com.zalrotro.korea.activity.WordGame_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.RelayPointPrefs;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordGameTest extends AppTestBase {

    @Before
    public void installData() {
        launch();
        forgetStarted();
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Splits each word into exactly four one-character slots, padding short words with spaces,
     * then sorts them. Four words give 16 entries, so the result compares with the grid regardless
     * of the shuffle.
     */
    private static List<String> syllables(List<String> words) {
        List<String> letters = new ArrayList<>();
        for (String word : words) {
            for (int i = 0; i < 4; i++) {
                letters.add(i < word.length() ? word.substring(i, i + 1) : " ");
            }
        }
        Collections.sort(letters);
        return letters;
    }

    /**
     * The 16 grid cells, sorted in the same way as syllables().
     */
    private static List<String> cells(Board board) {
        List<String> letters = new ArrayList<>();
        for (int p = 0; p < 16; p++) {
            letters.add(board.cell(p));
        }
        Collections.sort(letters);
        return letters;
    }

    @Test
    public void swapsSolveColumnsAndFourWordsEndTheRound() {
        WordGame_Activity game = start(WordGame_Activity.class);
        Board board = new Board(game);
        List<String> words = Board.words(1);
        // A fresh game at address 1 holds exactly the syllables of its four words.
        assertEquals(syllables(words), cells(board));
        for (int id : new int[]{R.id.g_image0, R.id.g_image1, R.id.g_image2, R.id.g_image3}) {
            assertNotNull(((ImageView) game.findViewById(id)).getDrawable());
        }

        board.spell(0, words.get(0));
        for (int j = 0; j < words.get(0).length(); j++) {
            assertTrue(board.solved(j));
        }
        // Lets the timed step after a solve run before the score is read.
        idle(1100);
        // 15 for each word solved (a swap may solve a second column too)
        int score = Integer.parseInt(shown(game, R.id.solvednumber));
        assertTrue(score >= 15 && score % 15 == 0);

        board.solveAll(words);
        idle(4000);
        // Finishing the round raises the level to 2 and moves the start address four words on,
        // from 1 to 5.
        assertEquals(2, GameSettings.getGameLevel());
        assertEquals(5, GameSettings.getStartGameAddr());
        // three words at 15 each, then the round's tally of at least (0 hints + 1) * 25 + 1
        assertTrue(Integer.parseInt(shown(game, R.id.solvednumber)) >= 45 + 26);
        assertEquals("2", shown(game, R.id.current_level));
        // The next round deals the words that start at address 5.
        assertEquals(syllables(Board.words(5)), cells(board));
    }

    @Test
    public void swappingEqualLettersCostsNoHint() {
        WordGame_Activity game = start(WordGame_Activity.class);
        Board board = new Board(game);
        // Looks for two blank cells, whose swap leaves the grid unchanged.
        int a = -1;
        int b = -1;
        for (int p = 0; p < 16 && b < 0; p++) {
            for (int q = p + 1; q < 16; q++) {
                if (board.cell(p).equals(" ") && board.cell(q).equals(" ")) {
                    a = p;
                    b = q;
                    break;
                }
            }
        }
        board.swap(a, b);
        // Swapping two blanks leaves the totalnumber counter at 10. A swap that solves nothing
        // takes one off, 10 to 9.
        assertEquals("10", shown(game, R.id.totalnumber));
        board.wasteSwap(Board.words(1));
        assertEquals("9", shown(game, R.id.totalnumber));
    }

    @Test
    public void passingTheEndOfTheListJumpsBackWithoutCrash() {
        // 2405 lies beyond the end of the list. The game jumps back and deals the words of one of
        // the starts from 2400 to 2403.
        GameSettings.setStartGameAddr(2405);
        WordGame_Activity game = start(WordGame_Activity.class);
        List<String> grid = cells(new Board(game));
        boolean found = false;
        for (int start = 2400; start <= 2403; start++) {
            found |= grid.equals(syllables(Board.words(start)));
        }
        assertTrue(found);
    }

    @Test
    public void oneWordHintHighlightsLettersForOneCoin() {
        // With 3 coins the hint button opens Exit_Activity as dialog type 5. Returning with hint
        // type 1 costs one coin, 3 to 2.
        RelayPointPrefs.setRelayPoint(3);
        WordGame_Activity game = start(WordGame_Activity.class);
        game.findViewById(R.id.g_ib_keyboard_key_hint).performClick();
        Intent dialog = started(game);
        assertEquals(Exit_Activity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(5, dialog.getIntExtra("extras_dialog_type", 0));

        GameSettings.setHintType(1);
        shadowOf(game).receiveResult(dialog, Activity.RESULT_OK, null);
        assertEquals(2, RelayPointPrefs.getRelayPoint());
        // A one-word hint paints at least two letters yellow.
        assertTrue(new Board(game).countColor(Color.YELLOW) >= 2);
        // the highlight cell (cell_main) carries yellow letters (state 3) and white ones (state 4)
        GridView grid = game.findViewById(R.id.g_gv_puzzle);
        for (int p = 0; p < 16; p++) {
            View cell = grid.getAdapter().getView(p, null, grid);
            if (((TextView) cell.findViewById(R.id.charbutton)).getCurrentTextColor() == Color.YELLOW) {
                // The background is sampled at its centre and must reach at least 3:1 contrast
                // against both yellow and white.
                Bitmap back = ((BitmapDrawable) cell.findViewById(R.id.char_back).getBackground()).getBitmap();
                int under = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
                assertTrue(contrast(Color.YELLOW, under) >= 3 && contrast(Color.WHITE, under) >= 3);
            }
        }

        // during the round's tally every word is solved: a hint has nothing to show and is free
        new Board(game).solveAll(Board.words(1));
        // With every word solved, the hint costs nothing and the coins stay at 2.
        game.findViewById(R.id.g_ib_keyboard_key_hint).performClick();
        shadowOf(game).receiveResult(started(game), Activity.RESULT_OK, null);
        assertEquals(2, RelayPointPrefs.getRelayPoint());
    }

    /** WCAG contrast ratio of two colours. */
    private static double contrast(int a, int b) {
        // Relative luminance plus 0.05 on each side, larger over smaller, gives a ratio from 1 to
        // 21; for example, white on black is 1.05 / 0.05 = 21.
        double la = Color.luminance(a) + 0.05;
        double lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    @Test
    public void showAnswersCostsFiveAndNextStartsANewRound() {
        RelayPointPrefs.setRelayPoint(7);
        WordGame_Activity game = start(WordGame_Activity.class);
        game.findViewById(R.id.g_ib_keyboard_key_hint).performClick();
        // Hint type 2 reveals every answer for five coins (7 to 2). It turns all 16 letters white
        // and replaces the hint button with next.
        GameSettings.setHintType(2);
        shadowOf(game).receiveResult(started(game), Activity.RESULT_OK, null);
        assertEquals(2, RelayPointPrefs.getRelayPoint());
        assertEquals(16, new Board(game).countColor(Color.WHITE));
        assertEquals(View.VISIBLE, game.findViewById(R.id.g_ib_keyboard_key_next).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.g_ib_keyboard_key_hint).getVisibility());

        // Next starts a new round with no white letters and brings the hint button back.
        game.findViewById(R.id.g_ib_keyboard_key_next).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.g_ib_keyboard_key_hint).getVisibility());
        assertEquals(0, new Board(game).countColor(Color.WHITE));
    }

    @Test
    public void hintWithoutCoinsOnlyTellsSo() {
        // At zero coins the hint opens no dialog and only shows the useupcoin toast.
        RelayPointPrefs.setRelayPoint(0);
        WordGame_Activity game = start(WordGame_Activity.class);
        game.findViewById(R.id.g_ib_keyboard_key_hint).performClick();
        assertNull(started(game));
        assertEquals(text(R.string.useupcoin), lastToast());
    }

    @Test
    public void playButtonSavesAtMostThreeTimesAndAGameResumesInItsRound() {
        WordGame_Activity first = start(WordGame_Activity.class);
        new Board(first).solveAll(Board.words(1));
        idle(4000);
        // Play saves the game and closes the screen. The save is a "--"-separated string whose
        // field 1 counts saves made, field 3 holds the level and field 4 the score.
        first.findViewById(R.id.g_tb_game_play).performClick();
        assertTrue(first.isFinishing());
        assertTrue(GameSettings.getListData());
        String[] saved = GameSettings.getSaveGame().split("--");
        assertEquals("1", saved[1]);
        assertEquals("2", saved[3]);

        // Opening the game with a save in place shows loadsavedgame and restores the score and
        // level 2. It deals the round at address 5.
        WordGame_Activity resumed = start(WordGame_Activity.class);
        assertEquals(text(R.string.loadsavedgame), lastToast());
        assertEquals(saved[4], shown(resumed, R.id.solvednumber));
        assertEquals("2", shown(resumed, R.id.current_level));
        assertEquals(syllables(Board.words(5)), cells(new Board(resumed)));
        resumed.findViewById(R.id.g_tb_game_play).performClick();
        // Saving again raises field 1 from 1 to 2 and keeps fields 0, 2 and 4.
        assertEquals(saved[0] + "--2--" + saved[2] + "--2--" + saved[4], GameSettings.getSaveGame());

        // With field 1 already at 3, play refuses with checksavernumber and the screen stays open.
        GameSettings.setSaveGame("3--3--1--4--1200");
        WordGame_Activity full = start(WordGame_Activity.class);
        full.findViewById(R.id.g_tb_game_play).performClick();
        assertFalse(full.isFinishing());
        assertEquals(text(R.string.checksavernumber), lastToast());
    }

    @Test
    public void threeLostLivesEndTheGameAndUploadANewBest() {
        GameSettings.setNickName("Tester");
        GameSettings.setNamePassword(12345);
        GameSettings.setListData(true);
        // A saved game worth 1500 points. Wasted swaps run the counter down until the ranking
        // screen opens, with at most 40 tries.
        GameSettings.setSaveGame("1--0--0--1--1500");
        WordGame_Activity game = start(WordGame_Activity.class);
        Board board = new Board(game);
        List<String> words = Board.words(1);
        Intent ranking = null;
        for (int swaps = 0; swaps < 40 && ranking == null; swaps++) {
            board.wasteSwap(words);
            ranking = started(game);
        }
        assertEquals(RankingWord_Activity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("1500", ranking.getStringExtra("extras_game_myscore"));
        // 1500 becomes the stored best and the save flag is cleared. In the local table Tester
        // goes in below ACE, which ties at 1500.
        assertEquals(1500, GameSettings.getBestwordScore());
        assertFalse(GameSettings.getListData());
        assertTrue(GameSettings.getTotalScore().startsWith("ACE--1500--Tester--1500--"));

        RankingWord_Activity popup = start(RankingWord_Activity.class, ranking);
        idle(100);
        android.widget.ListView list = popup.findViewById(R.id.lv_word);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tester", ((TextView) row.findViewById(R.id.name_item)).getText().toString());
        // The popup's first row shows the name and the score with a thousands separator, and the
        // merit mark is visible.
        assertEquals("1,500", ((TextView) row.findViewById(R.id.score_item)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.merit).getVisibility());

        // OK on the ranking starts a new game with full lives
        shadowOf(game).receiveResult(ranking, Activity.RESULT_OK, null);
        // The new game starts with a score of 0 and the counter back at 10.
        assertEquals("0", shown(game, R.id.solvednumber));
        assertEquals("10", shown(game, R.id.totalnumber));
    }

    @Test
    public void backOpensTheExitDialogWhoseOkLeavesAndCancelKeepsPlaying() {
        GameSettings.setListData(true);
        GameSettings.setSaveGame("1--0--0--1--0");
        WordGame_Activity game = start(WordGame_Activity.class);
        // a press of Back, as a device sends it
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not finish the game; it opens dialog type 2. Cancel keeps playing, while OK
        // finishes the screen and clears the save flag.
        assertFalse(game.isFinishing());
        Intent dialog = started(game);
        assertEquals(2, dialog.getIntExtra("extras_dialog_type", 0));
        shadowOf(game).receiveResult(dialog, Activity.RESULT_CANCELED, null);
        assertFalse(game.isFinishing());
        shadowOf(game).receiveResult(dialog, Activity.RESULT_OK, null);
        assertTrue(game.isFinishing());
        assertFalse(GameSettings.getListData());
    }

    @Test
    public void solvingPastStageThousandOpensTheAllStagesDialogOnce() {
        // Finishing a round from stage 1000 opens dialog type 7 and sets the top-stage flag. OK
        // there deals a new round from address 5.
        GameSettings.setGameLevel(1000);
        WordGame_Activity game = start(WordGame_Activity.class);
        new Board(game).solveAll(Board.words(1));
        idle(4000);
        Intent dialog = started(game);
        assertEquals(7, dialog.getIntExtra("extras_dialog_type", 0));
        assertTrue(GameSettings.getTopStage());
        List<String> before = cells(new Board(game));
        shadowOf(game).receiveResult(dialog, Activity.RESULT_OK, null);
        assertEquals(syllables(Board.words(5)), cells(new Board(game)));
        assertFalse(before.equals(cells(new Board(game))));
    }
}
