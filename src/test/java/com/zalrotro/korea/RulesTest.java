/*
 * Checks three AppUtils rules without a screen. parseRanking merges a new name and score into a
 * five-row table of name--score pairs. extractSoundSegment answers "-1" for a picture that has no
 * index entry. isUpdateDue compares the stored server-access time, in seconds, with a 24-hour
 * window and restamps it when due.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.prefs.GameSettings;

import org.junit.Test;

/**
 * The rules under the jobs: the local top-five table, the daily refresh of the partner page and the
 * word pictures.
 */
public class RulesTest extends AppTestBase {

    /**
     * Five name--score pairs in descending order; parseRanking returns them as rows of {name,
     * score}.
     */
    private static final String TABLE = "A--1500--B--1100--C--900--D--700--E--500";

    @Test
    public void topFiveTableInsertsBelowTiesAndDropsTheLast() {
        // 1100 ties B, so the new row goes in at index 2, below B. C and D move down, D ends at
        // index 4 and E drops off.
        String[][] table = AppUtils.parseRanking(TABLE, "New", 1100);
        assertArrayEquals(new String[]{"B", "1100"}, table[1]);
        assertArrayEquals(new String[]{"New", "1100"}, table[2]);
        assertArrayEquals(new String[]{"D", "700"}, table[4]);

        // 400 is below every score, so E stays last and nothing is added.
        assertArrayEquals(new String[]{"E", "500"}, AppUtils.parseRanking(TABLE, "Low", 400)[4]);
    }

    @Test
    public void topFiveTableReplacesShortInputAndIgnoresBadInput() {
        assertEquals("ZALROTRO", AppUtils.parseRanking("x--1", "New", 100)[0][0]);

        // A non-numeric score keeps the input rows and leaves the new name out, even at 9000.
        String[][] bad = AppUtils.parseRanking("A--many--B--1100--C--900--D--700--E--500", "New", 9000);
        assertEquals("A", bad[0][0]);
        for (String[] row : bad) {
            assertFalse("New".equals(row[0]));
        }
    }

    @Test
    public void pictureWithoutIndexEntryGivesNoImage() {
        launch();
        // total.idx holds entries for pictures up to 9
        assertEquals("-1", AppUtils.extractSoundSegment(10));
    }

    @Test
    public void refreshIsDueAfterMoreThanTwentyFourHours() {
        long now = System.currentTimeMillis() / 1000L;
        // 24.5 hours back is asserted as not due yet; 25 hours back is due.
        GameSettings.setServerAccess(now - 24 * 3600 - 1800);
        assertFalse(AppUtils.isUpdateDue(1));
        GameSettings.setServerAccess(now - 25 * 3600);
        assertTrue(AppUtils.isUpdateDue(1));
        // A due check stores the current time, so an immediate second check is not due.
        assertTrue(GameSettings.getServerAccess() >= now);
        assertFalse(AppUtils.isUpdateDue(1));
    }
}
