/*
 * Shows a dimmed pop-up with the player's game score and a ranking list. The list comes from a
 * server when online, or is rebuilt from a locally stored string when offline. onCreate formats
 * the score passed in the starting intent, decides whether to show the rate button, then calls
 * loadRanking. loadRanking either posts a request whose JSON reply reaches callback.onResult, or
 * fills the list itself. Both paths call resetList and then add RankingItem rows to the shared
 * items list that RankingAdapter renders. The OK and cancel buttons stay disabled for the first
 * second, then close the pop-up with RESULT_OK or RESULT_CANCELED.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.network.HttpPostTask;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.jmiroword.inapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingWord_Activity extends Activity {
	/**
	 * Player's nickname, read once in onCreate; getView compares each row's name against it,
	 * ignoring case, to highlight the player's own row.
	 */
	String nickname;
	ListView rankingList;
	ArrayList<RankingItem> items;
	RankingAdapter adapter;
	Button meritButton;
	ImageButton okButton;
	ImageButton cancelButton;

	/**
	 * Icons for the top rows, indexed by zero-based rank; getView uses only indexes 0 to 8,
	 * because ranks from 9 on show a number instead.
	 */
	int rankIconIds[] = {R.drawable.img_popup_rank_icn01, R.drawable.img_popup_rank_icn02, R.drawable.img_popup_rank_icn03, R.drawable.img_popup_rank_icn04, R.drawable.img_popup_rank_icn05,
		R.drawable.img_popup_rank_icn06, R.drawable.img_popup_rank_icn07, R.drawable.img_popup_rank_icn08, R.drawable.img_popup_rank_icn09, R.drawable.img_popup_rank_icn10};
	
	/**
	 * Chooses between the network and the stored list. Online, it only starts the request and
	 * returns, and the list is filled later in callback.onResult. Offline, it rebuilds the list
	 * right away and shows a toast.
	 */
	private void loadRanking(){
		String nickName = GameSettings.getNickName();
		String postParams = "";
		String totalScore;
		String todayScoreArr[];

		// Sent unchanged as the g and t request parameters.
		int game = 4, time = 1;

		if(AppUtils.isNetworkConnected()){
			try {
				// The nickname is URL-encoded so spaces, & or Hangul cannot break the form-encoded
				// body; if UTF-8 were unsupported, the method returns without sending any request.
				nickName = URLEncoder.encode(nickName, "UTF-8");
				postParams = ("n=" + nickName + "&g=" + game + "&t=" + time);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}

			try {
				new HttpPostTask(callback).execute("https://www.ranking.example:46436/api/v2/q-00r", postParams);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// offline: show the locally stored "name--count--name--count" list
			totalScore = GameSettings.getTotalScore();
			// Pieces are read in pairs as name then count, so a trailing unpaired piece is
			// skipped: 5 pieces give 5/2 = 2 rows. Each row's rank is its pair index, starting at
			// 0.
			todayScoreArr = totalScore.split("--");
			int todayScoreLen = todayScoreArr.length;

			// resetList replaces items and adapter with new empty ones bound to the list view, so
			// rows must be added after it and then announced with notifyDataSetChanged.
			resetList();
			for(int i=0; i<todayScoreLen/2; i++){
				items.add(new RankingItem(i, todayScoreArr[i*2], todayScoreArr[(i*2)+1], ""));
			}
			adapter.notifyDataSetChanged();
			AppUtils.showToast(getResources().getString(R.string.internet_off), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Drops the old list view, adapter and item references, then builds a fresh empty ArrayList
	 * and a RankingAdapter over that same list, and binds it to lv_word. Because the adapter reads
	 * the shared items list directly, callers add rows to items and then call
	 * adapter.notifyDataSetChanged.
	 */
	private void resetList(){
		if (rankingList != null) {
			rankingList.clearChoices();
			rankingList = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
    	rankingList = (ListView) findViewById(R.id.lv_word);
    	items = new ArrayList<RankingItem>();
    	adapter = new RankingAdapter(getApplicationContext(), R.layout.ranking_list, items);
    	rankingList.setAdapter(adapter);
	}
	
	/**
	 * Renders RankingItem rows from the list it was given. getCount, getItem and getPosition read
	 * that same list, so rows appended to the activity's items appear after notifyDataSetChanged.
	 */
	private class RankingAdapter extends ArrayAdapter<RankingItem> {
        private LayoutInflater inflater;    
        private int layoutResId;
        private ArrayList<RankingItem> items;
        
        private RankingAdapter(Context context, int textViewResourceId,
                ArrayList<RankingItem> objects) {
            super(context, textViewResourceId, objects);
            layoutResId = textViewResourceId;
            items = objects;
            this.inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public RankingItem getItem(int position) {
            return this.items.get(position);
        }
        
        @Override
        public int getPosition(RankingItem item) {        	
            // RankingItem does not override equals, so this finds the last position holding the
            // very same object.
            return this.items.lastIndexOf(item);        	
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is passed in, and inflates the row layout only
            // when there is none.
            View view = convertView;
       
            if (view == null) {
                view = this.inflater.inflate(layoutResId, null);
            }
			
            RankingItem item = getItem(position);

            if (item != null) {
            	
            	Button extra = (Button) view.findViewById(R.id.extraimage);
            	ImageView col = (ImageView) view.findViewById(R.id.back_color);
            	ImageView img = (ImageView) view.findViewById(R.id.comimage);

            	TextView num = (TextView) view.findViewById(R.id.week_item);
            	TextView name = (TextView) view.findViewById(R.id.name_item);
            	TextView score = (TextView) view.findViewById(R.id.score_item);

                // All three rank markers are hidden first, so a recycled row never keeps the
                // marker of the row it showed before; exactly one of them is then made visible.
                extra.setVisibility(View.INVISIBLE);
                img.setVisibility(View.INVISIBLE);
                num.setVisibility(View.INVISIBLE);

                int rank = item.getRank();

                // Ranks are zero-based. Ranks 0 to 8 show icons 1 to 9, ranks 9 to 199 show the
                // number rank+1 (rank 9 shows 10), and 200 or more show the item's extra text,
                // which both loaders set to an empty string.
                if(rank < 200) {
                	if( rank < 9 ) {
                		img.setVisibility(View.VISIBLE);
                		img.setBackgroundResource(rankIconIds[rank]);
                	}
                	else {
                		extra.setVisibility(View.VISIBLE);
                		extra.setText(String.valueOf(rank+1));
                	}
                }
                else {
                	num.setVisibility(View.VISIBLE);
                	num.setText(item.getExtra());
                }

            	// The player's own row gets the blue background; every other row is set back to
            	// the plain one, which also clears the highlight from a recycled view.
            	if (nickname.equalsIgnoreCase(item.getName())) {
                	col.setBackgroundResource(R.drawable.n_img_common_blue04);
            	}
            	else{
            		col.setBackgroundResource(R.drawable.null_button);                	
            	}
            	name.setText(item.getName());

				// Counts are parsed as int and grouped by thousands, so 12345 shows as 12,345
				// where the locale's grouping separator is a comma. A non-numeric or out-of-range
				// count leaves the score blank.
				DecimalFormat df = new DecimalFormat("###,###");
				try {
					int num_item = Integer.valueOf(item.getCount());
					score.setText(df.format(num_item));

				} catch (Exception e) {    // when number format error
					score.setText("");
					e.printStackTrace();
				}
            }       
            return view;
        }
    }
	
	/**
	 * One ranking row: a zero-based rank, a display name, the count kept as an unparsed string,
	 * and an extra text shown only for ranks of 200 or more.
	 */
	private static class RankingItem {
        private int rank;
        private String name;
        private String count;
        private String extra;
        
        private RankingItem(int r, String n, String c, String e) {
        	rank = r;
            name = n;
            count = c;
            extra = e;
        }
        
        private int getRank() { return this.rank; }
        private String getName() { return this.name; }
        private String getCount() { return this.count; }
        private String getExtra() { return this.extra; }
    }

	/**
	 * Receives the server reply for the request started by loadRanking; a null string means the
	 * request failed. The list is reset before anything else, so a failure or an ERROR reply
	 * leaves it empty.
	 */
	HttpPostTask.ResultCallback callback = new HttpPostTask.ResultCallback() {
		@Override
		public void onResult(String strJson) {
			String score, name;
			RankingItem item;
			JSONArray ja;
			JSONObject jo;
			resetList();
			try {
				if (strJson == null) {
					Toast.makeText(getApplicationContext(), "Network error!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					jo = new JSONObject(strJson);
					// The result field holds either the text ERROR, compared ignoring case, or a
					// JSON array written as a string. That string is parsed a second time into
					// rows that each carry name and count fields.
					String result = jo.getString("result");
					if (result.compareToIgnoreCase("ERROR") == 0) {
						System.out.println("[TRACE], JsonApiTask.CallBack.onResponse2(strJson) : " + strJson);
						return;
					} else {
						ja = new JSONArray(result);
					}
				}
				String temp = "";
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);
					String name2;
					// Names arrive URL-encoded and are decoded with the platform default charset.
					name = URLDecoder.decode(jo.getString("name"));
					// names longer than 5 characters lose their last 5 characters
					if(name.length() > 5) {
						name2 = name.substring(0, name.length() -5);
					}
					else{
						name2 = name;
					}
					score = jo.getString("count");
					// Rows keep reply order, so the array index becomes the zero-based rank.
					item = new RankingItem(i, name2, score, "");
					items.add(item);
					if(i < ja.length() -1){
						temp += name2 + "--" + score + "--";
					}
					else{
						temp += name2 + "--" + score;
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException | IllegalArgumentException e) {
				// Also a malformed escape in a name.
				e.printStackTrace();
				return;
			}
		}
	};

	/**
	 * Closes with the same slide animation as the OK and cancel buttons.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		// requestWindowFeature has to run before setContentView. The window is dimmed behind at
  		// half strength, so the activity shows as a pop-up over the previous screen.
  		requestWindowFeature(Window.FEATURE_NO_TITLE);  
  		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
  		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
  		lpWindow.dimAmount = 0.5f;
  		getWindow().setAttributes(lpWindow);   
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankingword_activity);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
        nickname = GameSettings.getNickName();
        
        TextView title = (TextView) findViewById(R.id.tv_score_title);
        okButton = (ImageButton) findViewById(R.id.ib_ok);
        cancelButton = (ImageButton) findViewById(R.id.ib_cancel);
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        meritButton = (Button) findViewById(R.id.merit);

        TextView best = (TextView) findViewById(R.id.tv_game_score);
        int score=0;
      	String scoreText = getIntent().getExtras().getString("extras_game_myscore");
      	DecimalFormat df = new DecimalFormat("###,###");
      	try {
			// A score that does not parse as an int is shown as its raw text instead.
			score = Integer.valueOf(scoreText);
      		best.setText(" "+df.format(score));
			int bestScore = GameSettings.getBestwordScore();
			// The rate button appears only for a score of at least 1000 that matches or beats the
			// stored best word score, and only while the app is not marked as rated. A score of
			// 1500 against a best of 1200 shows it; 900 never does.
			if(score > 999) {
				if (score >= bestScore) {
					if(!GameSettings.getRateApp())
					meritButton.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception e) {
      		best.setText(" "+scoreText);
      		e.printStackTrace();
      	}

        loadRanking();

        // OK and cancel stay disabled until this one-second timer finishes, so taps during that
        // first second do nothing; the 500 ms ticks do nothing.
        CountDownTimer turnTimer = new CountDownTimer(1000, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
            	okButton.setEnabled(true);
            	cancelButton.setEnabled(true);
            }
        };
        turnTimer.start();   
        
        okButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			RankingWord_Activity.this.setResult(RESULT_OK);
    			RankingWord_Activity.this.finish();
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    		}
    	});
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
               RankingWord_Activity.this.setResult(RESULT_CANCELED);
               RankingWord_Activity.this.finish();
               overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    		}
    	});

        // Only when online does it open the store page for this package and store the rated flag,
        // which keeps later pop-ups from showing the button; offline it just shows a toast.
        meritButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {    			
    			if(AppUtils.isNetworkConnected()) {
    				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    				// 평가하기 버튼 숨김
    				meritButton.setVisibility(View.INVISIBLE);
    				GameSettings.setRateApp(true);
    			}else{
    				AppUtils.showToast(getResources().getString(R.string.internet_off), Toast.LENGTH_SHORT).show();
    			}
    		}
    	});
    }
}
