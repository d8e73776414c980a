/*
 * Opens WebView_Activity with a currentstate extra and checks three things: the partner page it
 * loads from AppConfig.ServerUrls, the coin reward paid through RelayPointPrefs for staying long
 * enough, and the early-exit, offline and non-back key paths. Time passes by idling the main
 * looper, and leaving is done by feeding key events to onKeyDown.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrotro.korea.activity.WebView_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.RelayPointPrefs;

import org.junit.Test;

public class PartnerPageTest extends AppTestBase {

    /**
     * The state extra picks the entry of AppConfig.ServerUrls.urls, and the short idle lets the
     * page's first posted work run.
     */
    private static WebView_Activity visit(int state) {
        Intent intent = new Intent(app(), WebView_Activity.class);
        intent.putExtra("currentstate", state);
        WebView_Activity page = start(WebView_Activity.class, intent);
        idle(10);
        return page;
    }

    private static void back(WebView_Activity page) {
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void timedVisitAddsTenCoinsToTheBalance() {
        RelayPointPrefs.setRelayPoint(10);
        WebView_Activity page = visit(0);
        assertTrue(GameSettings.getEventLink().startsWith(server.settings.getProperty("partner.url")));
        assertEquals(AppConfig.ServerUrls.urls[0], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // After 6 seconds the countdown text gives way to the app name, and only then does back
        // pay 10 coins, so 10 becomes 20.
        idle(6000);
        assertEquals(text(R.string.app_name), ((TextView) page.findViewById(R.id.remain_time)).getText().toString());
        back(page);
        assertEquals(20, RelayPointPrefs.getRelayPoint());
        assertTrue(lastToast().startsWith(text(R.string.visitcompany)));
    }

    @Test
    public void leavingEarlyGivesNothing() {
        RelayPointPrefs.setRelayPoint(10);
        WebView_Activity page = visit(3);
        assertEquals(AppConfig.ServerUrls.urls[3], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // After 2 seconds a volume key does not close the page, and back then closes it with the
        // balance still 10.
        idle(2000);
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
        assertEquals(10, RelayPointPrefs.getRelayPoint());
    }

    @Test
    public void offlineVisitCloses() {
        // Offline, the page finishes straight away with the internet_off toast.
        goOffline();
        WebView_Activity page = visit(0);
        assertTrue(page.isFinishing());
        assertEquals(text(R.string.internet_off), lastToast());
    }
}
