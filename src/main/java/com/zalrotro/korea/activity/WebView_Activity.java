/*
 * Shows a remote page in a WebView with JavaScript on, choosing the address from the
 * "currentstate" extra and a stored event link that an asynchronous fetch may refresh through
 * urlListener. A six-second CountDownTimer counts up on screen and then sets timeUp. The back key
 * walks back through web history first, then grants a reward once timeUp is set.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.AppConfig;
import com.zalrotro.korea.prefs.RelayPointPrefs;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.network.HttpGetTask;
import com.zalrotro.korea.network.ViewCleaner;
import com.zalrotro.korea.jmiroword.inapp.R;

public class WebView_Activity extends Activity {

    private WebView webView;
    private TextView remainTimeView;

    private int tickCount = -1;
    private String serverUrl;
    private boolean timeUp = false;

    /**
     * The result only updates serverUrl and the stored link when it arrives; the page already
     * loaded in onCreate is not reloaded.
     */
    HttpGetTask.ResponseCallback urlListener = new HttpGetTask.ResponseCallback() {
        @Override
        public void onResponse(String url) {
            serverUrl = url;
            GameSettings.setEventLink( serverUrl );
        }
    };

    private void addReward() {
        // Adds 10 to the stored relay points on every call.
        RelayPointPrefs.setRelayPoint(RelayPointPrefs.getRelayPoint() + 10);
        AppUtils.showToast(getString(R.string.visitcompany) + "\n" + getString(R.string.getcoin), 1).show();
    }

    private void fetchServerUrl () {
        try {
            String urlText = "https://www.appvendor.example:46436/adData/app.url.txt";
            HttpGetTask urlGetter = new HttpGetTask(urlListener);
            // The fetched address comes back through urlListener, not as a return value here.
            urlGetter.execute(urlText);
        } catch (Exception e) {
            // Only exceptions thrown while starting the fetch land here; the first configured
            // address then becomes serverUrl.
            serverUrl = AppConfig.ServerUrls.urls[0];
            Toast.makeText(getApplicationContext(), "Server Error !!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void bindViews() {
        webView = findViewById(R.id.webview);
        remainTimeView = findViewById(R.id.remain_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // getInt yields 0 when the key is absent, which selects the serverUrl branch below.
        int currentState = getIntent().getExtras().getInt("currentstate" );

        setContentView(R.layout.webview_activity);
        bindViews();

        // Check for Network Connection
        boolean hasNetConnection = AppUtils.isNetworkConnected();
        String msg_no_network = this.getResources().getString(R.string.internet_off);

        // Without a connection nothing is loaded and no timer starts; return stops the rest of
        // onCreate after finish.
        if (!hasNetConnection) {
            AppUtils.showToast(msg_no_network, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        AppUtils.showToast(getString( R.string.shorttime ), Toast.LENGTH_SHORT).show();

        // Refresh the stored url when an update is due or the stored one is too short
        serverUrl = GameSettings.getEventLink();
        // The fetch updates serverUrl and the event link only when its callback fires.
        if ( AppUtils.isUpdateDue( 1 ) || ( serverUrl.length() < 5 ) ) {
            fetchServerUrl();
        }

        // A missing link falls back to the entry for currentState, a too-short one to the first
        // entry.
        if ( serverUrl == null ) {
            serverUrl =  AppConfig.ServerUrls.urls[ currentState ];
        } else  if ( serverUrl.length() < 5 ) {
            serverUrl = AppConfig.ServerUrls.urls[ 0 ];
        }

        String remote_url = "https://vendor-home.example";
        // Example: currentState 3 loads urls[3], 12 keeps the vendor home page, and 0 takes
        // serverUrl through the next check.
        if ( currentState < 10 ) {
            remote_url = AppConfig.ServerUrls.urls[ currentState ];
        }

        if ( currentState < 1 ) {
            remote_url = serverUrl;
        }
        webView.loadUrl( remote_url );

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlLoadClient());

        // tickCount starts at -1, so the first tick shows 0; after about six seconds onFinish
        // shows the app name and enables the reward.
        new CountDownTimer(6000, 1000) {

            public void onTick(long millisUntilFinished) {
                tickCount++;
                remainTimeView.setText( String.valueOf(tickCount));
            }

            public void onFinish() {
                remainTimeView.setText( getString(R.string.app_name));
                timeUp = true;
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        ViewCleaner.release( getWindow().getDecorView() );
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Web history is used up first, so the reward or exit only happens once the page cannot go
        // back; in those two cases the key still reaches the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && timeUp) {
            addReward();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Keeps every link inside the same WebView; returning true tells it the load was handled here.
     */
    private static class UrlLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
            view.loadUrl(url);
            return true;
        }
    }
}
