/*
 * Runs the settings screen. Here the player picks a background colour and a cell colour, changes
 * the nickname, toggles which help image is used, and opens the help, invite, board and video
 * links. initViews binds the views, marks the stored colour choices and fills the nickname field;
 * onCreate then attaches the remaining click and editor listeners. Each colour choice and the help
 * image index are written to GameSettings as soon as they change, and the background is repainted
 * at once. Nickname changes go through submitNickname and then saveNickname, which reject blank or
 * blocked names and close the screen after a save.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.AppConfig;
import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.jmiroword.inapp.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Settings_Activity extends Activity {

	private RelativeLayout mainLayout;
	private EditText nicknameInput;

	private Button settingsColor0, settingsColor1, settingsColor2, settingsColor3;
	private Button cellColor0, cellColor1, cellColor2, cellColor3;
	private Button helpButton;
	private Button inviteButton;
	private Button boardButton;
	private Button youtubeButton;
	private Button helpImageButton;

	private String[] imageNames = new String[2];
	/**
	 * Set from the stored setting when the activity object is constructed. It picks which
	 * use_image string the help image button shows, and it flips between 0 and 1.
	 */
	private int imageIndex = GameSettings.getDisplayImage();

	/**
	 * Both colour listeners read the choice from the clicked button's tag, so each tag must hold
	 * an integer or Integer.valueOf throws; the values 0 to 3 select a button.
	 */
	View.OnClickListener settingsColorListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int numb = Integer.valueOf(view.getTag().toString());
			updateSettingsColor(numb);
		}
	};

	View.OnClickListener cellColorListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int numb = Integer.valueOf(view.getTag().toString());
			updateCellColor(numb);
		}
	};

	// Accepts only letters, digits, Hangul and a few dot characters, up to 12 characters in total
	private InputFilter nicknameFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9가-힣ㄱ-ㅎㅏ-ㅣ\\u318D\\u119E\\u11A2\\u2022\\u2025a\\u00B7\\uFE55]+$");
			// The whole inserted text must match, so a paste with one disallowed character is
			// dropped entirely; returning an empty string rejects the change, and null accepts it.
			// A deletion passes an empty source, which fails the + pattern, but the empty string
			// returned still removes the selected range. For example, with 10 characters in the
			// field, no selection and 3 pasted, the result would be 10 - 0 + 3 = 13, so the paste
			// is dropped; with 2 characters selected first it is 11, and the paste is kept.
			Matcher matcher = pattern.matcher(source);
			if (matcher.matches()) {
				// Checks the length after the insertion, so typing stops once the field holds 12
				// characters and a longer paste is dropped.
				if (dest.length() - (dend - dstart) + (end - start) <= 12) {
					return null;
				} else {
					return "";
				}
			} else {
				return "";
			}
		}
	};

	View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		// Enter fires for both key down and key up. After a save the second call finds the name
		// already saved and returns early in saveNickname; after a refusal it finds the field
		// blank and is refused again.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The enter key submits the typed nickname
			if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
				submitNickname();
				return true;
			}
			return false;
		}
	};

	View.OnClickListener nicknameOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitNickname();
		}
	};

	/**
	 * Rejects a name that is empty or only whitespace with a toast; any other name goes to
	 * saveNickname untrimmed.
	 */
	private void submitNickname() {
		String name = nicknameInput.getText().toString();
		if (name.trim().length() > 0) {
			saveNickname(name);
		} else {
			AppUtils.showToast(getString(R.string.prohibitname), Toast.LENGTH_SHORT).show();
		}
	}

	View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.normal_activity, R.anim.rightout_activity);
		}
	};

	/**
	 * Shows the select label on the cell colour button matching numb and the plain label on the
	 * other three, then stores numb. A value outside 0 to 3 leaves all four plain but is still
	 * stored.
	 */
	private void updateCellColor(int numb){
		Button lastClickBtn = null;
		Resources res = getResources();
		String select = res.getString(R.string.setcolorselect);
		String notselect = res.getString(R.string.abc);

		cellColor0.setText(notselect);
		cellColor1.setText(notselect);
		cellColor2.setText(notselect);
		cellColor3.setText(notselect);
		switch(numb){
			case 0: lastClickBtn = cellColor0; break;
			case 1: lastClickBtn = cellColor1; break;
			case 2: lastClickBtn = cellColor2; break;
			case 3: lastClickBtn = cellColor3; break;
		}
		if (lastClickBtn != null) {
			lastClickBtn.setText(select);
		}
		GameSettings.setCellColor(numb);
	}

	/**
	 * Names are compared lowercased, so re-entering the current name in any letter case returns at
	 * once with no toast. Each wrong_name entry is checked as a substring of the lowercased new
	 * name, so only entries in lowercase can match, and the first hit stops the loop. A blocked
	 * name clears the field and shows a toast; an accepted name is saved as typed, keeping its
	 * case, and the screen closes.
	 */
	private void saveNickname(String nickname) {
		String wrongNicks[] = getResources().getStringArray(R.array.wrong_name);
		String oldNickname = GameSettings.getNickName().toLowerCase();
		String newNickname = nickname.toLowerCase();
		boolean isWrong=false;
		if(oldNickname.equals(newNickname)) return;
		for(int i=0; i<wrongNicks.length; i++) {
			isWrong = newNickname.contains(wrongNicks[i]);
			if(isWrong)	break;
		}
		if(isWrong) {
			nicknameInput.setText("");
			AppUtils.showToast(getString(R.string.prohibitname),Toast.LENGTH_SHORT).show();
		} else {
			GameSettings.setNickName(nickname);
			AppUtils.showToast(getString(R.string.changegrade), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initViews() {
		AppContextHolder.init();
		// imageNames is replaced by the use_image array, which needs at least two entries because
		// imageIndex switches between 0 and 1.
		imageNames = getResources().getStringArray(R.array.use_image);
		mainLayout=(RelativeLayout)findViewById(R.id.setting_main);
		youtubeButton = (Button) findViewById(R.id.img_help_youtube);
		helpImageButton = (Button) findViewById(R.id.img_help_image);
		helpImageButton.setText(imageNames[imageIndex]);

		settingsColor0 = (Button) findViewById(R.id.tb_settings_color_0);
		settingsColor1 = (Button) findViewById(R.id.tb_settings_color_1);
		settingsColor2 = (Button) findViewById(R.id.tb_settings_color_2);
		settingsColor3 = (Button) findViewById(R.id.tb_settings_color_3);
		settingsColor0.setOnClickListener(settingsColorListener);
		settingsColor1.setOnClickListener(settingsColorListener);
		settingsColor2.setOnClickListener(settingsColorListener);
		settingsColor3.setOnClickListener(settingsColorListener);

		cellColor0 = (Button) findViewById(R.id.tb_cell_color_0);
		cellColor1 = (Button) findViewById(R.id.tb_cell_color_1);
		cellColor2 = (Button) findViewById(R.id.tb_cell_color_2);
		cellColor3 = (Button) findViewById(R.id.tb_cell_color_3);
		cellColor0.setOnClickListener(cellColorListener);
		cellColor1.setOnClickListener(cellColorListener);
		cellColor2.setOnClickListener(cellColorListener);
		cellColor3.setOnClickListener(cellColorListener);

		nicknameInput = (EditText) findViewById(R.id.et_settings_input_nickname);
		ImageButton nicknameOkayButton = (ImageButton) findViewById(R.id.ib_settings_nickname_ok);
		ImageButton exitButton = (ImageButton) findViewById(R.id.g_ib_title_exit);
		nicknameInput.setText(GameSettings.getNickName());
    	/* nickname field: Korean input mode and restricted characters */
		nicknameInput.setPrivateImeOptions("defaultInputmode=korean;");
		nicknameInput.setFilters(new InputFilter[]{nicknameFilter});
		nicknameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		nicknameInput.setOnKeyListener(enterKeyListener);

		nicknameOkayButton.setOnClickListener(nicknameOkListener);
		exitButton.setOnClickListener(exitListener);
		// Runs after the filter is installed, and setText passes text through that filter. A
		// stored nickname longer than 12 characters or containing a disallowed character therefore
		// shows as an empty field.
		refreshNicknameInput();

		helpButton = (Button) findViewById(R.id.main_help);
		inviteButton = (Button) findViewById(R.id.bt_invite);
		boardButton = (Button) findViewById(R.id.bt_board);
		boardButton.setText(getString(R.string.board));

		// Re-applies the stored choices, which also paints the layout background and writes the
		// same values back to GameSettings.
		updateSettingsColor(GameSettings.getBackColor());
		updateCellColor(GameSettings.getCellColor());
	}

	/**
	 * Works like updateCellColor but also repaints the main layout at once. numb indexes
	 * AppConfig.backgrounds directly, so it must be a valid index into that array.
	 */
	private void updateSettingsColor(int numb){
		Button lastClickBtn = null;
		Resources res = getResources();
		String select = res.getString(R.string.setcolorselect);
		String notselect = res.getString(R.string.abc);

		settingsColor0.setText(notselect);
		settingsColor1.setText(notselect);
		settingsColor2.setText(notselect);
		settingsColor3.setText(notselect);

		switch(numb){
			case 0: lastClickBtn = settingsColor0; break;
			case 1: lastClickBtn = settingsColor1; break;
			case 2: lastClickBtn = settingsColor2; break;
			case 3: lastClickBtn = settingsColor3; break;
		}
		if (lastClickBtn != null) {
			lastClickBtn.setText(select);
		}
        	/* Apply changes to background instantly */
		mainLayout.setBackgroundResource(AppConfig.backgrounds[numb]);
		GameSettings.setBackColor(numb);
	}

	private void refreshNicknameInput() {
		nicknameInput.setText(GameSettings.getNickName());
		nicknameInput.setSelection(nicknameInput.length());	// Set the cursor to the end
	}
	
	@Override
    public void onBackPressed() {
    	finish();
    	overridePendingTransition(R.anim.normal_activity, R.anim.rightout_activity);
    	super.onBackPressed();
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cookie sync manager is created here, before onResume and onPause call getInstance,
		// which needs that instance to exist.
		CookieSyncManager.createInstance(this);
		setContentView(R.layout.settings_activity);
		initViews();
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GuideDemo_Activity.class);
				startActivityForResult(intent, 3333);
				overridePendingTransition(R.anim.translate_left, R.anim.normal_activity);
			}
		});
		inviteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!AppUtils.isNetworkConnected()) {
					AppUtils.showToast(getResources().getString(
							R.string.network_off), Toast.LENGTH_SHORT).show();
					return;

				}
				// Checks whether the messenger package named below is installed; a missing package
				// throws NameNotFoundException, which sets installed to false.
				boolean installed;
				try {
					getPackageManager().getPackageInfo("com.kakao.talk",
							PackageManager.GET_ACTIVITIES);
					installed = true;
				} catch (PackageManager.NameNotFoundException e) {
					installed = false;
				}
				// Only the exact Korean-language, Korea-region default locale counts, so a device
				// set to Korean with another region takes the generic share path.
				boolean isKorean = Locale.getDefault().equals(Locale.KOREA);
				Intent sendLink;
				try {
					// Both branches send the same subject and store link. The first hands it
					// straight to that messenger package, and the other lets any text/plain share
					// target take it. In either case, a failure to start the chooser shows the
					// retry toast.
					if (isKorean && installed) {
						String invite_msg = getResources().getString(
								R.string.invite_msg);
						String inviteLink = "https://play.google.com/store/apps/details?id="+getPackageName();
						sendLink = new Intent(Intent.ACTION_SEND);
						sendLink.setPackage("com.kakao.talk");
						sendLink.putExtra(Intent.EXTRA_SUBJECT, invite_msg);
						sendLink.putExtra(Intent.EXTRA_TEXT,  inviteLink);
						sendLink.setType("text/plain");
						startActivity(Intent.createChooser(sendLink, getResources().getString(R.string.invite)));
					}
					else {
						String invite_msg = getResources().getString(R.string.invite_msg);
						String inviteLink = "https://play.google.com/store/apps/details?id="+getPackageName();
						sendLink = new Intent(Intent.ACTION_SEND);
						sendLink.addCategory(Intent.CATEGORY_DEFAULT);
						sendLink.putExtra(Intent.EXTRA_SUBJECT, invite_msg);
						sendLink.putExtra(Intent.EXTRA_TEXT,  inviteLink);
						sendLink.setType("text/plain");
						startActivity(Intent.createChooser(sendLink, getResources().getString(R.string.invite)));
					}
				} catch (Exception e) {
					AppUtils.showToast(getResources().getString(R.string.retry_msg), Toast.LENGTH_SHORT).show();
				}
			}
		});

		boardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the other link buttons, this one does nothing at all when offline, not
				// even a toast.
				if (!AppUtils.isNetworkConnected()) {
					return;
				}
				Intent openWebBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafe.naver.com/examplecafe"));
				startActivity(openWebBrowser);
			}
		});

		nicknameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumed = false;
				boolean handled = false;
				// A hardware enter key arrives with an event and is acted on only on key up, while
				// a null event is accepted only together with IME_ACTION_DONE. For example, enter
				// key down returns false and its key up submits, while a Done action submits with
				// or without an event.
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					consumed = true;
				}
				if (consumed && (event.getAction() == KeyEvent.ACTION_UP)){
					handled = true;
				}
				if ((!(actionId == EditorInfo.IME_ACTION_DONE)) && (!handled)){
					return false;
				}
				submitNickname();
				return true;
			}
		});
		helpImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between the two help images: 0 becomes 1, and 1 becomes (1+1)%2 = 0. The
				// new choice is stored right away.
				imageIndex = (imageIndex + 1) % 2;
				helpImageButton.setText(imageNames[imageIndex]);
				GameSettings.setDisplayImage(imageIndex);
			}
		});

		youtubeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (!AppUtils.isNetworkConnected()) {
					AppUtils.showToast(getResources().getString(R.string.network_off), Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/exampleVideo"));
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
}
