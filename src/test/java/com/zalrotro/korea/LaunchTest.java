/*
 * Runs the whole launch through Main_Activity against the server set up by AppTestBase. Each test
 * checks what the launch leaves behind: data files copied under the files directory, values stored
 * in GameSettings, the TTS engine prompt and the next screen started. Several tests launch more
 * than once, because the first launch installs data and stores the server's replies, and only
 * later launches show how that stored state changes the path. Server replies are steered through
 * server.settings, while goOffline and server.stop cover the failing paths.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.zalrotro.korea.activity.Main_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.activity.TTSInstall_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.network.FileCopyDialog;
import com.zalrotro.korea.prefs.GameSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

public class LaunchTest extends AppTestBase {

    /**
     * Copied data lands in a Zalrotro folder under the app's files directory.
     */
    private static File copied(String name) {
        return new File(app().getFilesDir(), "Zalrotro/" + name);
    }

    @Test
    public void firstLaunchInstallsDataReportsAndOpensStart() {
        // One launch with empty settings runs the whole first-run path: the install dialog, the
        // file copy, the server replies and the move to Start.
        Main_Activity main = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FileCopyDialog);
        assertEquals(text(R.string.dialog_install_title), ((TextView) dialog.findViewById(R.id.progress_title)).getText().toString());
        assertEquals(2408 * 8, copied("wordDir/jmiroword.dat").length());
        assertTrue(copied("sound/total.sum").exists());
        assertEquals(1, GameSettings.getDataVersion());
        assertTrue(GameSettings.getNamePassword() >= 11000 && GameSettings.getNamePassword() <= 99999);
        // the count reply holds the month: a new month resets the best score
        assertEquals(LocalDate.now().getMonthValue(), GameSettings.getMonthCheck());
        assertEquals(1000, GameSettings.getBestwordScore());
        assertEquals(server.settings.getProperty("notice"), GameSettings.getServerMessage());
        assertEquals(Start_Activity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void ttsPromptOkOpensEngineStoreAndCancelCloses() {
        launch();
        // Start_Activity intents are skipped, so the loop stops at the prompt whichever of the two
        // was started first.
        Intent prompt = shadowOf(ZalrotroApplication.getInstance()).getNextStartedActivity();
        while (prompt != null && prompt.getComponent().getClassName().equals(Start_Activity.class.getName())) {
            prompt = shadowOf(ZalrotroApplication.getInstance()).getNextStartedActivity();
        }
        assertEquals(TTSInstall_Activity.class.getName(), prompt.getComponent().getClassName());

        // An engine is created first so the test can see OK release it: after OK the engine must
        // be null.
        ZalrotroApplication.getInstance().initTts();
        TTSInstall_Activity ok = start(TTSInstall_Activity.class, prompt);
        ok.findViewById(R.id.ib_ok).performClick();
        assertNull(ZalrotroApplication.getTextToSpeech());
        Intent store = started(ok);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.tts", store.getDataString());
        assertTrue(ok.isFinishing());

        // The same prompt intent builds a second screen; cancel only finishes it and starts
        // nothing.
        TTSInstall_Activity cancel = start(TTSInstall_Activity.class, prompt);
        cancel.findViewById(R.id.ib_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertNull(started(cancel));
    }

    @Test
    public void installedTtsEngineIsStartedWithoutPrompt() {
        // Registering the engine's package makes the launch treat TTS as installed. prepareInstall
        // clears any engine left by an earlier test, so a non-null engine afterwards shows that
        // this launch created it.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.google.android.tts";
        shadowOf(app().getPackageManager()).installPackage(engine);
        ZalrotroApplication.getInstance().prepareInstall();
        launch();
        assertNotNull(ZalrotroApplication.getTextToSpeech());
        Intent next;
        while ((next = shadowOf(ZalrotroApplication.getInstance()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().equals(TTSInstall_Activity.class.getName()));
        }
    }

    @Test
    public void updatePanelOnlyWhenServerVersionIsNewer() {
        // The first launch only stores state. The second, with the same server version, hides the
        // update panel and goes on to Start.
        launch();
        Main_Activity same = launch();
        assertEquals(View.GONE, same.findViewById(R.id.ll_content).getVisibility());
        assertEquals(Start_Activity.class.getName(), started(same).getComponent().getClassName());

        // With server version 002 the panel shows and nothing starts until a button is pressed; OK
        // opens the app's own store page.
        server.settings.setProperty("app.version", "002");
        Main_Activity newer = launch();
        assertEquals(View.VISIBLE, newer.findViewById(R.id.ll_content).getVisibility());
        assertNull(started(newer));
        newer.findViewById(R.id.ib_ok).performClick();
        assertEquals("market://details?id=" + app().getPackageName(), started(newer).getDataString());

        Main_Activity cancelled = launch();
        cancelled.findViewById(R.id.ib_cancel).performClick();
        assertEquals(Start_Activity.class.getName(), started(cancelled).getComponent().getClassName());
    }

    @Test
    public void changedDataVersionCopiesAgain() throws Exception {
        // While the stored data version matches, a deleted file is not restored. Setting the
        // version to 0 makes the next launch copy again and store 1.
        launch();
        assertTrue(copied("wordDir/jmiroword.idx").delete());
        launch();
        assertFalse(copied("wordDir/jmiroword.idx").exists());

        GameSettings.setDataVersion(0);
        launch();
        assertTrue(copied("wordDir/jmiroword.idx").exists());
        assertEquals(1, GameSettings.getDataVersion());

        // a copy cut short left an empty version file
        new FileOutputStream(copied("version.dat")).close();
        // The emptied version.dat is rewritten even though the stored version already matches, and
        // Start still opens.
        Main_Activity main = launch();
        assertTrue(copied("version.dat").length() > 0);
        assertEquals(Start_Activity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void noticeFetchedOnlyForCodeNOrWhileUnread() {
        launch();
        // With yes stored and the server's default notice code, the next launch leaves the message
        // alone; notice code n makes the launch after that fetch the notice again.
        GameSettings.setServerMessage("yes");
        launch();
        assertEquals("yes", GameSettings.getServerMessage());

        server.settings.setProperty("notice.code", "n");
        launch();
        assertEquals(server.settings.getProperty("notice"), GameSettings.getServerMessage());
    }

    @Test
    public void monthlyResetOnlyWhenMonthChanges() {
        // Storing the current month first makes the count reply's month match, so the best score
        // of 5000 survives rather than being reset to 1000.
        GameSettings.setMonthCheck(LocalDate.now().getMonthValue());
        GameSettings.setBestwordScore(5000);
        launch();
        assertEquals(5000, GameSettings.getBestwordScore());
    }

    @Test
    public void withoutServerOrNetworkTheLaunchStillStarts() {
        // Without a server the launch must not stall: it shows the error toast, still starts a
        // screen and stores no as the message.
        server.stop();
        Main_Activity noServer = launch();
        assertEquals("Network error!", lastToast());
        assertNotNull(started(noServer));
        assertEquals("no", GameSettings.getServerMessage());

        // Offline, the data copy still runs and stores version 1, and Start opens.
        goOffline();
        GameSettings.setDataVersion(0);
        Main_Activity offline = launch();
        assertEquals(1, GameSettings.getDataVersion());
        assertEquals(Start_Activity.class.getName(), started(offline).getComponent().getClassName());
    }
}
