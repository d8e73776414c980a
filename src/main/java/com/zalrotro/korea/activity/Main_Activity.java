/*
 * Launch screen that drops the logo in, checks the server's app version, copies bundled word and
 * sound assets into app storage when needed, then opens the start screen. The intro animation
 * drives the flow. Its start records the stored data version and requests the server version. Its
 * end may open the TTS installer, then calls prepareData, which either runs AssetCopyTask or
 * checks versions in proceedOrWait. Server replies arrive on callbacks that write shared fields or
 * GameSettings, so decisions use whatever has arrived when the 2333 ms animation ends.
 */
package com.zalrotro.korea.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.network.FileCopyDialog;
import com.zalrotro.korea.network.HttpGetTask;
import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.network.HttpPostTask;
import com.zalrotro.korea.network.TtsHelper;
import com.zalrotro.korea.jmiroword.inapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Activity extends Activity {
	
	/**
	 * Created in initViews. AssetCopyTask shows it before copying and cancels it afterwards.
	 */
	private FileCopyDialog loadingDialog;

	/**
	 * Only the first entry is read, in onCreate.
	 */
	private int[] logoIds = {
			R.drawable.img_zalrotro_logo_spring,
			R.drawable.img_zalrotro_logo_summer,
			R.drawable.img_zalrotro_logo_fall,
			R.drawable.img_zalrotro_logo_winter
	};
	
	private ImageView mainLogo;
	
	
	/**
	 * Set from TtsHelper in initViews, and only when the SDK level is above 14. On older levels it
	 * stays false, and openTtsInstall also returns early there.
	 */
	private boolean ttsAvailable = false;
	private int sdkVersion = 0;
	/**
	 * First character of the version response. "v" or "n" lets fetchNotice download the notice;
	 * the default "0" fetches nothing.
	 */
	private String noticeCode = "0";
	/**
	 * Three-digit version parsed from the server response. It is 0 when the response is missing or
	 * malformed, and also when it has not arrived yet.
	 */
	private int serverVersion = 0;
	/**
	 * Stored data version, read when the intro animation starts and compared with serverVersion in
	 * proceedOrWait.
	 */
	private int localVersion = 0;
	
	
	
    @SuppressLint("StaticFieldLeak")
    class AssetCopyTask extends AsyncTask<Integer,Void,Integer> {
    	@Override
    	protected Integer doInBackground(Integer... params) {
    		
    		
    		copyAssets();
   		
    		return null;
    	}
    	@Override
    	protected void onPostExecute(Integer result) {
    		if (loadingDialog != null) {
    			loadingDialog.cancel();
    		}
    		// Its reply goes through countCallback, like the launch report.
    		Main_Activity.this.requestApi("DEMOUSER", "4", "1");
    		goToStart();
    		
    		super.onPostExecute(result);
    	}
    	@Override
    	protected void onPreExecute() {

    		loadingDialog.show();
    		generateUserId();
    		super.onPreExecute();
    	}
    }
  
	
	private LinearLayout contentLayout;
	private ImageButton cancelButton;
	private ImageButton okButton;
	
 
    /**
     * Stores the trimmed notice text for fetchNotice's next check, or "no" when the request
     * returned nothing.
     */
    HttpGetTask.ResponseCallback noticeCallback = new HttpGetTask.ResponseCallback() {
		@Override
		public void onResponse(String response) {
			String message;
			if (response != null) {
				message = response.trim();
			} else {
				message = "no";
			}
			GameSettings.setServerMessage(message);
		}   	
    };
    
    /**
     * Downloads the notice only for code "n", or for code "v" when the stored message is not
     * "yes". For example, code "v" with stored "no" fetches, while code "v" with stored "yes"
     * skips.
     */
    private void fetchNotice() {
        String serverMessage = GameSettings.getServerMessage();
        boolean needConfirm = (noticeCode.equals("v") && !serverMessage.equals("yes")) || noticeCode.equals("n");
        if (needConfirm) {
            if (!AppUtils.isNetworkConnected()) return;
            try {
                new HttpGetTask(noticeCallback)
                        .execute("https://www.wordgame.example:46436/ScoreData/message.txt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    HttpGetTask.ResponseCallback versionCallback = new HttpGetTask.ResponseCallback() {

        @Override
        public void onResponse(String response) {
            try {
                String vStr;
                if (response == null) {

                    serverVersion = 0;

                } else {
                    // Characters 7 to 9 hold the version and character 0 holds the notice code. If
                    // characters 7 to 9 are "105", serverVersion becomes 105. A response shorter
                    // than 10 characters throws here before noticeCode is set, so the catch leaves
                    // the code unchanged and sets the version to 0.
                    vStr = response.substring(7, 10);
                    noticeCode = response.substring(0, 1);
                    serverVersion = Integer.parseInt(vStr);
                }  //end if (response == null)
            } catch (Exception e) {//end try~catch
                e.printStackTrace();
                serverVersion = 0;
            }
        }
    };

    /**
     * Posts the name, game number and query type as a form body, and countCallback receives the
     * reply. It returns silently when offline or when encoding fails.
     */
    private void requestApi(String name, String gameNum, String queryType) {
        if (!AppUtils.isNetworkConnected())
            return;
        String param;
        try {
            // Only the name is URL-encoded. The game number and query type go in verbatim, so
            // callers must pass form-safe text.
            param = "n=" + URLEncoder.encode(name, "UTF-8") + "&g=" + gameNum + "&t=" + queryType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        try {
            new HttpPostTask(countCallback)
                    .execute("https://www.wordgame.example:46436/api/v2/q-00b", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the version file asynchronously. Only versionCallback updates serverVersion, so
     * this check affects proceedOrWait only if it answers before the intro animation ends.
     */
    private void checkVersion() {
        if (!AppUtils.isNetworkConnected())
            return;
        try {
            new HttpGetTask(versionCallback).execute("https://www.wordgame.example:46436/appVersion/version.word.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the POST reply. Its "result" field holds either "ERROR" or a JSON array string whose
     * objects carry a "count" field.
     */
    HttpPostTask.ResultCallback countCallback = new HttpPostTask.ResultCallback() {

        @Override
        public void onResult(String result) {
            try {
                if (result == null) {

                    Toast.makeText(getApplicationContext(), "Network error!", Toast.LENGTH_SHORT).show();

                } else {

                    final JSONObject json = new JSONObject(result);

                    String strJson = json.getString("result");
                    if (strJson.compareToIgnoreCase("ERROR") == 0) {

                        System.out.println("[TRACE], JsonApiTask.CallBack.onResponse2(strJson) : " + result);
                        return;
                    }
                    final JSONArray jsonarray = new JSONArray(strJson);

                    for (int k = 0; k < jsonarray.length(); k++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(k);

                        String count = jsonobject.getString("count");

                        // Only the first entry of a reply with fewer than five entries is read, as
                        // a month number. For example, a reply with one entry whose count is "7",
                        // against a stored month of 6, resets the best score to 1000, the total
                        // month score to "0" and the change-record flag, then stores 7. A reply
                        // with five or more entries changes nothing.
                        if (k == 0 && jsonarray.length() < 5) {
                            int nowmonth = Integer.parseInt(count);
                            if (nowmonth != GameSettings.getMonthCheck()) {

                                GameSettings.setBestwordScore(1000);
                                GameSettings.setMonthCheck(nowmonth);
                                GameSettings.setChangeRecord(false);
                                GameSettings.setTotalmonthScore("0");
                            }

                        }

                    }
                }
            } catch (JSONException | NumberFormatException e) {
                // Malformed JSON or a non-numeric count is only logged.
                e.printStackTrace();
            }
        }

    };

  	/**
  	 * Decides whether the asset copy must run. A missing word directory means a first run: both
  	 * directories are created and the copy starts. Otherwise the bundled version is compared with
  	 * the version stored by the last copy.
  	 */
  	private void prepareData(){
		String appRootPath = AppContextHolder.getContext().getFilesDir().getPath();
		String wordDirPath = appRootPath + "/Zalrotro/wordDir";
        String soundDirPath= appRootPath + "/Zalrotro/sound";

		File wordDir= new File(wordDirPath);
		File soundDir= new File(soundDirPath);

        if (wordDir.exists() == false ) {
        	wordDir.mkdirs();
        	soundDir.mkdirs();
        
        	new AssetCopyTask().execute(0);
			// On this path the copy task opens the start screen itself, so proceedOrWait and its
			// update prompt are skipped.
			fetchNotice();
        	
        } else {
        	
			File localInfo = new File(appRootPath + "/Zalrotro/version.dat");
    		int localDataVersion = 0;
			if ( localInfo.exists() ){

	         	try (InputStream stream = AppContextHolder.getContext().getAssets().open("Zalrotro/version.dat")) {
	         		// The buffer is sized from the copied file but filled from the bundled asset.
	         		// The value compared below is therefore the version shipped in the APK. An empty
	         		// copied file leaves the version at 0, so the data is copied again.
	         		byte[] buffer = new byte[(int) localInfo.length()];

	         		stream.read(buffer);
	         		localDataVersion = Integer.parseInt(new String(buffer).trim());

								    				
	      		 } catch (FileNotFoundException e) {
            			e.printStackTrace(); 
            		 } catch (IOException | NumberFormatException e) {
            			e.printStackTrace();
	      		
            		  }
			}

			// A match means the last copy used this APK's data, so the flow goes on to the update
			// check. A mismatch, including the -1 stored after a failed copy, copies everything
			// again.
			if ( localDataVersion == GameSettings.getDataVersion() ){
				proceedOrWait();
			} else {
				new AssetCopyTask().execute(0);
			}
		}

		
	}

    /**
     * Reports the launch with name "iloveRelayGame", game 2 and type 9.
     */
    private void sendLaunchStats() {
        if (!AppUtils.isNetworkConnected())
            return;
        requestApi("iloveRelayGame", "2", "9");
    }

    /**
     * Copies every asset under Zalrotro/wordDir and Zalrotro/sound, plus version.dat, to the same
     * paths under the app's files directory, 1024 bytes at a time. Any IOException marks the copy
     * as failed. An error in one list stops that list's remaining files, but the other sections
     * still run.
     */
    private void copyAssets() {
        String appRootPath = AppContextHolder.getContext().getFilesDir().getPath();
        String wordDirPath = appRootPath + "/Zalrotro/wordDir";
        String soundDirPath = appRootPath + "/Zalrotro/sound";

        boolean copied = true;
        try {
            String[] wordDataList = AppContextHolder.getContext().getAssets().list("Zalrotro/wordDir");
            for (String fileName : wordDataList) {
                try (InputStream is = AppContextHolder.getContext().getAssets().open("Zalrotro/wordDir/" + fileName);
                     OutputStream os = new FileOutputStream(wordDirPath + "/" + fileName)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }

        try (InputStream is = AppContextHolder.getContext().getAssets().open("Zalrotro/version.dat");
             OutputStream os = new FileOutputStream(appRootPath + "/Zalrotro/version.dat")) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            // The version is parsed from the last chunk read. For a file under 1024 bytes that
            // chunk is the whole file, and the unfilled zero bytes become NUL characters, which
            // trim removes.
            GameSettings.setDataVersion(Integer.parseInt(new String(buffer).trim()));
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }

        try {
            String[] soundFileList = AppContextHolder.getContext().getAssets().list("Zalrotro/sound");
            for (String fileName : soundFileList) {
                try (InputStream is = AppContextHolder.getContext().getAssets().open("Zalrotro/sound/" + fileName);
                     OutputStream os = new FileOutputStream(soundDirPath + "/" + fileName)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }

        // A failed copy stores a data version that matches no bundled one, so the next launch
        // copies everything again.
        if (!copied)
            GameSettings.setDataVersion(-1);
    }

    /**
     * Keeps an existing id above 10000. Otherwise it draws one from 11000 to 99999: nextInt(89000)
     * gives 0 to 88999, plus 11000. The id is therefore generated once and kept on later runs.
     */
    private void generateUserId() {
        if (GameSettings.getNamePassword() > 10000) return;
        Random random = new Random();
        int userId = (random.nextInt(89000) + 11000);
        GameSettings.setNamePassword(userId);
    }

    /**
     * Reads the SDK level, starts TTS through the application when it is installed, binds the
     * views and creates the loading dialog. It must run before startIntroAnimation and any
     * AssetCopyTask, which use these fields.
     */
    private void initViews() {
        
        this.sdkVersion = Build.VERSION.SDK_INT;

        if (this.sdkVersion > 14) {
            if (TtsHelper.isTtsInstalled()) {
                this.ttsAvailable = true;
                ZalrotroApplication.getInstance().initTts();
                
            } else {
            	this.ttsAvailable = false;
            	
            }
        }

        this.contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        this.cancelButton = (ImageButton) findViewById(R.id.ib_cancel);

        TextView infoText = (TextView) findViewById(R.id.is_explain);
        this.okButton = (ImageButton) findViewById(R.id.ib_ok);
        this.mainLogo = (ImageView) findViewById(R.id.iv_main_zalrotro);

        infoText.setText(getString(R.string.newversion));

        this.loadingDialog = new FileCopyDialog(this);
    }
    
    /**
     * Passes the SDK level as "version" and finishes this screen, so pressing back from the start
     * screen does not return here.
     */
    private void goToStart() {
        Intent intent = new Intent(this, Start_Activity.class);
        intent.putExtra("version", this.sdkVersion);
        startActivityForResult(intent, 1024);
        finish();
    }

    	
    /**
     * Opens the TTS install screen only on API 15 or later.
     */
    private void openTtsInstall() {
        if (this.sdkVersion < 15)
        	return;
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), TTSInstall_Activity.class);
        startActivity(intent);
    }

    private void startIntroAnimation() {
        // Moves the logo from two of its own heights above its place down to its place,
        // overshooting at the end. Fill-after keeps it at the final position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(2333);
        animation.setInterpolator(this, android.R.anim.overshoot_interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // Captured before any copy this launch. checkVersion then runs alongside the 2333
                // ms animation.
                localVersion = GameSettings.getDataVersion();
                checkVersion();

                mainLogo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (!ttsAvailable){
                	openTtsInstall();
                }
                // Runs only after the animation ends, which gives the version request time to
                // answer.
                prepareData();
            }
        });
        mainLogo.startAnimation(animation);
    }

    /**
     * Shows the update prompt when serverVersion exceeds localVersion; otherwise it fetches the
     * notice and opens the start screen. For example, local 104 and server 105 show the prompt,
     * while server 0 (no reply yet) goes straight on.
     */
    private void proceedOrWait() {
        if (this.localVersion < this.serverVersion) {
        	this.contentLayout.setVisibility(View.VISIBLE);

        } else {
			fetchNotice();
            goToStart();

        }
    }
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MainA);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Initialization complete.
            }
        });
        //app initializing and view setting
        initViews();
        
        //report the app launch to the server with HTTP POST
        //code 9 means launching the app
        sendLaunchStats();
        
        //set the first main logo and start the intro animation
        this.mainLogo.setBackgroundResource(this.logoIds[0]);
        startIntroAnimation();
       
        //following is event listener 
        // move to start activity when push the zalrotro logo
        this.mainLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStart();
            }
        });
       
        //move to start activity with refusing to update the new version
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStart();
            }
        });
        
        //move market for application update
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package through a market URI and closes the launch
                // screen.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    			finish();
            }
        });
       
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed only if still showing, so no window stays attached to the
		// destroyed activity.
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		finish();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

}
