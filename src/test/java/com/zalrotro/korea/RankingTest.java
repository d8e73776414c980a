/*
 * Checks the two ranking screens against scores posted to the server through ScoreApiRequest: the
 * RankingWord_Activity popup shown after a game and the AccessServer_Activity board with its three
 * tabs. Rows are read through each list's adapter into plain strings, so the tests compare names,
 * formatted scores and, on the monthly tab, dates. The offline and error cases show the fallbacks:
 * a local table of five rows, or an empty list.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.korea.activity.AccessServer_Activity;
import com.zalrotro.korea.activity.RankingWord_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.network.ScoreApiRequest;
import com.zalrotro.korea.prefs.GameSettings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RankingTest extends AppTestBase {

    /** Each row as "name score" or "date name score". */
    private static List<String> rows(Activity screen) {
        // Rows are built with getView, so rows outside the visible area are read too. The date
        // prefix is added only when the row's date view is visible, as on the monthly tab.
        ListView list = screen.findViewById(R.id.lv_word);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView date = row.findViewById(R.id.week_item);
            rows.add((date.getVisibility() == View.VISIBLE ? date.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.name_item)).getText() + " "
                    + ((TextView) row.findViewById(R.id.score_item)).getText());
        }
        return rows;
    }

    private static void upload(String name, String score) {
        // Constructing the request posts the score, and the idle lets its result reach the main
        // looper. The numeric tail of the name is dropped on the popup and the server tab but kept
        // on the monthly tab.
        new ScoreApiRequest(name, "4", score, 1);
        idle(10);
    }

    private static RankingWord_Activity popup(String score) {
        Intent intent = new Intent(app(), RankingWord_Activity.class);
        intent.putExtra("extras_game_myscore", score);
        RankingWord_Activity popup = start(RankingWord_Activity.class, intent);
        idle(10);
        return popup;
    }

    @Test
    public void rankingPopupListsServerScoresAndClosesWithItsChoice() {
        upload("Tester12345", "1800");
        upload("Bear54321", "2400");
        GameSettings.setNickName("Tester");
        // Server rows come back best first, with thousands separators.
        RankingWord_Activity popup = popup("1800");
        assertEquals(List.of("Bear 2,400", "Tester 1,800"), rows(popup));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.merit).getVisibility());

        // OK starts disabled and is enabled after a second of idling; each button finishes with
        // its own result code.
        assertTrue(!popup.findViewById(R.id.ib_ok).isEnabled());
        idle(1000);
        popup.findViewById(R.id.ib_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        RankingWord_Activity cancelled = popup("1800");
        idle(1000);
        cancelled.findViewById(R.id.ib_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void ratingButtonOnlyForANewHighScoreNotYetRated() {
        // Against a best of 2000, scores of 1800 and 900 hide the rating button while an equal
        // 2000 shows it. Once the button is pressed RateApp is stored, and even 2500 no longer
        // shows it.
        GameSettings.setBestwordScore(2000);
        assertEquals(View.GONE, popup("1800").findViewById(R.id.merit).getVisibility());
        assertEquals(View.GONE, popup("900").findViewById(R.id.merit).getVisibility());

        RankingWord_Activity best = popup("2000");
        best.findViewById(R.id.merit).performClick();
        assertEquals("market://details?id=" + app().getPackageName(), started(best).getDataString());
        assertTrue(GameSettings.getRateApp());
        assertEquals(View.GONE, popup("2500").findViewById(R.id.merit).getVisibility());
    }

    @Test
    public void rankingPopupOfflineShowsTheLocalTable() {
        goOffline();
        RankingWord_Activity popup = popup("700");
        // Offline, the popup falls back to a five-row local table headed by ACE 1,500.
        assertEquals(5, rows(popup).size());
        assertEquals("ACE 1,500", rows(popup).get(0));
        assertEquals(text(R.string.internet_off), lastToast());
    }

    @Test
    public void serverErrorLeavesTheListEmpty() {
        // With nothing uploaded both lists stay empty, and a score of 3000000000, beyond an int,
        // leaves the board empty as well.
        assertTrue(rows(popup("700")).isEmpty());
        assertTrue(rows(start(AccessServer_Activity.class)).isEmpty());

        // a count past an int's range
        upload("Big12345", "3000000000");
        AccessServer_Activity board = start(AccessServer_Activity.class);
        idle(10);
        assertTrue(rows(board).isEmpty());
    }

    @Test
    public void rankingBoardTabsShowServerLocalAndMonthlyRanks() {
        upload("Tester12345", "1800");
        upload("Low11111", "900");
        // The server tab drops 900 and the local tab's second row is MARINO 1,100. The monthly tab
        // keeps both uploads with their full names, best first, and going back to the server tab
        // shows the same list again.
        AccessServer_Activity board = start(AccessServer_Activity.class);
        idle(10);
        // the server tab is shown first and lists the counts above 1000
        assertTrue(board.findViewById(R.id.bt_ranking2).isSelected());
        assertEquals(List.of("Tester 1,800"), rows(board));

        board.findViewById(R.id.bt_ranking1).performClick();
        assertTrue(board.findViewById(R.id.bt_ranking1).isSelected());
        assertTrue(!board.findViewById(R.id.bt_ranking2).isSelected());
        assertEquals("MARINO 1,100", rows(board).get(1));

        board.findViewById(R.id.bt_ranking3).performClick();
        List<String> month = rows(board);
        assertEquals(2, month.size());
        assertTrue(month.get(0).endsWith(" Tester12345 1,800"));
        assertTrue(month.get(1).endsWith(" Low11111 900"));

        board.findViewById(R.id.bt_ranking2).performClick();
        assertEquals(List.of("Tester 1,800"), rows(board));
    }

    @Test
    public void rankingBoardOfflineSaysSo() {
        goOffline();
        // Offline, the board shows the toast at once; its server tab stays empty while the local
        // tab still has five rows.
        AccessServer_Activity board = start(AccessServer_Activity.class);
        assertEquals(text(R.string.internet_off), lastToast());
        board.findViewById(R.id.bt_ranking2).performClick();
        assertTrue(rows(board).isEmpty());
        board.findViewById(R.id.bt_ranking1).performClick();
        assertEquals(5, rows(board).size());
    }
}
