/*
 * Runs a letter-swap word puzzle on a 4×4 grid: four answer words are written one per column of
 * letterGrid and scrambled, and the player swaps pairs of cells until each column spells an
 * unsolved answer. startNewRound drives each round through shufflePuzzle, setupPuzzle and
 * loadPuzzleWord. The grid click handler swaps letters and calls checkColumn, which marks solved
 * words; once all four are found, it starts the score countdown and finishRound, which schedules
 * the next round. cellStates, letterGrid, wordSolved and the focus fields are shared by the click
 * handlers, the hint code and WordGameAdapter, which redraws cells from them on
 * notifyDataSetChanged. Coins, settings, saved games and scores persist through the preference
 * helpers, and dialogs and the ranking screen report back through onActivityResult by request
 * code.
 */
package com.zalrotro.korea.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalrotro.korea.AppConfig;
import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.network.AppUtils;
import com.zalrotro.korea.network.ScoreApiRequest;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.RelayPointPrefs;

import java.util.Random;

public class WordGame_Activity extends Activity
{

	SoundPool soundPool;
	private InterstitialAd interstitialAd;
	RelativeLayout startBody, gridBox;
	
	private Button coinButton, levelButton;
	private ImageView titleImage;
	
	Animation pointAnimation;
	
	private boolean soundOn;
	/**
	 * selectState is k_SLOT_NONE when no cell is picked and k_SLOT_OCCUPIED while one waits for
	 * its swap partner. correctWords is counted by finishRound and reset in startNewRound.
	 */
	private int coins , bestScore , selectState  , correctWords;
	/**
	 * hintsLeft is the budget of swaps between differing letters, set from updateDifficulty each
	 * round; going below zero costs a life and refills it. bonusLeft multiplies the round score:
	 * it is 10 normally and 1 once the budget has run out this round. focusedSlot and previousSlot
	 * use -1 for no slot. The exit dialog shows an ad only once sessionStarted is 1. rewardFlag,
	 * read once, is 0 to show every picture, and it also adds into the round score.
	 */
	private int hintsLeft, level, totalScore, tickCount, roundScore, bonusLeft = 10, bonusUnit = 10, durationSec , focusedSlot = -1, previousSlot = -1,  solvedInRound , puzzleIndex, solvedWords,
	lives , maxPuzzleId , totalSolved, roundNumber , playCount ,selectedIndex, rewardFlag = GameSettings.getDisplayImage() , cellBackground = R.drawable.cell_image , selectedRow , selectedCol , sessionStarted ;
	
	private String selectedChar;
	private CountDownTimer timer;
	
	/**
	 * Indexed by lives, 0 to 3; index 3 (k_GAME_OVER) is also shown when the game ends.
	 */
	private  int lifeImages[] = { R.drawable.n_img_common_life_01 , R.drawable.n_img_common_life_02 , R.drawable.n_img_common_life_03 , R.drawable.n_img_common_life_04 };
	/**
	 * Indexed by cell state (0 none, 1 selected, 2 correct, 3 hint-marked); bindViews overwrites
	 * entries 0 and 3 from settings.
	 */
	private  int cellBackgrounds[] = { R.drawable.cell_main, R.drawable.test_white_back, R.drawable.test_white_back, R.drawable.cell_main, R.drawable.cell_main,  R.drawable.cell_blank  };
	private  int levelImages[] = { R.drawable.level0, R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4 };
	
	/**
	 * Text colour per cell state, indexed like cellBackgrounds; bindViews may replace entry 3.
	 */
	private  int textColors[] = {  Color.BLACK, 0xff493335, Color.WHITE,  Color.YELLOW, Color.WHITE,  Color.WHITE, Color.BLACK };
	
	private ImageButton hintButton, nextButton;
	
	/**
	 * Side of the square board. The grids below are sized for up to 5 per side, but slotViews and
	 * positions hold exactly four, and setupPuzzle picks its swaps with nextInt(4).
	 */
	private int gridSize = 4 ;
	
	/**
	 * finished stops gameOver from running twice. checked stops finishRound from running twice per
	 * round and is reset by shufflePuzzle. hintMode is true while the full reveal is shown with
	 * the next button in place of the hint button. gameStarted is false during that reveal, so
	 * grid taps and the hint button only play a sound.
	 */
	private boolean finished, checked, hintMode, gameStarted;
	
	/**
	 * Indexed [letter][word]: the second index c holds answer c letter by letter, padded with
	 * single spaces. originalGrid keeps that unscrambled layout so the full reveal can copy it
	 * back.
	 */
	private  String[][] originalGrid = new String[5][5];
	private  String[][] letterGrid = new String[5][5];
	
	/**
	 * answers[i] is the word for slot i and answerIds[i] the id of its picture; setupPuzzle's
	 * swaps keep the two paired.
	 */
	private  String[] answers = new String[5];
	private  String[] answerIds = new String[5];
	
	/**
	 * True once the current letter hint has been paid for. A grid tap, a solved word or a new
	 * round clears it, so the next hint charges another coin. While it is true, hint-marked cells
	 * pulse in the adapter.
	 */
	public boolean pending;
	
	/**
	 * One state per grid position, where position = secondIndex * gridSize + firstIndex of
	 * letterGrid; only the first gridSize * gridSize entries are used.
	 */
	private int[] cellStates = new int[25];
	
	/**
	 * 1 marks a solved answer slot and 0 an unsolved one; only the first gridSize entries are
	 * read.
	 */
	private int[] wordSolved =new int[15];
	private ImageView[] slotViews = new ImageView[4];
	/**
	 * positions[i] plus one is the index that loadPuzzleWord passes to readWord for answer i.
	 */
	private int[] positions = new int[4];
	/**
	 * puzzleIds maps a word index to a picture id and is reordered in place by setupPuzzle.
	 * backupIds comes from a second load and restores it when a new game starts from the ranking
	 * screen.
	 */
	private int[] puzzleIds, backupIds;
	
	private LinearLayout infoLayout;
	
	private GridView puzzleGrid;
	
	private ProgressBar progressBar;
	private WordGameAdapter adapter;
	private ImageButton playButton;
	private Button soundButton;
	
	private TextView totalText, solvedText, scoreText;
	
	
	/**
	 * Dispatches on the request code given by openExitDialog (2 exit, 5 hint, 7 top stage) or by
	 * gameOver (33, the ranking screen). Only the ranking screen reacts to a cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(resultCode)
		{
			case Activity.RESULT_OK :
				
				switch ( requestCode)
				{
					// Exit confirmed: the saved game is dropped. An ad shows only if one is ready
					// and the grid has been tapped or a game restarted.
					case 2:
						
						GameSettings.setListData(false);
						
						if ( interstitialAd.isLoaded() && sessionStarted > 0 )
							interstitialAd.show();
						
						finish(); 
					
						break;
						
					case 5 :
						
						// Hint type 1 marks the focused word's letters for one coin. Type 2
						// reveals the whole board for five coins and swaps in the next button,
						// whose press starts a new round.
						int hintOption = GameSettings.getHintType() ;
						
		    			switch( hintOption)
		    			{
		    				case 1:
		    					
		    					applyAction( 1)	;	
		    					
		    					break;
		    					
		    				case  2:
		    					
		    					hintMode = true;
		    					hintButton.setVisibility(View.GONE); 
		    					nextButton.setVisibility( View.VISIBLE);

		    					applyAction( 2);	
		    					
		    					break;
		    				
		    			}
		    			
						break;
						
						
					case 7:
						
						startNewRound();
						
						break;
						
					
					// Play again from the ranking screen: the whole game state is reset to a fresh
					// start from the stored word position.
					case k_SHOW_AD_REQUEST_CODE:
						
						//Update coins
						coins = RelayPointPrefs.getRelayPoint();
						coinButton.setText( String.valueOf( coins)); 

						//Reset all the values relating to game. 
						puzzleIndex = GameSettings.getStartGameAddr();
						totalSolved = GameSettings.getGameLevel();
						
						// Undoes the in-place swaps setupPuzzle made to puzzleIds during the
						// finished game.
						System.arraycopy( backupIds, 0, puzzleIds, 0, puzzleIds.length);
						roundNumber = 1;
						levelButton.setText( String.valueOf( roundNumber));
						
						// This uses the old level; startNewRound recomputes it through setupPuzzle
						// once level is 1.
						hintsLeft = updateDifficulty();
						
						bonusLeft = 10;
						focusedSlot = -1;
						previousSlot = -1;
						solvedInRound = 0;
						finished = false;
						checked = false;
						lives = 0;
						sessionStarted = 1;
					  	totalScore = 0;
					  	level = 1;
						updateLives();
						
						startNewRound();
						
						break;
						
				}
				
				break;
			
			// Cancelling the ranking screen ends the activity, showing an ad first if one is
			// ready.
			case Activity.RESULT_CANCELED:
				
				if ( requestCode == k_SHOW_AD_REQUEST_CODE)
				{
					if ( interstitialAd.isLoaded())
						interstitialAd.show();
					
					finish();
				}
				
				break;
				
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate and setContentView so that it applies to
		// this window.
		setTheme(R.style.Theme_MainA);
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		setContentView(R.layout.anagram_activity);
		 
		// bindViews must run first, because loadSavedState, resetBoard and startNewRound all write
		// to the views it looks up.
		bindViews();
		loadSavedState();
		
		interstitialAd = new InterstitialAd(getApplicationContext());
		
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_page_id));
		
		// The first ad is requested as the activity opens; each exit path shows it only if
		// isLoaded is true.
		interstitialAd.loadAd( new AdRequest.Builder().build() );
		
		interstitialAd.setAdListener(new AdListener()
		{
			public void onAdClosed()
			{
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
			
		});
		
		pointAnimation = AnimationUtils.loadAnimation(this, R.anim.point_ani);
		
		try
		{
			// Plays up to five sounds at once on the music stream; playSound loads a sample into
			// this pool on each call.
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
		// A saved game restores its five fields before the first round; the word position itself
		// comes from GameSettings in loadSavedState.
		if (GameSettings.getListData())
		{
			showMessage(k_MSG_LOAD_GAME);
			
			String[] savedGame = GameSettings.getSaveGame().split("--");
			
			level = Integer.parseInt( savedGame[0]);
			playCount = Integer.parseInt( savedGame[1]);
			lives = Integer.parseInt( savedGame[2]);
			updateLives();
			
			roundNumber = Integer.parseInt( savedGame[3]);
			totalScore = Integer.parseInt( savedGame[4]);
		
		}
		
		resetBoard();

		adapter = new WordGameAdapter(getApplicationContext());
		puzzleGrid.setAdapter(adapter);
		
		startNewRound();

		// playSound loads a sample on every call; this listener plays each sample as soon as its
		// load completes.
		soundPool.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener()
		{
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			{
				soundPool.play(sampleId, 100.0F, 100.0F, 1, 0, 1.0F);
			}
		});
		
		
		playButton.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				
				// playCount travels inside the save. Saves are accepted while it is at most 2, so
				// it reaches 3 after three saves, and later taps only show a message.
				if (playCount > 2 )
               		showMessage(k_MSG_CHECK_SAVER_GAME );
				else
				{
					GameSettings.setListData(true);
					
					playCount++;
					
					// The save is five fields joined by "--": level, playCount, lives, roundNumber
					// and totalScore. onCreate reads them back in this order.
					GameSettings.setSaveGame( level + "--" + playCount + "--" + lives + "--" + roundNumber  + "--" + totalScore);
					
					playButton.setBackgroundResource(R.drawable.n_btn_study_play);
					
					showMessage(k_MSG_SAVE_GAME);
					
					if ( interstitialAd.isLoaded())
						interstitialAd.show();
						
					// Saving ends the activity; the next launch reads the save back in onCreate.
					finish();
					
				}
				
			}
		});
		
		
		
		nextButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				
				// The next button only acts after a full reveal.
				if ( hintMode)	
				{
					hintMode = false;
					
					hintButton.setVisibility( View.VISIBLE);
					nextButton.setVisibility( View.GONE); 
					
					startNewRound();
				}
			}
		});
		
		
		hintButton.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{

				// During a reveal this only plays a sound. Otherwise at least one coin is needed
				// before the hint dialog (request 5) opens.
				if ( !gameStarted )
					playSound( k_SOUND_EXPLAIN);
				else
				{
					if ( coins < 1)
					{
						showMessage( k_MSG_USE_UP_COIN );
					}
					else
					{
						
						openExitDialog( k_DIALOG_HINT);
						
					}
				}
			}
		});
		
		
		puzzleGrid.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> gridView, View view, int i, long id)
			{
				// Any tap counts as play for the exit ad and voids the paid hint, so another hint
				// charges again.
				sessionStarted = 1;
				
				if(pending)
					pending = false; 
					
				if ( !gameStarted )
				{
					playSound( k_SOUND_EXPLAIN);
					return;
				}

				// Cells of solved words cannot be picked.
				if ( 	cellStates[ i ] == k_CORRECT )
					return;

				// Position i maps to letterGrid[i % gridSize][i / gridSize], the same mapping
				// WordGameAdapter.getView draws with.
				int j = i % gridSize;
				int k = i / gridSize;
				
	    		switch ( selectState)
	    		{
	    		 
		    		// First tap: stores the letter and the cell, and paints this cell as selected
		    		// directly on its view.
		    		case k_SLOT_NONE:
		    			
		    			selectedChar = letterGrid[j][k];
		    		
		    			selectedRow = j;
		    			selectedCol = k; 
		    			selectedIndex = i;
		    			
		    			selectState = k_SLOT_OCCUPIED;
		    			cellStates[ i ] = k_SLOT_OCCUPIED;
		    			
		    			ImageView imageView = (ImageView)view.findViewById( R.id.char_back);
		    			
		    			TextView textView = (TextView)view.findViewById( R.id.charbutton);
		    			imageView.setBackgroundResource( cellBackgrounds[ k_SLOT_OCCUPIED ]);
		    			textView.setTextColor( textColors[ k_SLOT_OCCUPIED]);
		    			
		    			break;
		    		
		    		// Second tap: swaps the stored cell with this one. Tapping the same cell again
		    		// swaps it with itself, and swapping two equal letters is free; any other swap
		    		// costs one from hintsLeft.
		    		case k_SLOT_OCCUPIED:
		    			
		    			cellStates[ i ] = k_SLOT_NONE;
		    			
		    			// k_TRASH_SOUND shares the value 2 with k_SOUND_CLICK, so this plays the
		    			// click sound.
		    			playSound( k_TRASH_SOUND);

		    			if ( selectedIndex == i )
		    			{ 
		    				
		    			}
		    			else
		    			{
		    				if ( ! letterGrid[j][k].equals(selectedChar))
		    					hintsLeft--; 
		    			}
		    			
		    			
		    			// Example: with hintsLeft at 0, a costly swap makes it -1, so lives rises
		    			// by one. The third such loss makes lives 3, which ends the game without
		    			// performing the swap.
		    			if ( hintsLeft < 0 )
		    				lives++; 
		    			
		    			if ( lives > 2)
		    				gameOver();
		    			else
		    			{
		    				// The budget is spent but lives remain: refill the budget, cut the
		    				// round multiplier to 1 and update the life image.
		    				if ( hintsLeft < 0)
			    			{
			    				hintsLeft = updateDifficulty();
			    				bonusLeft = 1;
			    				
			    				AppUtils.showToast( getString( R.string.usechance), Toast.LENGTH_LONG).show();
			    				updateLives(); 
			    			}
		    				
		    				String temp = letterGrid[j][k];
				    		
				    		letterGrid[j][k] = selectedChar;
				    		
				    		letterGrid[selectedRow][selectedCol] = temp;
				    		
				    		selectState = k_SLOT_NONE;
				    		
				    		cellStates[selectedIndex] = k_SLOT_NONE;

				    		// Both columns touched by the swap are checked, the second only when
				    		// it is a different column.
				    		checkColumn(k);
				    		
				    		if ( k != selectedCol)
				    			checkColumn(selectedCol);
		    			}
		    			 
		    			
		    			// After game over, the board is left as it was.
		    			if ( lives < 3 )
		    				adapter.notifyDataSetChanged();
		    				
		    				
		    			break;
		    			
	    		}
		    		
	    		// Keeps the last non-negative count on screen; at game over hintsLeft stays below
	    		// zero.
	    		if (hintsLeft > -1)
	    			totalText.setText( String.valueOf(hintsLeft));
	    		
				
				
			}
		});
		
		
		// Replaces the listener set earlier in onCreate. None of these callbacks does anything, so
		// a closed ad is not reloaded from here.
		interstitialAd.setAdListener( new AdListener()
		{
			@Override
			public void onAdLeftApplication()
			{

			}

			@Override
			public void onAdClicked()
			{

			}

			@Override
			public void onAdFailedToLoad(int arg0)
			{
				
			}

			@Override
			public void onAdLoaded()
			{

			}

			@Override
			public void onAdOpened()
			{

			}

			@Override
			public void onAdClosed()
			{

			}
		});
		
		
	}
	
	
 
	
	/**
	 * Clears the selection and all cell states, builds and scrambles a new board, then starts the
	 * slot and grid animations.
	 */
	private void startNewRound()
	{
		
		pending = false;
		gameStarted = true;
		
		
		for ( int i = 0; i < ( gridSize * gridSize ) ; i++)
			cellStates[ i ] = k_SLOT_NONE;
		
		selectState = k_SLOT_NONE;
		
		correctWords = 0;
		
		solvedWords = 0; 
		
		shufflePuzzle();
		
		progressBar.setVisibility(View.INVISIBLE); 
		
		animateTiles();
			
		startGridAnimation();
 
	}
	
	
	
	/**
	 * Ends the game once. It stores a new best score above 999 and submits it when online, opens
	 * the ranking screen with request 33, then stores the updated top-five table.
	 */
	private void gameOver()
	{
		if (finished)
			return; 
		
		GameSettings.setListData( false);
		
		finished = true;
		
		titleImage.setImageResource(lifeImages[k_GAME_OVER]);
		
		String 	totalString = null;
		
		if ( totalScore > bestScore && totalScore > 999 )
		{
			
			bestScore = totalScore;
			totalString = String.valueOf(bestScore).trim();
			
			GameSettings.setBestwordScore(bestScore);
			 
			// A nickname equal to this literal is not submitted; instead the player is asked to
			// change it.
			if ( GameSettings.getNickName().equalsIgnoreCase("Marino"))
				AppUtils.showToast( getString( R.string.changenickname), Toast.LENGTH_LONG).show();
			else
			{
				
				if (AppUtils.isNetworkConnected())
				{
					String regString = GameSettings.getNickName() + String.valueOf( GameSettings.getNamePassword()).trim();
					
					// The nickname and password are joined into one string for this request.
					new ScoreApiRequest(regString, "4", totalString, 1);
					
					AppUtils.showToast( getString( R.string.joinrecord), Toast.LENGTH_LONG).show();
					
				}
			}
		}
		
		
		
		Intent intent = new Intent();
		intent.setClass(AppContextHolder.getContext(), RankingWord_Activity.class );
		intent.putExtra("extras_game_myscore" , String.valueOf( totalScore));
		WordGame_Activity.this.startActivityForResult(intent, k_SHOW_AD_REQUEST_CODE);
		
		StringBuilder totalScores = new StringBuilder();  
		// Rows 0 to 4 of parseRanking's result are read, two fields each, and written back as ten
		// fields joined by --, with no trailing separator.
		String[][] scores = AppUtils.parseRanking(GameSettings.getTotalScore(), GameSettings.getNickName(), totalScore);
		
		for ( int i = 0 ; i < 4; i++)
			totalScores.append(	scores[i][0] ).append("--").append( scores[i][1]).append("--") ;
		
		totalScores.append( scores[4][0] ).append("--").append( scores[4][1]) ;
		
		GameSettings.setTotalScore( totalScores.toString());
		
		
	}

	/**
	 * Maps level to a tier j = level / 10. The tier picks the level badge, cycling every five
	 * tiers, and, capped at 3, the swap budget and bonusUnit = 11 - budget + 2j. Example: level 25
	 * gives j 2, budget 8 and bonusUnit 7. Level 45 shows badge 4 and uses j 3, budget 7 and
	 * bonusUnit 10. Level 50 wraps the badge back to 0.
	 */
	private int updateDifficulty()
	{
		int[] hints = {	10,  9,  8, 7	};
		
		int j =  level/10;
		levelButton.setBackgroundResource( levelImages[ j  % 5 ]);
		
		if ( j > 3 ) 
			j = 3;
		
		bonusUnit = 11 - hints[j] + j*2;
		
		return hints[j];
	}
	
	
	/**
	 * Loads four new answers, writes answer i down the second index i of letterGrid and copies
	 * that layout to originalGrid, then scrambles the letters.
	 */
	private void shufflePuzzle()
	{
	
		int i, j, k, m, n, i1;
		
		resetBoard();
		setupPuzzle();
		
		focusedSlot = -1;
		previousSlot = -1;
		
		checked = false;
		
		for (i = 0; i < 15; i++)
			wordSolved[i] = 0;

		 
	 
		for (i = 0; i < gridSize; i++)
		{
				for( j = 0; j < answers[i].length() ; j++)
				{
					letterGrid[j][i] = answers[i].substring(j, j + 1);
					originalGrid[j][i] = letterGrid[j][i];
				}

			
		}
		
		Random random = new Random();
		
		// gridSize² - 1 swaps, 15 here, each between two random cells; a swap may pick the same
		// cell twice.
		for (i = 0; i < gridSize * gridSize - 1; i++)
		{
			m = random.nextInt( gridSize * gridSize);
			j = m % gridSize;
			k = m / gridSize;
			m = random.nextInt( gridSize * gridSize);
			n = m % gridSize;
			i1 = m / gridSize;
			String str = letterGrid[j][k];
			letterGrid[j][k] = letterGrid[n][i1];
			letterGrid[n][i1] = str;
			 
		}
		
		
		// Scramble again any column that still spells an answer
		for (i = 0; i < gridSize; i++)
		{
			String word ="";
			for(  j = 0; j < gridSize; j++)
				word = word + letterGrid[j][i] ;
					
			// Trimming drops the space padding, so a shorter answer still matches its column.
			word = word.trim();
			
			for( j = 0; j < gridSize; j++)
			{
				// Exchanges rows 0 and 1 and rows 2 and 3 of this column. After that, word holds a
				// single letter, so later answers in this loop are compared with that letter
				// rather than with the column.
				if (answers[j].equals(word))
				{
					String str = letterGrid[0][i];
					
					letterGrid[0][i] = letterGrid[1][i];
					letterGrid[1][i] = str;

					word = letterGrid[2][i];
					letterGrid[2][i] = letterGrid[3][i];
					letterGrid[3][i] = word;
					
				}
			}
		}
 
	}
	
	
	/**
	 * Chooses the next four words from puzzleIndex, resets the per-round counters and labels, and
	 * detaches the grid adapter until startGridAnimation attaches it again.
	 */
	private void setupPuzzle()
	{
		Random random = new Random();
		
		// Near the end of the list, the start jumps to a random index from 2400 to 2403; the floor
		// of 1 is applied afterwards.
		if (puzzleIndex > maxPuzzleId - gridSize)
			puzzleIndex = random.nextInt(4) + 2400;
		
		if (puzzleIndex < 1)
			puzzleIndex = 1;
		
		hintsLeft =  updateDifficulty(); 
		
		bonusLeft = 10;
		
		totalText.setText( String.valueOf(hintsLeft));
		solvedText.setText( String.valueOf(totalScore));
		
		
		puzzleGrid.setAdapter(null);
		
		for (int i = 0; i < gridSize; i++)
		{
			answers[i] = "";
			positions[ i] = puzzleIndex + i;
		}
		
 
		
		// Swaps slot 0 with slot i and slot 1 with slot j = (i + 1) % 4, applying each swap to
		// both positions and puzzleIds so that word and picture stay paired. Example: with start
		// s, i 2 and j 3, positions becomes s+2, s+3, s, s+1 and ids A, B, C, D become C, D, A, B.
		// Slot 0 therefore takes position s+2 together with picture C.
		int i = random.nextInt(4);
		int j = (i + 1) % 4;
		
		int k = positions[0];
		positions[0] = positions[i];
		positions[ i] = k;
		
		k = puzzleIds[puzzleIndex];
		puzzleIds[puzzleIndex] = puzzleIds[puzzleIndex + i];
		puzzleIds[i + puzzleIndex] = k;
		
		k = positions[1];
		positions[1] = positions[j];
		positions[ j] = k;
		
		k = puzzleIds[puzzleIndex + 1];
		puzzleIds[(puzzleIndex + 1)] = puzzleIds[puzzleIndex + j];
		puzzleIds[(puzzleIndex + j)] = k;
		
		
		// loadPuzzleWord advances puzzleIndex once per word, so the next round begins four words
		// further on.
		for ( k = 0; k < gridSize; k++) 
		{
			loadPuzzleWord(k);
			
			wordSolved[k] = 0;
		}
		
		levelButton.setText( String.valueOf(roundNumber));
	}
	
	
	
	// Marks on the grid the letters of the focused answer
	private void highlightLetters()
	{
		// During the round's tally every word is solved, so there is nothing to highlight.
		if ( solvedWords == gridSize )
			return;
		
		// A coin is charged only when no paid hint is active, so repeated hints before the next
		// grid tap cost one coin in total.
		if ( !pending )
		{
			spendCoins ( 1 );
			pending = true; 
		}
		
		
		// With no slot focused, the first unsolved slot is chosen and highlighted.
		if ( focusedSlot < 0)
		{
			for( int i = 0 ; i < gridSize; i++)
				if ( wordSolved[i] != 1)
				{
					focusedSlot = i;
					break;
				}
			
			
    		if (wordSolved[focusedSlot] != 1)
    		{
    			
	    		if ( previousSlot > -1 )
	    			slotViews[previousSlot].setBackgroundResource(cellBackground);
	    		
	    		slotViews[focusedSlot].setBackgroundResource( R.drawable.null_1);
	    		
	    		previousSlot = focusedSlot;
    		}
    		
		}
		
		// used marks cells that must not be hinted. These are first the columns that already spell
		// an unsolved answer, then the cells claimed by earlier letters of this hint.
		byte[][] used = new byte[15][15];
		
		String[] cols = new String[15];
		
		
		for (int i = 0 ; i < gridSize; i++)
		{
			cols[i] = "";
			
			for( int k = 0; k  < gridSize ; k++)
			{
				cols[i] = cols[i] + letterGrid[k][i];
				used[i][k] = 0;
			}
			
		}
		
		
		
		
		for (int i = 0; i < gridSize; i++)
		{
			if (wordSolved[i] == 0)
			{
				for (int k = 0; k < gridSize; k++)
				{
					if (answers[i].equalsIgnoreCase(cols[k]))
					{
				
						for ( int m = 0; m < gridSize ; m++)
							used[m][k] = 1;
							
					}
				}
			}
		}
		
		// cols is reused to hold the focused answer letter by letter. Entries past a shorter
		// answer keep a whole column's text, which never equals a one-letter cell, so they mark
		// nothing.
		String str1 = answers[focusedSlot];
		
		for (int i = 0; i < str1.length(); i++)
			cols[i] = str1.substring(i, i + 1);
		

		showTile(answerIds[focusedSlot], slotViews[focusedSlot], 1);
		
	
		// Earlier hint marks are cleared before the new ones are placed.
		for( int k = 0; k < gridSize; k++)
			 for ( int m = 0; m < gridSize ; m++ )
			{
				if ( cellStates[( k * gridSize + m ) ] == k_SLOT_USED) 
				{
					cellStates[(k*gridSize+m)] = k_SLOT_NONE;
					used[m][k] = 0;
				}
			}
		 
		
		// For each letter, the first free, unsolved cell holding it, scanned along the second
		// index, is marked k_SLOT_USED; setting i and j to gridSize ends both loops after one
		// match. Example: for the answer CAT, one C, one A and one T are marked, each in a
		// different cell.
		for ( int k = 0; k < gridSize; k++)
		{
			str1 = cols[k];
			
			for(	 int i =0 ; i< gridSize; i++)
				for ( int j = 0 ; j < gridSize ; j++)
				{
					if ( letterGrid[j][i].equalsIgnoreCase(str1) && used[j][i] == 0 && cellStates[(i*gridSize+j)] != k_CORRECT )
					{
						
						cellStates[(i * gridSize + j)] = k_SLOT_USED;
						used[j][i] = 1;
						
						j = gridSize;
						i = gridSize;
						
					}
					
						
				}
			
		}
		
		
		adapter.notifyDataSetChanged();
		
	}

	
	/**
	 * Deducts value and stores the new balance only when value is positive. The balance is not
	 * checked here; the hint button only requires one coin before the dialog opens.
	 */
	private void spendCoins(int value )
	{	
		if ( value > 0)
		{
			Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.point_disappear );
			coins -= value;
			RelayPointPrefs.setRelayPoint ( coins);
			coinButton.setText( String.valueOf(coins));
			coinButton.startAnimation( animation );
			
		}
		
		coinButton.setText( String.valueOf(coins));
	}
	
	/**
	 * 1 gives a letter hint. Any other value reveals the solved board: every slot and cell is
	 * marked solved, originalGrid is copied back and the grid animation replays. The reveal adds
	 * no score and does not advance the level.
	 */
	private void applyAction ( int value)
	{
		if ( value == 1)
		{
			highlightLetters();
		}
		else
		{
 
			gameStarted = false;
			solvedWords = 0;
			
			playSound( k_SOUND_CHECK );
			spendCoins ( 5 );
			
			for ( int i = 0 ; i < gridSize; i++)
			{
				wordSolved[i] = 1;
				
				slotViews[i].setBackgroundResource( R.drawable.test_complete);
				
				for (int j = 0; j < gridSize; j++)
				{
					letterGrid[j][i] = originalGrid[j][i];
					cellStates [(i * gridSize + j )] = k_CORRECT;
				}
			}
			
			startGridAnimation();
			
		}
	}
	
	


	// Takes the first run of letters in the column and marks it solved if it matches an unsolved answer
	private void checkColumn(int value)
	{
		int j = 0;
		
		// Skips leading spaces. An all-space column starts at 0 and yields an empty string.
		for (; j < gridSize; j++)
		{
			if (!letterGrid[j][value].equals(" "))
				break;
		}
		
		if (j >= gridSize)
			j = 0;
		
		int k = 0;
		
		String str = "";
		
		// Example: a column reading space, C, A, T gives j 1, str CAT and k 3, so cells 1 to 3 of
		// that column are marked correct on a match.
		for (int i = j; i < gridSize && !letterGrid[i][value].equals(" "); i++)
		{
			str = str + letterGrid[i][value];
			k = i;
		}
		
		str = str.trim();
		
		boolean found = false;
		
		// The run may match any unsolved answer, not only the one first written in this column.
		for (int i = 0; i < gridSize; i++)
		{
			if (wordSolved[i] == 0 && answers[i].equalsIgnoreCase(str))
			{
				for (int m = j; m <= k; m++)
					cellStates [ (value * gridSize + m ) ] = k_CORRECT;
				
				solvedWords++;

				focusedSlot = -1;
				previousSlot = -1;
				
				pending = false;

				wordSolved[i] = 1; 
					
				showTile(answerIds[i], slotViews[i], wordSolved[i]);
				
				// The fade countdown adds 15 * bonusUnit for every word but the last; the last
				// word's points come from the score countdown instead.
				if ( solvedWords < gridSize)
					startFadeCountdown();
				
				found = true;
				
				break;
			}
		}
		
		
		// All words are found: the counters advance, and the already-advanced puzzleIndex and the
		// solved total are saved before the score countdown starts.
		if ( found && solvedWords == gridSize)
		{
			playSound( k_SOUND_EXPLAIN );
			
			solvedInRound++;
			
			level++; 
			
			totalSolved++;
			roundNumber++;
			
			GameSettings.setStartGameAddr( puzzleIndex);
			GameSettings.setGameLevel( totalSolved);
			
		 	
			startScoreCountdown();
		}
		
	}
	
	
	/**
	 * Puts the picture for pictureId on a slot. Ids up to k_NO_PICTURE leave the image alone, and
	 * a path of -1 shows the plain slot background. When rewardFlag is nonzero, the picture
	 * appears only when show is 1. show 1 also spins the slot once over one second. Parse and
	 * decode failures are caught and printed.
	 */
	private void showTile(String pictureId, final ImageView frontImage, int show)
	{
		
		try
		{
			int i = Integer.parseInt(pictureId);
			
			if ( i > k_NO_PICTURE )
			{
			
				String picturePath = AppUtils.extractSoundSegment( i);
				
				final Bitmap bitmap = BitmapFactory.decodeFile( picturePath);				
				frontImage.setImageBitmap(null);
				
				if ( picturePath.equals("-1") )
				{

					frontImage.setBackgroundResource(  cellBackground); 
					
				}
				else
				{
					
					frontImage.setScaleType(ImageView.ScaleType.FIT_XY);
					 
					if ( rewardFlag == 0 || show == 1)
					{
						frontImage.setImageBitmap( bitmap);
					}
	
				}
			}
			
			if ( show==1 )
			{
				ObjectAnimator .ofFloat( frontImage, "rotationY", 0.0F, 360F)
					.setDuration(k_ANIMATION_DURATION)
					.start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears answers and picture ids, resets the four slot images with an appear animation, and
	 * fills both grids with single spaces, the padding that the column checks trim away.
	 */
	private void resetBoard()
	{
		
		
		Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.appear);
		
		for (int j = 0; j < gridSize; j++)
		{
			answerIds[j] = "";
			answers[j] = "";
					
			slotViews[j].setBackgroundResource( cellBackground);
			slotViews[j].startAnimation(animation);
		}
		
		for ( int k = 0 ; k <  gridSize; k++)
			for ( int j = 0 ; j < gridSize; j++)
			{
				letterGrid[j][k] = " ";
				originalGrid[k][j] = " ";
			}
		
	}
	
	
	/**
	 * Does nothing while sound is off. Each call loads the sample again, and an unlisted code
	 * leaves soundEffect at 0.
	 */
	private void playSound(int sound)
	{
		
		if (!soundOn)
			return;
		
		int soundEffect = 0;
		
		switch ( sound )
		{
			case k_SOUND_CLICK:
				
				soundEffect = this.soundPool.load(this, R.raw.click, 1);
				break;
			
			case k_SOUND_EXPLAIN:
				
				soundEffect = this.soundPool.load(this, R.raw.dingdongdang, 1);
				break;
				
			case k_SOUND_CHECK:
				
				soundEffect = this.soundPool.load(this, R.raw.ding, 1);
				break;
		}
		
		this.soundPool.play(soundEffect, 0.5F, 0.5F, 0, 0, 2.0F);
		
	}
	
	/**
	 * Redraws each slot's picture with its solved flag and spins it four turns in 900 ms. It runs
	 * from startNewRound and again when the grid animation starts.
	 */
	private void animateTiles()
	{
		
		infoLayout.setVisibility(LinearLayout.VISIBLE);
		
		for (int j = 0; j < gridSize; j++)
		{
			showTile(answerIds[j], slotViews[j], wordSolved[j]);
			
			ObjectAnimator .ofFloat( slotViews[j], "rotationY", 0.0F, 1440F )
								.setDuration(k_ANIM_READY_DURATION)
								.start();
 
		}
		
	}
	
	
	/**
	 * setupPuzzle detached the adapter, so attaching it here lays the grid out again and runs the
	 * layout animation. The animation's start redraws the slots, and its end redraws the cells.
	 */
	private void startGridAnimation()
	{
		LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.grid_random_fade);
		
		puzzleGrid.setLayoutAnimation(controller);
		
		puzzleGrid.setLayoutAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				adapter.notifyDataSetChanged();
			}
			
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			public void onAnimationStart(Animation animation)
			{
				animateTiles();
			}
		});
		
		puzzleGrid.setAdapter(adapter);
	}
	
	
	/**
	 * Reads coins, sound, best score, the stored word position and the solved total. It loads the
	 * word index twice: puzzleIds for play and backupIds to restore it later. It must run after
	 * bindViews.
	 */
	private void loadSavedState()
	{
		coins = RelayPointPrefs.getRelayPoint();
		coinButton.setText( String.valueOf(coins));
		
		soundOn = GameSettings.getUseSound();
		
		if (!soundOn)
			soundButton.setBackgroundResource(R.drawable.n_sound_off);
		else
			soundButton.setBackgroundResource(R.drawable.n_sound_on);
		
		bestScore = GameSettings.getBestwordScore();	    
		puzzleIndex = GameSettings.getStartGameAddr();
		totalSolved = GameSettings.getGameLevel();
		roundNumber= 1;
		
		puzzleIds = AppUtils.loadWordIndex();
		backupIds = AppUtils.loadWordIndex();
		
		// Last valid index; setupPuzzle wraps the start before a round would read past it.
		maxPuzzleId = puzzleIds.length - 1;
		
		if (puzzleIndex < 1)
			puzzleIndex = 1;
		
		level = 1;
		
		
		puzzleGrid.setNumColumns(gridSize);

		
		updateLives();
	}
	
	
	
	
	/**
	 * Fills slot i from the current puzzleIndex and advances it. On failure the index is not
	 * advanced, answers[i] keeps its earlier value and a short error toast shows.
	 */
	private void loadPuzzleWord(int i)
	{
		try
		{
			int j = puzzleIds[puzzleIndex];
			
			answerIds[i] =  String.valueOf(j);
	
			answers[i] = AppUtils.readWord(1 + positions[i]);
			
			puzzleIndex++;
		}
		catch (Exception exception)
		{
			Toast.makeText(getApplicationContext(), "-504-", Toast.LENGTH_LONG).show();
			exception.printStackTrace();
		}
		
	}
	
	
	/**
	 * Computes the round score and counts it up on screen before adding it. Example: bonusLeft 10,
	 * hintsLeft 6, bonusUnit 1 and rewardFlag 0 give 10 * 7 * 25 + 1 = 1751. The count runs
	 * durationSec ticks of 50 ms, capped at 60 ticks (3 seconds), so it shows at most 60 before
	 * onFinish adds the full amount.
	 */
	private void startScoreCountdown()
	{
		tickCount = 0; 
		
		if ( solvedInRound > 10) 	
			solvedInRound = 10;
		
		roundScore = bonusLeft * ( hintsLeft + bonusUnit + rewardFlag ) * 25 ;
		roundScore += bonusUnit; 
		
		durationSec = roundScore;
				
		if ( durationSec  > 60) 
			durationSec = 60;
		
		progressBar.setVisibility(View.VISIBLE); 
		scoreText.setVisibility(View.VISIBLE);
   
		timer = new CountDownTimer( durationSec * k_FAST_ROUND, k_FAST_ROUND ) 
		{
			 
			public void onFinish() 
			{
				
				totalScore += roundScore;
				
				solvedText.setText( String.valueOf(totalScore));
				scoreText.setText( String.valueOf(roundScore)); 
				
				scoreText.setVisibility(View.GONE); 
				progressBar.setVisibility(View.INVISIBLE);  
				
				finishRound();
				
			}
			
			public void onTick(long millisLeft)
			{

				tickCount++;
				
				solvedText.setText( String.valueOf(totalScore+tickCount));
				scoreText.setText( String.valueOf(tickCount));
				
				
				// At the fifth tick, every slot shows its completed background.
				if ( tickCount == 5 )
				{
					for (int i = 0; i < gridSize; i++)
			 			slotViews[i].setBackgroundResource(R.drawable.test_complete);
					 
				}
			}
		}.start();
	}

	
	/**
	 * Runs once per round. It counts columns that spell their own answer in place and, if all do,
	 * marks every cell correct. Past 1000 solved puzzles the top-stage dialog is shown once, and
	 * its OK starts the next round; otherwise the next round starts after a 500 ms pause.
	 */
	private void finishRound()
	{
		if ( checked)
			return; 
		
		checked = true;
		
		for ( int i = 0; i < gridSize ; i++ )
		{
			String tempWord ="";
			
			for (int j = 0; j < gridSize; j++)
				tempWord = tempWord + letterGrid[j][i];
			
			tempWord = tempWord.trim();
			
			if ( answers[i].equalsIgnoreCase(tempWord))
				correctWords++;
		}
		
		int k =0 ;
		
		if ( correctWords == gridSize)
			for (k = 0; k < gridSize*gridSize; k++)
				cellStates[k] = k_CORRECT;
		
		
		 if (totalSolved > 1000 &&  ! GameSettings.getTopStage() ) 
	           	{
	         		GameSettings.setTopStage ( true );
	         		openExitDialog( k_DIALOG_TOP_STAGE );
	         	}
		 else
		 {
	          	timer = new CountDownTimer( k_LONG_ROUND , k_LONG_WORD ) 
	        	{
	        		public void onFinish()
	    			{
	        			progressBar.setVisibility(View.GONE);
	        			startNewRound();
	    			}
	    			
	        		public void onTick( long millisUntilFinished) 
	    			{
	        			
	    			}
	        		
	        			
	        	}.start();    	  	
	         	
		 	}
		
	}
	
 
	/**
	 * Counts the display up by one every 50 ms for one second, then adds 15 * bonusUnit and
	 * restores the slot backgrounds: completed for solved slots, plain for the rest. It shares
	 * tickCount with the score countdown and is not kept in timer.
	 */
	private void startFadeCountdown()
	{
		tickCount = 0;
		
		new CountDownTimer( 1000,   50  ) 
		{
 
			
			public void onFinish()
			{

				totalScore += 15 * bonusUnit;
				
				solvedText.setText( String.valueOf(totalScore) );
				
	    		for (int i = 0; i < gridSize; i++)
	    			slotViews[i].setBackgroundResource( wordSolved[i] == 1 ? R.drawable.test_complete : cellBackground);
				
			}
			
			public void onTick(long millisUntilFinished) 
			{
		 
				tickCount++;
	    		solvedText.setText(String.valueOf( totalScore + tickCount));
			}
			
		}.start();
	}
	
	
	/**
	 * Opens Exit_Activity with a dialog type equal to its request code (2, 5 or 7); the answer
	 * comes back through onActivityResult.
	 */
	private void openExitDialog(  final int msgCode)
	{
		Intent intent = new Intent();
		
		intent.setClass( AppContextHolder.getContext(), Exit_Activity.class);
		
		switch ( msgCode)
		{
			case k_DIALOG_EXIT :
				
				try
				{
					intent.putExtra("extras_dialog_type", 2);
					this.startActivityForResult(intent, 2);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
				
			case k_DIALOG_HINT:
	    		
	    		intent.putExtra("extras_dialog_type",  5 );
	    		
	    		this.startActivityForResult(intent, 5 );
				
				break;
				
			case k_DIALOG_TOP_STAGE:
	    		
	    		intent.putExtra("extras_dialog_type",  7 );
	    		
	    		this.startActivityForResult(intent, 7 );
				
				break;
				
		}
	}
	
	
	 
	
	/**
	 * Plays the check sound and shows a short toast; an unknown code shows an empty message.
	 */
	private void showMessage(int j)
	{
		playSound( k_SOUND_CHECK );
		
		String message = "";
		
		switch (j)
		{
			case k_MSG_SAVE_GAME:
				message = getString(R.string.save_game );
				break;
				
			case k_MSG_USE_UP_COIN:
				message = getString(R.string.useupcoin);
				break;
				
			case k_MSG_LOAD_GAME:
				message = getString(R.string.loadsavedgame);
				break;
				
			case k_MSG_CHECK_SAVER_GAME:
				message = getString(R.string.checksavernumber);
				break;
				
		}
		
		AppUtils.showToast( message , Toast.LENGTH_SHORT).show();
		
		
	}
	
	/**
	 * Looks up the views and applies the colour settings. A background index other than 0 switches
	 * the slot background, gives hinted cells state 0's cell image and a new text colour, and
	 * changes the grid frame.
	 */
	private void bindViews()
	{
		 
		
		startBody = (RelativeLayout)findViewById(R.id.start_body); 
		gridBox = (RelativeLayout)findViewById( R.id.grid_box); 
		
		int i = GameSettings.getBackColor() % AppConfig.backgroundImages.length;
		
		startBody.setBackgroundResource( AppConfig.backgroundImages[i]);
		
		 
		cellBackgrounds[0] = AppConfig.cellImages[GameSettings.getCellColor()];
		
		if ( i != 0)
		{
			cellBackground = R.drawable.cell_image1;
			cellBackgrounds[3] = cellBackgrounds[0];
			textColors[3] = 0xb354a9b5;
			gridBox.setBackgroundResource(R.drawable.test_box1);
		}
		
		
		
		infoLayout = (LinearLayout)findViewById(R.id.g_lv_info_image);
		 
		slotViews[0] = (ImageView)findViewById(R.id.g_image0);
		slotViews[1] = (ImageView)findViewById(R.id.g_image1);
		slotViews[2] = (ImageView)findViewById(R.id.g_image2);
		slotViews[3] = (ImageView)findViewById(R.id.g_image3);
		 
		
		
		slotViews[0].setOnClickListener(slotClickListener);
		slotViews[1].setOnClickListener(slotClickListener);
		slotViews[2].setOnClickListener(slotClickListener);
		slotViews[3].setOnClickListener(slotClickListener);

		progressBar = (ProgressBar)this.findViewById(R.id.progcircle);
		progressBar.setVisibility(View.GONE);
		totalText = (TextView)this.findViewById(R.id.totalnumber);
		solvedText = (TextView)this.findViewById(R.id.solvednumber);
		scoreText = (TextView)this.findViewById(R.id.tv_score_circle); 
		
		nextButton = (ImageButton)findViewById( R.id.g_ib_keyboard_key_next);
		hintButton = (ImageButton)findViewById( R.id.g_ib_keyboard_key_hint );
		soundButton = (Button)findViewById(R.id.select_explain);
		soundButton.setOnClickListener( soundToggleListener );
		
		titleImage = (ImageView)findViewById(R.id.iv_title_game_img);
		levelButton = (Button)findViewById(R.id.current_level);
	
		puzzleGrid = (GridView)findViewById(R.id.g_gv_puzzle);
		
		coinButton = (Button)findViewById(R.id.g_ib_coin);
		progressBar = (ProgressBar)findViewById(R.id.progcircle);
		
		
		playButton = (ImageButton)findViewById( R.id.g_tb_game_play);
	 
	}
	
	OnClickListener  soundToggleListener = new OnClickListener()
	{
			public void onClick(View v)
			{
				
				if (!soundOn)
				{
					soundOn = true;
					soundButton.setBackgroundResource(R.drawable.n_sound_on);
				}
				else
				{
					soundOn = false;
					soundButton.setBackgroundResource( R.drawable.n_sound_off);
				}
				
				GameSettings.setUseSound ( soundOn );
				
			}
	};
	
	/**
	 * Focuses the tapped slot for the next letter hint. focusedSlot changes even for a solved
	 * slot, but the highlight moves only for an unsolved one.
	 */
	OnClickListener  slotClickListener = new OnClickListener()
	{
		public void onClick(View slot)
		{
			switch (slot.getId())
			{
				case R.id.g_image0:
					focusedSlot = 0;
					break;
					
				case R.id.g_image1:
					focusedSlot = 1;
					break;
					
				case R.id.g_image2:
					focusedSlot = 2;
					break;
					
				case R.id.g_image3:
					focusedSlot = 3;
					
					break;
			}
			

    		if (wordSolved[focusedSlot] != 1)
    		{
	    		if ( previousSlot >  -1 )
	    			slotViews[previousSlot].setBackgroundResource( cellBackground);

	    		slotViews[focusedSlot].setBackgroundResource(R.drawable.null_1);
	    		
	    		previousSlot = focusedSlot;
    		}
    		
		}
	};
	
	/**
	 * Draws the grid from letterGrid and cellStates. It holds no data of its own, so getItem and
	 * getItemId return placeholders and every change goes through notifyDataSetChanged.
	 */
	private class WordGameAdapter extends BaseAdapter
	{
		LayoutInflater inflater;

		
		private WordGameAdapter(Context context)
		{
			this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		public int getCount()
		{
			return gridSize * gridSize;
		}

		public Object getItem( int position) 
		{
			return 0;
		}

		public long getItemId( int position )
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Same position mapping as the grid click handler.
			int i = position % gridSize;
			int j = position / gridSize;
			
			if (convertView == null)
			{
				convertView = this.inflater.inflate(R.layout.grid_view, parent, false);
				
			}
			
			ImageView imageView = (ImageView)convertView.findViewById(R.id.char_back);
			
			TextView textView = (TextView)convertView.findViewById(R.id.charbutton);
			
			textView.setText( letterGrid[i][j]);
				
			
			// States run from 0 to 3, so the modulo by 25 leaves them unchanged. state indexes both
			// cellBackgrounds and textColors.
			int state = cellStates[position] % cellStates.length;
			
			imageView.setBackgroundResource( cellBackgrounds[state]);
			textView.setTextColor( textColors[state]);
			
			// Hint-marked cells pulse only while a paid hint is active.
			if ( state == k_SLOT_USED && pending)
			{
				textView.startAnimation( pointAnimation);
			}
			
			return convertView;
		}
	}
	
	
	/**
	 * Shows the life image for lives 0 to 3; larger values leave the image unchanged.
	 */
	private void updateLives()
	{
		if ( lives > 3 )
			return ;
		
		titleImage.setImageBitmap(null);
		titleImage.setImageResource( lifeImages[ lives]);
		
		
	 	
	}
	
	/**
	 * Stops the countdown held in timer, releases the sound pool and detaches the adapter.
	 */
	@Override
	protected void onDestroy()
	{
		if (adapter != null)
			adapter = null;
			
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		soundPool.release();
		soundPool = null;
		
		puzzleGrid.setAdapter(null);
		
		System.gc();
		
		super.onDestroy();
		
	}
	

	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event)
	{
		// Back only opens the exit dialog, whose OK closes the game.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			openExitDialog ( k_DIALOG_EXIT );
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
		
	}
	
	
	
	/**
	 * Spin time, in ms, for a revealed slot picture.
	 */
	private static final long k_ANIMATION_DURATION = 1000;
	
	private static final int k_GAME_OVER 				= 3;
	
	private static final int k_CORRECT 				= 	           	2;
	
	/**
	 * Tick interval in ms of the 500 ms pause in finishRound; its ticks do nothing.
	 */
	private static final int k_LONG_WORD	 					= 						200;
	
	private static final long k_LONG_ROUND 				= 					500;
	
	/**
	 * Tick length in ms of the score count-up; durationSec ticks make up its total time.
	 */
	private static final int k_FAST_ROUND 									= 						50;
	
	
	private static final int k_ANIM_READY_DURATION = 900;
	
 	/**
 	 * Request code for the ranking screen opened by gameOver.
 	 */
 	private static final int k_SHOW_AD_REQUEST_CODE		=  	   33; 
	 
	private static final int k_SOUND_CLICK 								= 					2;

	private static final int k_SOUND_EXPLAIN 											= 		0;
	 
	private static final int k_TRASH_SOUND 															= 			2;
	
	
	private static final int k_SOUND_CHECK	 			= 	           		3;
	
	private static final int k_MSG_SAVE_GAME	    		= 	           1;
 
	private static final int k_MSG_USE_UP_COIN 			= 	           2;
	
	private static final int k_MSG_LOAD_GAME 			= 	           3;
	 
	private static final int k_MSG_CHECK_SAVER_GAME = 	           4;
	
	private static final int k_DIALOG_EXIT = 1;
	
	private static final int k_DIALOG_HINT = 2;
	
	private static final int k_DIALOG_TOP_STAGE = 3;
 
	
	/**
	 * The k_SLOT_* values are cell states (see cellStates) and selection states.
	 */
	private static final int k_SLOT_NONE 													= 		0;
 
	
	/**
	 * Cell marked by a letter hint.
	 */
	private static final int k_SLOT_USED 											= 				3;
	
	/**
	 * Cell picked as the first half of a swap; also the value of selectState while waiting for the
	 * second.
	 */
	private static final int k_SLOT_OCCUPIED 							= 					1;
	
	/**
	 * Picture ids must be above this value to be loaded.
	 */
	private static final int k_NO_PICTURE 									= 						0;
	
 
}
