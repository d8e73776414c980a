/*
 * Shows a dimmed popup whose layout depends on the "extras_dialog_type" extra: 2 is an exit
 * confirmation with a banner ad, 5 lets the player pick a hint, and 7 plays a completion animation
 * and sound. OK and hint buttons finish with RESULT_OK and cancel with RESULT_CANCELED, so the
 * calling screen acts on the result. The chosen hint is written to GameSettings as soon as a
 * toggle is pressed, not when OK is pressed. A MediaPlayer and the AdView are held for the
 * activity's life and released in onDestroy.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrotro.korea.prefs.RelayPointPrefs;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.jmiroword.inapp.R;

public class Exit_Activity extends Activity
{
	private TextView explainText;
	private TextView coinExplainText;
	private TextView spaceText1;
	private TextView spaceText2;
	private TextView spaceText3;
	
	private AdView adView;
	
	private ImageView girlImage;
	AnimationDrawable girlAnimation;
	
	private ToggleButton oneWordToggle;
	private ToggleButton answerToggle;
	
	private MediaPlayer mediaPlayer;
	
	/**
	 * Read once at construction; the answer-hint check uses this value.
	 */
	private int coinCount = RelayPointPrefs.getRelayPoint();

	/**
	 * Both toggles are deselected first and only the pressed one is selected again; the hint type
	 * saved at the end starts at 0, so a refused answer hint stores 0.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			oneWordToggle.setSelected(false);
			answerToggle.setSelected(false);
			
			int hintType = 0;
			playSound(1);
			
			switch (v.getId())
			{
				case R.id.oneWord: // 한 단어 힌트 사용
					oneWordToggle.setSelected(true);
					hintType = 1;
					break;
					
				case R.id.answer: // 정답 힌트 사용
					// The answer hint needs at least five coins: with 3 coins a toast appears,
					// neither toggle stays selected and hint type 0 is saved.
					if (coinCount < 5)
					{
						AppUtils.showToast(getString(R.string.useupcoin), Toast.LENGTH_SHORT).show();
					}
					else
					{
						answerToggle.setSelected(true);
						hintType = 2;
					}
					break;
			}
			
			GameSettings.setHintType(hintType);
		}
	};
	

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 제목 표시줄 없이 뒤 배경을 어둡게
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_activity);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

		adView = (AdView)findViewById(R.id.adView);
		// The ad loads while hidden; only dialog type 2 makes it visible.
		adView.setVisibility(View.GONE);
		initAd();
		
		// An empty player is created here so playSound can call isPlaying and release before its
		// first real sound.
		mediaPlayer = new MediaPlayer();
		
		explainText = (TextView)findViewById(R.id.tv_explain);
		coinExplainText = (TextView)findViewById(R.id.coin_explain);
		girlImage = (ImageView)findViewById(R.id.girl_image);
		spaceText1 = (TextView)findViewById(R.id.space1);
		spaceText2 = (TextView)findViewById(R.id.space2);
		spaceText3 = (TextView)findViewById(R.id.space3);
		
		oneWordToggle = (ToggleButton)findViewById(R.id.oneWord);
		answerToggle = (ToggleButton)findViewById(R.id.answer);
		
		oneWordToggle.setOnClickListener(clickListener);
		answerToggle.setOnClickListener(clickListener);
		
		Bundle extras = getIntent().getExtras();
		// Without extras the type stays 0, which matches no case in setupDialog, so the layout
		// stays as inflated.
		int dialogType = 0;

		if (extras != null)
			dialogType = extras.getInt("extras_dialog_type");

		setupDialog(dialogType);
	}

	// 팝업창 타입에 따라 화면 구성
	private void setupDialog(int dialogType)
	{
		final ImageButton cancelButton = (ImageButton)findViewById(R.id.ib_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener()
			{
	
				@Override
				public void onClick(View v)
				{
					setResult(Activity.RESULT_CANCELED);
					finish();
					overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
				}
			});
	
		final ImageButton okButton = (ImageButton)findViewById(R.id.ib_ok);
		okButton.setOnClickListener(new View.OnClickListener()
			{
	
				@Override
				public void onClick(View v)
				{
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
				}
			});
	
		final ImageButton hintButton = (ImageButton)findViewById(R.id.ib_hint);
		// The hint button ends the dialog the same way as OK, with RESULT_OK.
		hintButton.setOnClickListener(new View.OnClickListener()
			{
	
				@Override
				public void onClick(View v)
				{
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
				}
			});
	
		String confirmExitMsg = getString(R.string.exit_msg);
		String useCoinMsg;
		
		switch (dialogType)
		{
			case 2: // 종료 확인
				girlImage.setBackgroundResource(R.drawable.img_wordgame);
				coinExplainText.setVisibility(View.GONE);
				oneWordToggle.setVisibility(View.GONE);
				answerToggle.setVisibility(View.GONE);
				
				explainText.setText(confirmExitMsg);
				
				adView.setVisibility(View.VISIBLE);
				
				break;
				
			case 5: // 코인 사용
				spaceText1.setVisibility(View.GONE);
				spaceText2.setVisibility(View.GONE);
				spaceText3.setVisibility(View.GONE);
				
				girlImage.setBackgroundResource(R.drawable.btn_tt_hint_press);
				coinExplainText.setVisibility(View.VISIBLE);
				oneWordToggle.setVisibility(View.VISIBLE);
				answerToggle.setVisibility(View.VISIBLE);
				
				oneWordToggle.setSelected(true);
		
				useCoinMsg = getString(R.string.select_msg);
				explainText.setText(useCoinMsg);
				
				// Matches the preselected one-word toggle, so pressing OK without touching a
				// toggle keeps hint type 1.
				GameSettings.setHintType(1);
				
				break;
	
			case 7: // 모두다 완료하면...
				playSound(2);
				
				// The image's background from the layout must be an AnimationDrawable, or this
				// cast throws ClassCastException.
				girlAnimation = (AnimationDrawable)girlImage.getBackground();
				
				if (girlAnimation != null)
					girlAnimation.start();
				
				coinExplainText.setVisibility(View.GONE);
	
				oneWordToggle.setVisibility(View.GONE);
				answerToggle.setVisibility(View.GONE);
				coinExplainText.setVisibility(View.GONE);
				
				// Only the hint button is left, so this dialog closes with RESULT_OK or through
				// back, which leaves the default cancelled result.
				okButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				hintButton.setVisibility(View.VISIBLE);
	
				String finishMsg = getString(R.string.stage_last);
				explainText.setText(finishMsg);
	
				break;
		}
	}

	
	// 음향 재생
	private void playSound(int sound)
	{
		// Any value other than 2 plays the click sound.
		int musicIndex = R.raw.click; // button
		
		switch (sound) // object sound
		{
			case 2: // endclip
				musicIndex = R.raw.spain;
				break;
		}
	
		try
		{
			// A new sound starts only when nothing is playing, so a click during the end clip
			// stays silent; each sound releases the old player and creates a new one.
			if (!mediaPlayer.isPlaying())
			{
				mediaPlayer.release();
				mediaPlayer = MediaPlayer.create(this, musicIndex);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			}
		}
		catch (Exception e)
		{
			 e.printStackTrace();
		}
	}

	
	private void initAd()
	{
		Bundle extras = new Bundle();
		
		// This AdMob network extra limits served ads to the PG content rating.
		extras.putString("max_ad_content_rating", "PG");
		
		AdRequest.Builder builder = new AdRequest.Builder();
		
		builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		
		AdRequest adRequest = builder.build();
			
		adView.loadAd(adRequest);
		
		// Every listener method is empty or only calls the parent, so a failed load leaves the ad
		// view as it is.
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
			}

			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
			}
	
			@Override
			public void onAdOpened()
			{
			}
	
			@Override
			public void onAdLeftApplication()
			{
			}
	
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
			}
		});
	}
	
	
	@Override
	protected void onDestroy()
	{
		// Stops the animation, destroys the ad and releases the player so none of them outlive the
		// activity.
		if (girlAnimation != null)
		{
			girlAnimation.stop();
			girlAnimation = null;
		}
		
		if (adView != null)
			adView.destroy();
		
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		super.onDestroy();
	}


	@Override
	protected void onPause()
	{
		// The AdView is paused and resumed along with the activity's own lifecycle.
		if (adView != null)
			adView.pause();
		
		super.onPause();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (adView != null)
			adView.resume();
	}
}
