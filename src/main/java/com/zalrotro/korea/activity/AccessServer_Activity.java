/*
 * Shows a leaderboard popup with three tabs that all render into one ListView through RankAdapter.
 * On creation it fetches a ranking text file and posts the player's nickname for live rankings.
 * jsonCallback fills the list and caches the reply in rankData as "name--count" pairs, while
 * rankingCallback saves the text file into myRankData and GameSettings. Each tab button calls
 * fillRankData with its own cached string, which splits it again on "--". resetList must run
 * before any row is added, because items, adapter and listView are created there and nowhere else.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.network.HttpGetTask;
import com.zalrotro.korea.network.HttpPostTask;
import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.jmiroword.inapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessServer_Activity extends Activity {
	ListView listView;
	RankAdapter adapter;
	
	ArrayList<RankItem> items;
	
	/**
	 * Read once when the activity is constructed, so a later change in GameSettings is not seen by
	 * this instance.
	 */
	String defaultRankData = GameSettings.getTotalScore();
	/**
	 * Replaced by rankingCallback when the text file arrives, and reset to "0" by getView when a
	 * count fails to parse; the third tab shows whatever it holds at click time.
	 */
	String myRankData = GameSettings.getTotalmonthScore();
	/**
	 * The literal "null" is only four characters long, so the length checks against 10 in
	 * requestRankData and fillRankData treat it as no data yet.
	 */
	String rankData = "null";
	
	ImageButton okButton;
	private Button rankButton1;
	private Button rankButton2;
	private Button rankButton3;
	
	/**
	 * Indexed directly by rank in getView, which uses it only for ranks 0 to 8.
	 */
	int[] rankIcons = new int[] { R.drawable.img_popup_rank_icn01, R.drawable.img_popup_rank_icn02, R.drawable.img_popup_rank_icn03, R.drawable.img_popup_rank_icn04, R.drawable.img_popup_rank_icn05,
			R.drawable.img_popup_rank_icn06, R.drawable.img_popup_rank_icn07, R.drawable.img_popup_rank_icn08, R.drawable.img_popup_rank_icn09, R.drawable.img_popup_rank_icn10 
			};
	
	/**
	 * Shared by all three tab buttons: it clears every selection first so only the pressed tab
	 * looks selected, then passes that tab's cached string to fillRankData.
	 */
	View.OnClickListener rankClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			rankButton1.setSelected(false);
			rankButton2.setSelected(false);
			rankButton3.setSelected(false);
			
			switch (view.getId())
			{
				case R.id.bt_ranking1:
					rankButton1.setSelected(true);
					fillRankData(0, defaultRankData);
					break;
				case R.id.bt_ranking2:
					rankButton2.setSelected(true);
					// Until jsonCallback has stored live data, rankData is too short, and
					// fillRankData clears the list and returns.
					fillRankData(1, rankData);
					break;
				case R.id.bt_ranking3:
					rankButton3.setSelected(true);
					fillRankData(2, myRankData);
					break;
				default:
					break;
			}
		}
	};
	
	
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 제목 표시줄 없이 뒤 배경을 어둡게
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dim flag and half-strength dim amount leave the activity behind visible but
		// darkened, so this screen reads as a popup.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

		// The title feature is requested first because a window feature must be set before
		// setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accessserver_activity);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		
		rankButton1 = (Button)findViewById(R.id.bt_ranking1);
		rankButton1.setOnClickListener(rankClickListener);
		rankButton2 = (Button)findViewById(R.id.bt_ranking2);
		rankButton2.setOnClickListener(rankClickListener);
		rankButton3 = (Button)findViewById(R.id.bt_ranking3);
		rankButton3.setOnClickListener(rankClickListener);
		
		// The second tab starts selected because the list it shows is filled by jsonCallback once
		// the posted request answers.
		rankButton2.setSelected(true);
		
		okButton = (ImageButton)findViewById(R.id.ib_ok);
		
		// Both requests return through callbacks; the text file only updates myRankData, so no
		// rows appear until the live ranking answers or a tab is pressed.
		requestTotalRanking();
		requestRankData();
		
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
			}
		});
	}
	
	
	@Override
	protected void onDestroy()
	{
		// Only asks the runtime to collect garbage; it frees nothing by itself.
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
	// Http::Servet에서 랭킹데이터요청
	private void requestRankData()
	{
		String nickName = GameSettings.getNickName();
		String queryUrl = "https://www.game-server.example:46436/api/v2/q-00r";
		String queryType = "1";
		String gameNum = "4";

		// Skips the request when rankData already holds live data; in a new activity it still
		// holds "null", so the request is sent.
		if (rankData.length() > 10)
			return;
		
		// When offline, a short toast is shown instead of posting.
		if (AppUtils.isNetworkConnected())
		{
			String postParameter;
			try
			{
				// For the nickname "kim" the body is "n=kim&g=4&t=1"; only the nickname is
				// URL-encoded as UTF-8, and the game and query numbers are sent as they are.
				postParameter = "n=" + URLEncoder.encode(nickName, "UTF-8") + "&g=" + gameNum + "&t=" + queryType;
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
				return;
			}
	
			try
			{
				HttpPostTask postTask = new HttpPostTask(jsonCallback);
				postTask.execute(queryUrl, postParameter);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			AppUtils.showToast(getResources().getString(R.string.internet_off), Toast.LENGTH_SHORT).show();
	}
	
	
	// Json 데이터 요청에 대한 응답
	HttpPostTask.ResultCallback jsonCallback = new HttpPostTask.ResultCallback()
	{
		@Override
		public void onResult(String strJson)
		{
			// The list is rebuilt before parsing, so a null, failed or error reply leaves an empty
			// list instead of the previous tab's rows.
			resetList();
			try
			{
				if (strJson == null)
					Toast.makeText(getApplicationContext(), "Network error!", Toast.LENGTH_SHORT).show();
				else
				{
					JSONObject jObject = new JSONObject(strJson);

					StringBuilder rankBuilder = new StringBuilder();

					// The "result" field holds either the word ERROR, compared ignoring case, or a
					// JSON array encoded as a string, which is parsed a second time below.
					String result = jObject.getString("result");

					if (result.compareToIgnoreCase("ERROR") == 0)
					{
						System.out.println("[TRACE], JsonApiTask.CallBack.onResponse2(strJson) : " + strJson);
					}
					else
					{
						JSONArray jr = new JSONArray(result);
						int arrayCount = jr.length();

						for (int i = 0; i < arrayCount; i++)
						{
							JSONObject jObject2 = jr.getJSONObject(i);
							// The zero-based position in the reply becomes the rank, so the
							// server's order decides which icon or number each row gets.
							int rank = i;
							String nick = URLDecoder.decode(jObject2.getString("name"));

							// Names longer than five characters lose their last five:
							// "player1234#" (11 characters) becomes "player"; names of five or
							// fewer are kept whole.
							if (nick.length() > 5)
								nick = nick.substring(0, nick.length() - 5);

							String count = jObject2.getString("count");

							// Only rows with a count above 1000 are listed, but ranks still follow
							// the reply index, so skipped rows leave gaps in the numbering; every
							// row still goes into rankBuilder.
							if (Integer.valueOf(count) > 1000)
								items.add(new RankItem(rank, nick, count, ""));

							// 랭킹 데이터 추가
							if (i < arrayCount - 1)
							{
								// Every pair except the last is followed by "--", so two rows give
								// "ann--1500--bob--900", which fillRankData splits back into four
								// parts.
								rankBuilder.append(nick);
								rankBuilder.append("--");
								rankBuilder.append(count);
								rankBuilder.append("--");
							}
							else
							{
								rankBuilder.append(nick);
								rankBuilder.append("--");
								rankBuilder.append(count);
							}
						}

						adapter.notifyDataSetChanged();

						// Once this string is longer than ten characters, later calls to
						// requestRankData return early.
						rankData = rankBuilder.toString();
					}
				}
			}
			catch (JSONException | IllegalArgumentException e)
			{
				// Also a count that is not an int or a malformed escape in a name.
				e.printStackTrace();
			}
		}
	};
	

	// Parameter의 RankData를 Setting하는 함수
	private void fillRankData(int type, String data)
	{
		// The split happens before the type is checked, so all three cases share the same parts
		// array.
		String[] dataString = data.split("--");
		
		resetList();
		
		switch (type)
		{
			case 0: // Default Ranking Data
				try
				{
					// Parts are read as name and count pairs: five parts give two rows, and the
					// odd last part is ignored.
					int count = dataString.length/2;
					
					for (int i = 0; i < count; i++)
					{
						int position = i * 2;
						items.add(new RankItem(i, dataString[position], dataString[position + 1], ""));
					}
					
					adapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
				
			case 1: // 서버 조회로 받은 Ranking Data
				try
				{
					// The same ten-character threshold as in requestRankData treats the
					// placeholder "null" or an empty string as no data.
					if (data.length() <= 10)
						return;
					
					// Reads up to fifty name and count pairs, with the same above-1000 filter as
					// jsonCallback and the pair index as rank.
					for (int i = 0; i < 50; i++)
					{
						int position = i * 2;
						
						String count = dataString[position + 1];
						
						if (Integer.valueOf(count) > 1000)
							items.add(new RankItem(i, dataString[position], dataString[position + 1], ""));
					}
				
					adapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			
				break;
				
			case 2: // Total Ranking Data: 서버에서 받은 랭킹 텍스트
				try
				{
					// Triples of date, name, count: 9 parts give 3 rows.
					int count = dataString.length/3;
					
					for (int i = 0; i < count; i++)
					{
						int position = i * 3;
					
						// Adding 200 to the rank tells getView to show the date part instead of a
						// rank icon or number; the first triple becomes rank 200.
						items.add(new RankItem(i + 200, dataString[position + 1], dataString[position + 2], dataString[position]));
					}
					
					adapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			
				break;
		}
	}
	
	
	// Http::Servet에서 RankingTxt request
	private void requestTotalRanking()
	{
		String queryUrl = "https://www.game-server.example:46436//ScoreData/totalranking.txt";
	
		if (!AppUtils.isNetworkConnected()) // 인터넷 연결이 안되어 있다면 return
			return;
		
		try
		{	
			// The downloaded text goes to rankingCallback; unlike requestRankData, this method
			// shows nothing when offline.
			HttpGetTask getTask = new HttpGetTask(rankingCallback);
			getTask.execute(queryUrl);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	// Server에서 다운로드된 Ranking 데이터 적용
	HttpGetTask.ResponseCallback rankingCallback = new HttpGetTask.ResponseCallback()
	{
		@Override
		public void onResponse(String rankTxt)
		{
			// A null reply leaves both the field and its stored copy unchanged.
			if (rankTxt != null)
			{
				myRankData = rankTxt;
				GameSettings.setTotalmonthScore(rankTxt);
				GameSettings.setChangeRecord(true);
			}
		}
	};

	// 리스트 초기화
	private void resetList()
	{
		// Each call drops the old list, adapter and view reference and creates new ones, so a
		// reference kept to the previous adapter or items list no longer affects the screen.
		if (listView != null)
		{
			listView.clearChoices();
			listView = null;
		}
		if (adapter != null)
		{
			adapter.clear();
			adapter = null;
		}
		if (items != null)
		{
			items.clear();
			items = null;
		}
		
		listView = (ListView)findViewById(R.id.lv_word);
		items = new ArrayList<RankItem>();
		adapter = new RankAdapter(getApplicationContext(),R.layout.ranking_list, items);
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * One row of the list; rank also selects how the row is drawn: below 200 it is a zero-based
	 * position, and from 200 up the row is a dated total-ranking entry whose date is in extra.
	 */
	private static class RankItem
	{	
		private int rank;
		private String extra;
		private String name;
		private String count;
		
		private RankItem(int rank, String name, String count, String extraInfo)
		{	
			this.rank = rank;
			this.name = name;
			this.count = count;
			this.extra = extraInfo;
		}

		private int getRank()
		{
			return rank;
		}
		
		private String getExtra()
		{
			return extra;
		}

		private String getName()
		{
			return name;
		}

		private String getCount()
		{
			return count;
		}
	}

	
	/**
	 * Keeps its own reference to the list it passes to ArrayAdapter and answers count, item and
	 * position from it, so rows added to items appear after notifyDataSetChanged.
	 */
	private class RankAdapter extends ArrayAdapter<RankItem>
	{
		private int resourceId;
		private ArrayList<RankItem> items;
		private LayoutInflater inflater;

		private RankAdapter(Context context, int resourceId, ArrayList<RankItem> items)
		{
			super(context, resourceId, items);

			this.resourceId = resourceId;
			this.items = items;
			
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getPosition(RankItem item)
		{
			// Returns the last matching index, or -1 when the item is not in the list.
			return items.lastIndexOf(item);
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public RankItem getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Row views are recycled, which is why every optional view is hidden below before the
			// right one is shown again.
			if (convertView == null)
				convertView = inflater.inflate(resourceId, null);

			RankItem item = getItem(position);

			if (item != null)
			{
				// "###,###" inserts grouping separators: a count of "12345" shows as "12,345" in a
				// locale that groups with commas.
				DecimalFormat myFormatter = new DecimalFormat("###,###");
				long number;
				
				Button rankBt = (Button)convertView.findViewById(R.id.extraimage);
				ImageView rankImageView = (ImageView)convertView.findViewById(R.id.comimage);
				TextView rankDate = (TextView)convertView.findViewById(R.id.week_item);
				TextView rankName = (TextView)convertView.findViewById(R.id.name_item);
				TextView rankCount = (TextView)convertView.findViewById(R.id.score_item);

				rankBt.setVisibility(View.INVISIBLE);
				rankImageView.setVisibility(View.INVISIBLE);
				rankDate.setVisibility(View.INVISIBLE);

				int rank = item.getRank();
				
				// 순위 200 미만: 아이콘 또는 순위 번호
				if (rank < 200)
				{
					// Ranks 0 to 8 get an icon; from rank 9 on a one-based number is shown, so
					// rank 9 displays "10".
					if (rank < 9)
					{
						rankImageView.setVisibility(View.VISIBLE);
						rankImageView.setBackgroundResource(rankIcons[rank]);
					}
					else
					{
						rankBt.setVisibility(View.VISIBLE);
						rankBt.setText(String.valueOf(rank + 1));
					}
				}
				else // Total Ranking Text: Label Date
				{
					rankDate.setVisibility(View.VISIBLE);
					rankDate.setText(item.getExtra());
				}
				
				rankName.setText(item.getName());
				
				try
				{
					// A count that is not an int leaves the score blank and resets myRankData and
					// its stored copy to "0", which splits into a single part, so the third tab
					// then shows no rows.
					number = Integer.valueOf(item.getCount());
					rankCount.setText(myFormatter.format(number));
				}
				catch(Exception e)
				{
					rankCount.setText("");
					myRankData = "0";
					GameSettings.setTotalmonthScore(myRankData);
					e.printStackTrace();
				}
			}
			
			return convertView;
		}
	}
}
