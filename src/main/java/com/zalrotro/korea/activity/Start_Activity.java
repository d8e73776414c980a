/*
 * Runs the start screen of a word game: it shows the saved stage with a progress bar, the coin
 * balance, a sound toggle and a tappable dog animation, and it sends buttons to the settings,
 * guide, game and ranking screens with startActivityForResult. onActivityResult then refreshes the
 * screen according to the request code that came back. A free-coin panel offers a rewarded video
 * for 50 coins and store pages of other apps for 20 coins once installed, and it saves which
 * offers were claimed as a digit string in GameSettings. Coin purchases go through
 * InAppBillingHelper: launchPurchase starts a flow, purchaseFinishedListener consumes coin items,
 * and purchaseListener credits them. coinPoint is the shared in-memory balance, and it is written
 * to RelayPointPrefs after every increase.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalrotro.korea.AppConfig;
import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.dialog.BuyInfoDialog;
import com.zalrotro.korea.dialog.BuyListDialog;
import com.zalrotro.korea.error.BillingResult;
import com.zalrotro.korea.error.InAppBillingHelper;
import com.zalrotro.korea.error.Inventory;
import com.zalrotro.korea.error.Purchase;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.RelayPointPrefs;

import java.util.List;
import java.util.Locale;

public class Start_Activity extends Activity {

	/**
	 * Starts as an empty player in bindViews so that isPlaying can be called on it.
	 * playBackgroundMusic replaces it, and onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer;
	private ProgressBar progressBar1, progressBar2;
	/**
	 * Saved game level from GameSettings. It sets the "Stage N" label and the second progress bar
	 * in bindViews and again after the game returns with 1234.
	 */
	private int stage = 0;
	private boolean useSound = false;
	
	/**
	 * Stays null until initBilling runs. The billing callbacks check for null before they touch
	 * it.
	 */
	private InAppBillingHelper helper;
	
	private TextView levelText, coinText, explainText, isExplainText;
	private ImageView topStage, dogImage;
	@Override
	protected void onDestroy() {
		// The animation is stopped and the timers are cancelled before the player is released, so
		// no callback can run against released objects. Setting each field to null keeps the later
		// checks from reusing them.
		if(dogAnim != null){
			dogAnim.stop();
			dogAnim = null;
		}
		if(delayedDogThread != null){
			delayedDogThread.cancel();
			delayedDogThread = null;
		}
		if(delayedDogThread2 != null){
			delayedDogThread2.cancel();
			delayedDogThread2 = null;
		}
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	private CountDownTimer delayedDogThread,delayedDogThread2;
	LinearLayout messageContent;
	private ImageButton messageOk;
	
	@Override
	public void onPause() {
		
		super.onPause();
	}
	
	AnimationDrawable dogAnim;
	
	private ImageButton ibRanking, ibBuyCoin;

	// add inapp
	private ImageView backImage;
	private LinearLayout ll_iap;
	private ImageView buyCoin;

	/**
	 * Parallel to checkFiles and imageLayoutViews by slot index. Slot 0 is the rewarded-ad tile,
	 * and slots 1 to 5 are app offers.
	 */
	private int[] buyImages = {R.drawable.ad_normal6,R.drawable.ad_hanjarelay,R.drawable.ad_normal2,R.drawable.ad_normal1,R.drawable.ad_normal4,R.drawable.ad_rino_normal};
	/**
	 * Entries 1 to 5 are package ids, used both to ask the package manager whether the app is
	 * installed and to build store URIs. Entry 0 is never looked up, because every loop over the
	 * slots starts at 1.
	 */
	private String[] checkFiles = {"adimage1","com.zalrotro.korea.hajarelay.inap","com.zalrotro.korea.speedrelay","com.zalrotro.korea.phone.relayi","com.zalrotro.korea.phone.total.ia","com.zalrotro.korea.ai.relay"};
	private ImageView[] imageLayoutViews = new ImageView[10];

	RelativeLayout startBody;
	/**
	 * Store slot most recently opened. It stays -1 until a slot tile is tapped, and the 9999
	 * result reads it to know which package to check.
	 */
	private int buyIndex = -1;

	/**
	 * Upper bound for the slot loops, so slots 1 to gameCount-1 (1 to 5) are processed.
	 */
	int gameCount = 6;
	
	Button.OnClickListener btnSetListener =
			new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Music stops before another screen opens.
					if(mediaPlayer != null){
						mediaPlayer.stop();
					}
					Intent settingintent = new Intent(Start_Activity.this,Settings_Activity.class);
					// Request 2222 tells onActivityResult to reapply the chosen background and
					// possibly hide the server message.
					startActivityForResult(settingintent, 2222);
					overridePendingTransition(R.anim.translate_left, R.anim.normal_activity);
				}
			};
		
			Button.OnClickListener btnGameListener = new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mediaPlayer != null){
						mediaPlayer.stop();
					}
					Intent messengerIntent = null;
					// Until the help guide has been seen, the guide opens with 3333. Its result
					// then opens the game with 1234, so both paths end in the same 1234 refresh.
					if(!GameSettings.getWordgameHelpguide()){
						messengerIntent = new Intent(getApplicationContext(), GuideDemo_Activity.class);
						startActivityForResult(messengerIntent, 3333);
					}else{
						messengerIntent = new Intent(getApplicationContext(), WordGame_Activity.class);
						startActivityForResult(messengerIntent, 1234);
					}
					overridePendingTransition(R.anim.translate_left, R.anim.normal_activity);
				}
			};

	private ImageButton soundBtn;
	/* Sound에 대한 이벤트를 지정한다. 음악을 On/Off할 수 있고, 이미지를 설정한다. */
		
			Button.OnClickListener btnSoundListener =
			new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the flag, icon and saved setting change here. Playback is not started
					// or stopped until the next dog tap calls playBackgroundMusic.
					if(useSound == false){
						useSound = true;
						soundBtn.setBackgroundResource(R.drawable.n_sound_on);
					}else{
						useSound = false;
						soundBtn.setBackgroundResource(R.drawable.n_sound_off);
					}
					GameSettings.setUseSound(useSound);
				}
			};
			
	@Override
	protected void onResume() {
		super.onResume();
	}
			
	private boolean buyActiveFlag = false;
	private RewardedVideoAd rewardAd;			
	/**
	 * Must run before any click reaches rewardAd, because the ad tile and the load retry call it
	 * directly. The first load is requested at the end.
	 */
	private void initAds() {
		// prepare AdMob Reward AD
		rewardAd = MobileAds.getRewardedVideoAdInstance(this);
		// onRewarded below adds 50 coins and saves the total. onRewardedVideoAdClosed starts a new
		// load so the next ad is ready.
		rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

			@Override
			public void onRewarded(RewardItem arg0) {
				// The balance is updated in memory and saved before the label is refreshed, so a
				// later updateCoinDisplay reads the same value.
				coinPoint += 50;

				RelayPointPrefs.setRelayPoint(coinPoint);
				coinText.setText(String.valueOf(coinPoint));
			}

			@Override
			public void onRewardedVideoAdLoaded() {
			}

			@Override
			public void onRewardedVideoCompleted() {
				Toast.makeText(getApplicationContext(), getString(R.string.getcoin50), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRewardedVideoAdClosed() {
				loadRewardAd();
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				Toast.makeText(getApplicationContext(), "VideoAdLeftApplication", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRewardedVideoAdOpened() {
			}

			@Override
			public void onRewardedVideoStarted() {
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int arg0) {
			}
		});
		loadRewardAd();
	}
	
	/**
	 * Runs after billing setup succeeds. Any owned coin_100 or coin_500 purchase found in the
	 * inventory is consumed, and purchaseListener then adds its coins.
	 */
	InAppBillingHelper.QueryInventoryListener mInitialInventoryReceiver = new InAppBillingHelper.QueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult billingResult, Inventory productResult) {
			if(billingResult.isFailure()){
				return;
			}
			
			List<String> skuList = productResult.getSkuList("inapp");
	
			if(skuList.size() == 0){
				return;
			}
	
			for (String str : skuList){
				Purchase purchase = productResult.getPurchase(str);
				if( purchase.getProductId().equals("coin_100")	||
					purchase.getProductId().equals("coin_500")	){
					helper.consumeAsync(purchase, purchaseListener);
				}
			}
		}
	};
	
	/**
	 * Coins are credited only after a consumption succeeds. For example, with a balance of 30, a
	 * consumed coin_500 gives 530, which is saved and then shown.
	 */
	InAppBillingHelper.PurchaseFinishedListener purchaseListener = new InAppBillingHelper.PurchaseFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			if (helper == null) return;
	
			if (result.isFailure()) return;
			if(purchase.getProductId().equals("coin_100")){
				coinPoint += 100;
				RelayPointPrefs.setRelayPoint(coinPoint);
			}else if(purchase.getProductId().equals("coin_500")){
				coinPoint += 500;
				RelayPointPrefs.setRelayPoint(coinPoint);
			}
	
			// The label is updated through runOnUiThread, while the saved balance is set directly
			// above.
			refreshCoinText();
		}
	};

	/**
	 * Called when a purchase flow ends. Only the two coin products are consumed here, and
	 * crediting waits for purchaseListener.
	 */
	InAppBillingHelper.PurchaseListener purchaseFinishedListener = new InAppBillingHelper.PurchaseListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			if (result.getResponse() == -1005) return;
	
			if (helper == null) return;
	
			if (!isCoinSku(purchase)) return;
	
			consumeItem(purchase);
		}
	};
			
	private void consumeItem(Purchase purchase){
		helper.consumeAsync(purchase, purchaseListener);
	}
			
	/**
	 * One 0/1 flag per slot, where 1 means claimed. Index 0 starts at 1. Digits 1 to 5 are read
	 * from GameSettings.getInstallApp, and all seven digits are written back after a claimed
	 * install, so a string of "1010000" marks only slot 2.
	 */
	private int buyCheckInt[] = {1,0,0,0,0,0,0};
	
	/**
	 * Fills the free-coin panel: it works out which app offers are already claimed, shows up to
	 * RELAY_PAGE_SIZE unclaimed ones, and wires the close, buy, ad and store tiles. The click
	 * listeners are set again each time the panel opens, replacing the previous ones.
	 */
	private void showRelayPanel() {
		buyActiveFlag = true;
		// buy coin image depends on locale.
		if (Locale.getDefault().equals(Locale.KOREA)) {
			buyCoin.setBackgroundResource(R.drawable.ad_normal6);
		} else {
			buyCoin.setBackgroundResource(R.drawable.ad_buyeng);
		}
		
		String getBuyInfo = GameSettings.getInstallApp();
		// Starts at 5 and drops by one for each claimed slot. At 0 there is nothing left to
		// explain, so the explanation text is hidden.
		int buyCount = gameCount - 1;

		// If the saved string is shorter than six characters or holds a non-digit, the exception
		// skips the rest of both loops and shows a toast. buyCount then keeps whatever was
		// subtracted before the failure.
		try {
			for (int i = 1; i < gameCount; i++) {
				String _v = getBuyInfo.substring(i, i+1);
				buyCheckInt[i] = Integer.parseInt(_v);
			}

			for (int x = 1; x < gameCount; x++) {
				// An app that is already installed counts as claimed even if no coins were given
				// for it, so its offer is not shown.
				Intent packageChecker = getPackageManager().getLaunchIntentForPackage(checkFiles[x]);
				if(packageChecker != null){
					if(buyCheckInt[x] == 0){
						buyCheckInt[x] = 1;
					}
				}

				if(buyCheckInt[x] == 1){
					buyCount --;
				}
			}
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "network error", Toast.LENGTH_LONG).show();
		}

		if(buyCount == 0){
			explainText.setVisibility(View.GONE);
		}
		
		// Unclaimed slots are shown in slot order until two are visible. For example, with flags
		// 1,0,0,0,1 for slots 1 to 5, slots 2 and 3 are shown, slot 4 is hidden by the page limit,
		// and slots 1 and 5 are hidden as claimed.
		int count = 0;
		for (int t = 1; t < gameCount; t++) {
			if(count < RELAY_PAGE_SIZE){
				if(buyCheckInt[t] == 0){
					imageLayoutViews[t].setBackgroundResource(buyImages[t]);
					imageLayoutViews[t].setVisibility(View.VISIBLE);
					count++;
				}else{
					imageLayoutViews[t].setVisibility(View.GONE);
				}
			}else{
				imageLayoutViews[t].setVisibility(View.GONE);
			}
		}
		
		buyCoin.setVisibility(View.VISIBLE);
		imageLayoutViews[0].setVisibility(View.VISIBLE);
		if (Locale.getDefault().equals(Locale.KOREA)) {
			imageLayoutViews[0].setBackgroundResource(R.drawable.ad_kor_normal0);
		} else {
			imageLayoutViews[0].setBackgroundResource(R.drawable.ad_eng_normal0);
		}
		
		((ImageButton)findViewById(R.id.ib_ok)).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyActiveFlag = false;
				backImage.setVisibility(View.GONE);
				ll_iap.setVisibility(View.INVISIBLE);
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
				ll_iap.startAnimation(animation); 
			}
		});
		
		buyCoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyActiveFlag = false;
				backImage.setVisibility(View.INVISIBLE);
				ll_iap.setVisibility(View.INVISIBLE);
				showChoiceDialog();
			}
		});

		imageLayoutViews[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyActiveFlag = false;
				
				// The ad is offered only at 50 coins or fewer. If none is loaded, another load is
				// requested and the user is asked to wait.
				if(coinPoint > 50){
					Toast.makeText(getApplicationContext(), getString(R.string.enoughcoin), Toast.LENGTH_SHORT).show();
				}else{
					if(rewardAd.isLoaded()){
						rewardAd.show();
						buyActiveFlag = false;
						return;
					}else{
						loadRewardAd();
						Toast.makeText(getApplicationContext(), getString(R.string.waitad), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// The same pattern repeats for slots 1 to 5. The market URI is tried first, and the web
		// store URL is used when no activity handles it. Request 9999 lets onActivityResult check
		// whether the app was installed.
		imageLayoutViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyIndex = 1;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				}
			}
		});
		
		imageLayoutViews[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyIndex = 2;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				}
			}
		});
		
		imageLayoutViews[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyIndex = 3;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				}
			}
		});
		
		imageLayoutViews[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyIndex = 4;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				}
			}
		});
		
		imageLayoutViews[5].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyIndex = 5;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + checkFiles[buyIndex]));
					startActivityForResult(intent, 9999);
				}
			}
		});
	}

	/**
	 * Only coin_100 and coin_500 count as coin products. This decides whether a finished purchase
	 * is consumed.
	 */
	private boolean isCoinSku(Purchase purchase) {
		String sku = purchase.getSku();

		if (sku.equals("coin_500")) return true;
		if (sku.equals("coin_100")) return true;

		return false;
	}

	/**
	 * Setup is asynchronous. The inventory query that credits unconsumed coin purchases only
	 * starts after setup succeeds; on failure only a toast is shown.
	 */
	private void initBilling() {
		helper = new InAppBillingHelper(this, AppConfig.billingKey);
		helper.enableDebugLogging(true);

		helper.startSetup(new InAppBillingHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult billingResult) {
				if (!billingResult.isSuccess()) {
					String msg = getString(R.string.inapp_init_failed);
					AppUtils.showToast(msg, Toast.LENGTH_SHORT).show();
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 2000);
					return;
				}
	
				helper.queryInventoryAsync(mInitialInventoryReceiver);
			}
		});
	}
	

	// backgroundsound
	private boolean dogIsAc = false;
	/**
	 * Does nothing while sound is off. A player that is not playing is released and replaced with
	 * a new, non-looping one on R.raw.spain, while a track that is already playing is left alone.
	 * Any exception is printed and ignored.
	 */
	private void playBackgroundMusic() {
			if(!useSound){
				return;
			}

			try {
	            if(!mediaPlayer.isPlaying()){
	            	mediaPlayer.release();
	            	mediaPlayer = MediaPlayer.create(this, R.raw.spain);
	            	mediaPlayer.setLooping(false);
	            	mediaPlayer.start();
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	}

	private int coinPoint = 0;
	/**
	 * Reloads the balance from RelayPointPrefs, overwriting coinPoint. A balance under 2 gets the
	 * coin background, and anything higher gets coin1.
	 */
	private void updateCoinDisplay() {
		coinPoint = RelayPointPrefs.getRelayPoint();
		coinText.setText(String.valueOf(coinPoint));

		if(coinPoint < 2){
			coinText.setBackgroundResource(R.drawable.coin);	
		}else{
			coinText.setBackgroundResource(R.drawable.coin1);
		}
	}
	
	private BuyListDialog choiceDialog;
	private BuyInfoDialog confirmDialog;
	/**
	 * Set from outside through setSelectedOption. choiceListener opens a store page for 2 and
	 * shows a toast for 3, and any other value goes to launchPurchase, which acts only on 0
	 * (coin_100) and 1 (coin_500).
	 */
	private int selectedOption = 0;
	

	
	/**
	 * The ad unit id comes from a string resource. Each call starts a new load on the shared
	 * rewardAd.
	 */
	private void loadRewardAd() {
		rewardAd.loadAd(getString(R.string.admob_reward_id), new AdRequest.Builder().build());
	}

	/**
	 * Must run after setContentView, because every view is looked up here. It also fills
	 * imageLayoutViews slots 0 to 5, which showRelayPanel uses by index.
	 */
	private void bindViews() {
		progressBar2 = (ProgressBar) findViewById(R.id.progress_bar_2);
		progressBar1 = (ProgressBar) findViewById(R.id.progress_bar_1);
		mediaPlayer = new MediaPlayer();
		topStage = (ImageView)findViewById(R.id.top_stage);

		levelText = (TextView)findViewById(R.id.ib_main_levelnum);
		coinText = (TextView)findViewById(R.id.coin_num);

		ibRanking = (ImageButton)findViewById(R.id.ranking_btn);
		ibBuyCoin = (ImageButton)findViewById(R.id.buycoin_btn);

		explainText = (TextView)findViewById(R.id.explain);

		AppContextHolder.init();
		
		messageContent = (LinearLayout)findViewById(R.id.message_content);
		isExplainText = (TextView)findViewById(R.id.is_explain);
		messageOk = (ImageButton)findViewById(R.id.message_ok);
		
		startBody = (RelativeLayout)findViewById(R.id.start_body);
		int bkColor = GameSettings.getBackColor();
		// The modulo keeps a saved color index inside the array. With four colors, for example, a
		// saved value of 6 uses entry 2.
		int bkRes = AppConfig.backgroundColors[bkColor % AppConfig.backgroundColors.length];
		startBody.setBackgroundResource(bkRes);
		
		// 저장된 게임레벨을 불러온다.
		stage = GameSettings.getGameLevel();
		String stageStr = "Stage " + stage;
		
		if(GameSettings.getTopStage()){
			topStage.setVisibility(View.VISIBLE);
		}else{
			topStage.setVisibility(View.GONE);
		}
		
		levelText.setText(stageStr);

		// 최초 진행레벨을 설정한다.
		// 경험치 계산에 대한 처리
		int exp1 = stage*100 / 1000;
		if(exp1 > 100){
			exp1 = 100;
		}

		progressBar1.setProgress(100);
		progressBar2.setProgress(exp1);

		// Animation 설정
		dogImage = (ImageView)findViewById(R.id.dog_image);

		// The layout must give dog_image an AnimationDrawable background, or the cast fails. The
		// animation is held stopped until the dog is tapped.
		dogAnim = (AnimationDrawable) dogImage.getBackground();
		if(dogAnim != null)
			dogAnim.stop();

		ImageButton dic = (ImageButton)findViewById(R.id.g_dic_search);
		ImageButton set = (ImageButton)findViewById(R.id.ib_main_setting);
		Button game = (Button)findViewById(R.id.ib_main_relay);
		soundBtn = (ImageButton)findViewById(R.id.g_dic_sound);

		dic.setOnClickListener(btnSearchListener);
		set.setOnClickListener(btnSetListener);
		game.setOnClickListener(btnGameListener);
		soundBtn.setOnClickListener(btnSoundListener);

		updateSoundIcon();

		updateCoinDisplay();
		
		// initiap
		backImage = (ImageView)findViewById(R.id.back_image);
		ll_iap = (LinearLayout) findViewById(R.id.ll_freepoint);
		buyCoin = (ImageView)findViewById(R.id.buy_coin);

		imageLayoutViews[0] = (ImageView)findViewById(R.id.file0);
		imageLayoutViews[1] = (ImageView)findViewById(R.id.file1);
		imageLayoutViews[2] = (ImageView)findViewById(R.id.file2);
		imageLayoutViews[3] = (ImageView)findViewById(R.id.file3);
		imageLayoutViews[4] = (ImageView)findViewById(R.id.file4);
		imageLayoutViews[5] = (ImageView)findViewById(R.id.file5);
		
	}
	
	/**
	 * Most app offers shown at once in the free-coin panel.
	 */
	private static final int RELAY_PAGE_SIZE = 2;

	Button.OnClickListener cancelListener = new Button.OnClickListener() {
		@Override
		public void onClick(View view) {
			choiceDialog.cancel();
		}
	};
	
	/**
	 * Closes the choice dialog first, then acts on selectedOption as set by the dialog.
	 */
	Button.OnClickListener choiceListener = new Button.OnClickListener() {
		@Override
		public void onClick(View view) {
			choiceDialog.cancel();

			switch (selectedOption) {
			case 2:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalrotro.korea.jmiroword.premium"));
				startActivity(intent);
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "준비중입니다...",  Toast.LENGTH_LONG).show();
				break;
			default:
				launchPurchase();
				break;
			}
		}
	};
	
	/**
	 * Checks connectivity first and shows a toast instead of opening the web board when offline.
	 */
	Button.OnClickListener btnSearchListener = new Button.OnClickListener() {
		@Override
		public void onClick(View view) {
			boolean isConnected = AppUtils.isNetworkConnected();
			String noInternet = getResources().getString(R.string.internet_off);
			if (!isConnected) {
				AppUtils.showToast(noInternet, Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/board/72"));
			startActivity(intent);
		}
	};

	private void showChoiceDialog() {
		choiceDialog = new BuyListDialog(this, cancelListener, choiceListener);
		choiceDialog.show();
	}

	/**
	 * Opened when a returning screen is cancelled with the point_dialog extra. Confirming closes
	 * it and opens the coin choice dialog.
	 */
	private void showConfirmDialog() {
		confirmDialog = new BuyInfoDialog(this, cancelOpListener, confirmListener);
		confirmDialog.show();
	}

	private void updateSoundIcon() {
		useSound = GameSettings.getUseSound();
		if (!useSound) {
			soundBtn.setBackgroundResource(R.drawable.n_sound_off);
		} else {
			soundBtn.setBackgroundResource(R.drawable.n_sound_on);
		}
	}
		
	Button.OnClickListener cancelOpListener = new Button.OnClickListener() {
		@Override
		public void onClick(View view) {
			confirmDialog.dismiss();
		}
	};

	Button.OnClickListener confirmListener = new Button.OnClickListener() {
		@Override
		public void onClick(View view) {
			confirmDialog.dismiss();
			showChoiceDialog();
		}
	};

	/** Buy Coin action. **/
	private void launchPurchase() {
		switch (selectedOption) {
		case 0:
			helper.launchPurchaseFlow(this, "coin_100", 1000, purchaseFinishedListener, "coin_100");
			break;
		case 1:
			helper.launchPurchaseFlow(this, "coin_500", 1001, purchaseFinishedListener, "coin_500");
			break;
		}
	}
	
	public void setSelectedOption(int option) {
		selectedOption = option;
	}

	/**
	 * Billing callbacks may not arrive on the UI thread, so the label change is posted to it.
	 */
	private void refreshCoinText() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				coinText.setText(String.valueOf(coinPoint));
			}
		});
	}
	
	/**
	 * Order matters: initAds creates rewardAd, bindViews looks up the views and loads saved state,
	 * and only then does initBilling start the callbacks that write to coinText.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MainA);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);

		initAds();
		bindViews();
		initBilling();

		// A message is shown only when it is longer than 10 characters. Pressing OK saves "yes",
		// which is too short to show again.
		if(GameSettings.getServerMessage().length() > 10){
			String message = GameSettings.getServerMessage();
			if(message.length() > 10){
				messageContent.setVisibility(View.VISIBLE);
				isExplainText.setText(message);
			}
		}

		messageOk.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				GameSettings.setServerMessage("yes");
				messageContent.setVisibility(View.GONE);
			}
		});

		// Each tap toggles the animation. Starting it also tries the music, which plays only when
		// sound is on, and stopping it stops the player.
		dogImage.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dogAnim != null) {
					if (dogIsAc) {
						if (mediaPlayer != null) {
							mediaPlayer.stop();
						}
						dogIsAc = false;
						dogAnim.stop();
					} else {
						playBackgroundMusic();
						dogIsAc = true;
						dogAnim.start();
					}
				}
			}
		});

		// Runs for 500 ms and ticks every 100 ms, with empty callbacks. onDestroy cancels it.
		delayedDogThread = new CountDownTimer(500, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
			}
		}.start();
		
		// 랭킹을 설정한다. 이에 대한 Intent를 추가한다.
		ibRanking.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent reIntent = new Intent(Start_Activity.this,AccessServer_Activity.class);
				// Request 1024 is not handled in the switch, so its result goes on to the billing
				// helper.
				startActivityForResult(reIntent, 1024);
				overridePendingTransition(R.anim.translate_right, R.anim.normal_activity);
			}
		});

		// iap
		ibBuyCoin.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While the panel is open, buyActiveFlag blocks a second open. Each of the panel's
				// close paths clears it.
				if(!buyActiveFlag){
					if (!AppUtils.isNetworkConnected()) {
						String message = getResources().getString(R.string.network_off);
						AppUtils.showToast(message, Toast.LENGTH_SHORT).show();
						return;
					}

					backImage.setVisibility(View.VISIBLE);
					ll_iap.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
					ll_iap.startAnimation(animation);
					showRelayPanel();    // show Relay Panel Loading...
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finish closes this screen before the default back handling runs.
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1234, 2222 and 3333 refresh the screen and then continue to the billing helper.
		// 9999 returns early, and any other code goes straight to the helper.
		switch (requestCode) {
			case 1234:
				updateSoundIcon();
				
				// 저장된 게임레벨을 불러온다.
				stage = GameSettings.getGameLevel();
				String stageStr = "Stage " + stage;
				levelText.setText(stageStr);
				
				if(GameSettings.getTopStage()){
					topStage.setVisibility(View.VISIBLE);
				}else{
					topStage.setVisibility(View.GONE);
				} 
				
				// Same stage / 10 progress rule as in bindViews, capped at 100.
				int exp2 = stage*100 / 1000;
				if(exp2 > 100){
					exp2 = 100;
				}
		
				progressBar1.setProgress(100);
				progressBar2.setProgress(exp2);
				
				updateCoinDisplay();
				break;
				
			case 2222:
				int bkColor = GameSettings.getBackColor();
				// Unlike bindViews, this uses the saved color index without wrapping it.
				int bkRes = AppConfig.backgroundColors[bkColor];
				startBody.setBackgroundResource(bkRes);
				// Unless the saved nickname equals one fixed value (ignoring case), the server
				// message is marked acknowledged and hidden after settings close.
				if(!GameSettings.getNickName().equalsIgnoreCase("Tovren")){
					GameSettings.setServerMessage("yes");
					messageContent.setVisibility(View.GONE);
				}
				
				break;
				
			case 3333:
				Intent messengerIntent = new Intent(getApplicationContext(), WordGame_Activity.class);
				startActivityForResult(messengerIntent, 1234);
				break;
			case 9999:
				// Coins are given only if the slot's package is now launchable. For example, a
				// balance of 10 becomes 30, the slot is flagged, and a flag array of 1,0,1,0,0,0,0
				// is saved as "1010000". The panel closes whether or not the app was installed.
				if(buyIndex > -1 && buyIndex < gameCount){
					Intent intent = getPackageManager().getLaunchIntentForPackage(checkFiles[buyIndex]);
					if(intent != null){
						buyCheckInt[buyIndex] = 1;
						coinPoint += 20;
						RelayPointPrefs.setRelayPoint(coinPoint);
						
						coinText.setText(String.valueOf(coinPoint));
						Toast.makeText(getApplicationContext(), getString(R.string.getcoin), Toast.LENGTH_SHORT).show();
						
						StringBuilder sb = new StringBuilder();
						for(int t=0;t<buyCheckInt.length;t++){
							sb.append(String.valueOf(buyCheckInt[t]).trim());
						}
						GameSettings.setInstallApp(sb.toString());
					}
									
					buyActiveFlag = false;
					backImage.setVisibility(View.GONE);
					ll_iap.setVisibility(View.INVISIBLE);
				}
				return;
		}
		
		// Pass on the activity result to the helper for handling
		if (helper == null) return;
		// The helper returns false for request codes it does not own. Only those results go to the
		// superclass and may open the confirm dialog.
		if (!helper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null && data.getBooleanExtra("point_dialog", false)) {
					showConfirmDialog();
				}
			}
		}
	}
}
