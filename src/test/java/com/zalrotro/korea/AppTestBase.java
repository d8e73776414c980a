package com.zalrotro.korea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.activity.Main_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.activity.TTSInstall_Activity;
import com.zalrotro.korea.error.InAppBillingHelper;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.PrefsStore;
import com.zalrotro.korea.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Common setup: the game-server stand-in runs, settings start empty, AsyncTasks run in line (their
 * results still wait in the main looper) and billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected GameServer server;

    @Before
    public void startHost() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // PrefsStore keeps the settings object of the first test in this JVM.
        Field field = PrefsStore.class.getDeclaredField("preferences");
        field.setAccessible(true);
        ((SharedPreferences) field.get(PrefsStore.getInstance())).edit().clear().commit();
        server = GameServer.start("stubs/server/gameserver.properties");
    }

    @After
    public void stopHost() {
        try {
            server.stop();
        } catch (IllegalStateException alreadyStopped) {
            // a test stopped it
        }
        InAppBillingHelper.setPaidForTest(false);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void goOffline() {
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches the app and lets the intro, the replies and the data copy finish. */
    protected static Main_Activity launch() {
        forgetStarted();
        Main_Activity main = start(Main_Activity.class);
        idle(2500);
        return main;
    }

    /** The intent that the screen started last, or null; the TTS prompt that a launch opens is passed over. */
    protected static Intent started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(TTSInstall_Activity.class.getName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    /** Forgets the screens started so far. */
    protected static void forgetStarted() {
        while (shadowOf(ZalrotroApplication.getInstance()).getNextStartedActivity() != null) {
        }
    }

    /** The Start screen reached from a launch. */
    protected static Start_Activity launchToStart() {
        Intent next = started(launch());
        return start(Start_Activity.class, next);
    }

    /** The text of the latest toast, the app's own toast layout included. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.zalrotro_toast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.zalrotro_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int id) {
        return app().getString(id);
    }
}
