/*
 * Exercises the start screen: what it shows from GameSettings and RelayPointPrefs, and the buttons
 * that lead to ranking, settings, guide and game. It also covers the sound toggle, the dog
 * animation, the community link and the coin shop, with its reward ad, partner-game tile and paid
 * coin packs. Each test seeds the preferences before start(). Refreshes are checked by changing
 * the preferences and then calling receiveResult, which runs onActivityResult as a returning
 * screen would. Buttons that need the network are tried again after goOffline().
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrotro.korea.activity.AccessServer_Activity;
import com.zalrotro.korea.activity.GuideDemo_Activity;
import com.zalrotro.korea.activity.Settings_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.activity.WordGame_Activity;
import com.zalrotro.korea.dialog.BuyInfoDialog;
import com.zalrotro.korea.dialog.BuyListDialog;
import com.zalrotro.korea.error.InAppBillingHelper;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.RelayPointPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartScreenTest extends AppTestBase {

    /**
     * Text that the view with the given id currently shows.
     */
    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Class name of the next activity the screen launched.
     */
    private static String startedName(Activity screen) {
        return started(screen).getComponent().getClassName();
    }

    @Test
    public void startScreenShowsProgressNoticeAndLeadsOn() {
        // Seeds stage 250 with the top-stage flag, background 2, 30 coins and a pending server
        // notice.
        GameSettings.setGameLevel(250);
        GameSettings.setTopStage(true);
        GameSettings.setBackColor(2);
        RelayPointPrefs.setRelayPoint(30);
        GameSettings.setServerMessage("Maintenance tonight at ten");
        Start_Activity start = start(Start_Activity.class);

        assertEquals("Stage 250", shown(start, R.id.ib_main_levelnum));
        // Stage 250 sets the progress bar to 25.
        assertEquals(25, ((ProgressBar) start.findViewById(R.id.progress_bar_2)).getProgress());
        assertEquals("30", shown(start, R.id.coin_num));
        assertEquals(View.VISIBLE, start.findViewById(R.id.top_stage).getVisibility());
        assertEquals(AppConfig.backgroundColors[2], shadowOf(start.findViewById(R.id.start_body).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, start.findViewById(R.id.message_content).getVisibility());
        assertEquals("Maintenance tonight at ten", shown(start, R.id.is_explain));
        // Dismissing the notice hides it and stores "yes" in place of the message text.
        start.findViewById(R.id.message_ok).performClick();
        assertEquals(View.GONE, start.findViewById(R.id.message_content).getVisibility());
        assertEquals("yes", GameSettings.getServerMessage());

        start.findViewById(R.id.ranking_btn).performClick();
        assertEquals(AccessServer_Activity.class.getName(), startedName(start));
        // Settings is launched for a result. After the colour changes to 3, its RESULT_OK makes
        // the screen reload the background from the saved value.
        start.findViewById(R.id.ib_main_setting).performClick();
        Intent settings = started(start);
        assertEquals(Settings_Activity.class.getName(), settings.getComponent().getClassName());
        GameSettings.setBackColor(3);
        shadowOf(start).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(AppConfig.backgroundColors[3], shadowOf(start.findViewById(R.id.start_body).getBackground()).getCreatedFromResId());
        // Relay leads to the guide until the word-game guide flag is set, and after that to the
        // game itself.
        start.findViewById(R.id.ib_main_relay).performClick();
        assertEquals(GuideDemo_Activity.class.getName(), startedName(start));
        GameSettings.setWordgameHelpguide(true);
        start.findViewById(R.id.ib_main_relay).performClick();
        Intent game = started(start);
        assertEquals(WordGame_Activity.class.getName(), game.getComponent().getClassName());

        // back from the game, the screen shows what the game saved
        GameSettings.setGameLevel(7);
        RelayPointPrefs.setRelayPoint(99);
        // The game's RESULT_OK makes the screen reread stage and coins, so the values saved in the
        // meantime show up.
        shadowOf(start).receiveResult(game, Activity.RESULT_OK, null);
        assertEquals("Stage 7", shown(start, R.id.ib_main_levelnum));
        assertEquals("99", shown(start, R.id.coin_num));
    }

    @Test
    public void soundToggleAndDogAnimation() {
        Start_Activity start = start(Start_Activity.class);
        // Each tap flips the stored sound setting.
        start.findViewById(R.id.g_dic_sound).performClick();
        assertFalse(GameSettings.getUseSound());
        start.findViewById(R.id.g_dic_sound).performClick();
        assertTrue(GameSettings.getUseSound());

        View dog = start.findViewById(R.id.dog_image);
        // The dog's background is an AnimationDrawable; one tap starts it and the next stops it.
        dog.performClick();
        assertTrue(((AnimationDrawable) dog.getBackground()).isRunning());
        dog.performClick();
        assertFalse(((AnimationDrawable) dog.getBackground()).isRunning());
    }

    @Test
    public void communityLinkNeedsNetwork() {
        Start_Activity start = start(Start_Activity.class);
        // The search button opens the community board as a view intent. Offline it launches
        // nothing and shows internet_off instead.
        start.findViewById(R.id.g_dic_search).performClick();
        assertEquals("https://community.example/board/72", started(start).getDataString());

        goOffline();
        start.findViewById(R.id.g_dic_search).performClick();
        assertNull(started(start));
        assertEquals(text(R.string.internet_off), lastToast());
    }

    @Test
    public void rewardAdGivesFiftyCoinsOnlyAtFiftyOrFewer() {
        RelayPointPrefs.setRelayPoint(10);
        Start_Activity start = start(Start_Activity.class);
        // With 10 coins, opening the shop shows ll_freepoint with file1 and file2 visible and
        // file3 gone.
        start.findViewById(R.id.buycoin_btn).performClick();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_freepoint).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.file1).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.file2).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.file3).getVisibility());

        // file0 is the reward ad: 10 plus 50 gives 60, and the coin label updates at once.
        start.findViewById(R.id.file0).performClick();
        assertEquals(60, RelayPointPrefs.getRelayPoint());
        assertEquals("60", shown(start, R.id.coin_num));

        // At 60, above the 50-coin limit, the ad gives nothing and the enoughcoin toast appears.
        start.findViewById(R.id.file0).performClick();
        assertEquals(60, RelayPointPrefs.getRelayPoint());
        assertEquals(text(R.string.enoughcoin), lastToast());
    }

    @Test
    public void gameTileGivesTwentyCoinsOnceThatGameIsInstalled() {
        RelayPointPrefs.setRelayPoint(10);
        Start_Activity start = start(Start_Activity.class);
        start.findViewById(R.id.buycoin_btn).performClick();
        // The partner tile opens that game's store page. A cancelled return while the game is
        // still absent adds no coins.
        start.findViewById(R.id.file1).performClick();
        Intent store = started(start);
        assertEquals("market://details?id=com.zalrotro.korea.hajarelay.inap", store.getDataString());
        shadowOf(start).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(10, RelayPointPrefs.getRelayPoint());

        // A launcher activity registered for the partner package makes it count as installed. The
        // next return from the store then adds 20 coins (10 to 30), updates the install string and
        // hides the shop row.
        ComponentName game = new ComponentName("com.zalrotro.korea.hajarelay.inap", "com.zalrotro.korea.hajarelay.inap.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, launcher);
        start.findViewById(R.id.buycoin_btn).performClick();
        start.findViewById(R.id.file1).performClick();
        shadowOf(start).receiveResult(started(start), Activity.RESULT_CANCELED, null);
        assertEquals(30, RelayPointPrefs.getRelayPoint());
        assertEquals("1100000", GameSettings.getInstallApp());
        assertEquals(View.INVISIBLE, start.findViewById(R.id.ll_freepoint).getVisibility());
    }

    /**
     * Opens the shop and then the pack list dialog, selects a row by clicking its adapter view,
     * and presses buy.
     */
    private static void buy(Start_Activity start, int row) {
        start.findViewById(R.id.buycoin_btn).performClick();
        start.findViewById(R.id.buy_coin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BuyListDialog);
        ListView list = dialog.findViewById(R.id.lv_buy_listview);
        list.getAdapter().getView(row, null, list).performClick();
        dialog.findViewById(R.id.ib_buy).performClick();
    }

    @Test
    public void buyingCoinsIsCreditedOnlyWhenPaid() {
        RelayPointPrefs.setRelayPoint(10);
        Start_Activity start = start(Start_Activity.class);
        // Without a paid billing result the purchase adds nothing.
        buy(start, 0);
        assertEquals(10, RelayPointPrefs.getRelayPoint());

        // Once billing reports payment, row 0 adds 100 (10 to 110) and row 1 adds 500 (110 to
        // 610).
        InAppBillingHelper.setPaidForTest(true);
        buy(start, 0);
        assertEquals(110, RelayPointPrefs.getRelayPoint());
        buy(start, 1);
        assertEquals(610, RelayPointPrefs.getRelayPoint());
        assertEquals("610", shown(start, R.id.coin_num));

        // Row 2 instead opens the store page of another package and adds no coins.
        buy(start, 2);
        assertEquals("market://details?id=com.zalrotro.korea.jmiroword.premium", started(start).getDataString());
        assertEquals(610, RelayPointPrefs.getRelayPoint());
    }

    @Test
    public void cancelledResultAskingForCoinsOffersThemAgain() {
        Start_Activity start = start(Start_Activity.class);
        // A cancelled result that carries point_dialog opens the buy-info dialog, and that
        // dialog's buy button leads on to the pack list.
        shadowOf(start).callOnActivityResult(1000, Activity.RESULT_CANCELED, new Intent().putExtra("point_dialog", true));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof BuyInfoDialog);
        confirm.findViewById(R.id.ib_buy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyListDialog);
    }

    @Test
    public void coinShopNeedsNetwork() {
        Start_Activity start = start(Start_Activity.class);
        // Offline, the shop row stays hidden and the network_off toast is shown.
        goOffline();
        start.findViewById(R.id.buycoin_btn).performClick();
        assertEquals(View.INVISIBLE, start.findViewById(R.id.ll_freepoint).getVisibility());
        assertEquals(text(R.string.network_off), lastToast());
    }
}
