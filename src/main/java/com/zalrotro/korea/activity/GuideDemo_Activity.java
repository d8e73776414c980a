/*
 * Plays a five-step tutorial animation over a dimmed window, and records that the guide was seen
 * when the user closes it. Control moves through a chain. onCreate builds five one-second
 * CountDownTimers and starts the intro one. Each timer's onFinish runs the next playStep method,
 * and each step's animation end starts the following timer, until step five clears the playing
 * flag. The playing flag, token views and timers are shared by the button handlers, the animation
 * listeners and onDestroy, which cancels and nulls the timers. Every sound goes through one
 * SoundPool, released on destroy.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.jmiroword.inapp.R;

public class GuideDemo_Activity extends Activity {
	
	/**
	 * Background image that each step swaps to its before and after frame, from help0 through
	 * help8.
	 */
	private ImageView helpImage ;
	private ImageView token0Image ;
	private ImageView token1Image ;
	private ImageView token01Image ;
	private ImageView token11Image ;
	private ImageView token02Image ;
	private ImageView token22Image ;
	private ImageView token03Image ;
	private ImageView token33Image ;
	private ImageView token05Image ;
	/**
	 * Message image that restart resets to help_msg, and that the ends of steps two to five
	 * advance through help_msg1 to help_msg4.
	 */
	private ImageView helpMessageImage ;
	
	/**
	 * Calls playStep1 after one second. It is the only timer started directly, from onCreate and
	 * from the restart button.
	 */
	private CountDownTimer introTimer;
    /**
     * Each stepN timer is started only when the previous step's animation ends, and calls
     * playStepN one second later. onDestroy nulls these fields, and the null checks in the
     * listeners then skip the next step.
     */
    private CountDownTimer step2Timer;
    private CountDownTimer step3Timer;
    private CountDownTimer step4Timer;
    private CountDownTimer step5Timer;
    
    SoundPool soundPool ;
    /**
     * True from the start of step one's animation until step five's animation ends. While it is
     * true, the restart button only plays a sound instead of starting over.
     */
    boolean playing = false ;
	
	/**
	 * Hides every token image so that a step starts with only its own token shown. Restart also
	 * uses it to clear the tokens before replaying.
	 */
	private void hideTokens() {
    	token0Image.setVisibility(View.INVISIBLE);
    	token1Image.setVisibility(View.INVISIBLE); 
    	token01Image.setVisibility(View.INVISIBLE);  
    	token11Image.setVisibility(View.INVISIBLE);
    	token02Image.setVisibility(View.INVISIBLE);  
    	token22Image.setVisibility(View.INVISIBLE);
    	token03Image.setVisibility(View.INVISIBLE);  
    	token33Image.setVisibility(View.INVISIBLE); 
    	
    	token05Image.setVisibility(View.INVISIBLE);  
    }
	
	/**
	 * Loads the sample for code i (0, 2 or 3) on every call, then asks the pool to play the
	 * returned id at half volume, priority 0, no loop and rate 2. Any other code leaves the id at
	 * 0.
	 */
	private void playSound(int i) {
	    	int pool_id = 0 ;
	    	
	    	switch (i) {
	    	case 0 :
	    		pool_id = soundPool.load(this,R.raw.ding, 1); 
	    		break ;
	    	case 2 :
	    		pool_id = soundPool.load(this,R.raw.click, 1);
	    		break ;
	    	case 3 :
	    		pool_id = soundPool.load(this,R.raw.spain, 1); 
	    		break ;
	    	default :
	    		break ;
	    	}
			// Loading is asynchronous, so the load-complete listener set in onCreate also plays
			// each sample once it is ready.
			soundPool.play(pool_id, 0.5f, 0.5f, 0, 0, 2);
	    }
    
    /**
     * Binds the views and wires the two buttons. It must run after setContentView, since
     * findViewById searches the inflated layout.
     */
    private void initViews() {
        helpImage = (ImageView) findViewById(R.id.help_img);
        helpMessageImage = (ImageView) findViewById(R.id.help_msgimg);
        token0Image = (ImageView) findViewById(R.id.tok_img0);
        token1Image = (ImageView) findViewById(R.id.tok_img1);
        token01Image = (ImageView) findViewById(R.id.tok_img01);
        token11Image = (ImageView) findViewById(R.id.tok_img11);
        token02Image = (ImageView) findViewById(R.id.tok_img02);
        token22Image = (ImageView) findViewById(R.id.tok_img22);
        token03Image = (ImageView) findViewById(R.id.tok_img03);
        token33Image = (ImageView) findViewById(R.id.tok_img33);
        token05Image = (ImageView) findViewById(R.id.tok_img05);

        
        final ImageButton finishButton = (ImageButton) findViewById(R.id.ib_finish);
        final ImageButton restartButton = (ImageButton) findViewById(R.id.ib_restart);
        
 
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Returns RESULT_OK to the caller and stores the guide-seen flag before finishing,
            	// with the same slide transition used when opening.
            	GuideDemo_Activity.this.setResult(RESULT_OK);
            	GameSettings.setWordgameHelpguide(true);
            	finish(); 
            	overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
            }
        });
        
        
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// While the animation chain runs, a press only plays the ding. Otherwise it resets
            	// the message and tokens and reruns the whole chain from the intro timer.
            	if ( playing == true) {
            		playSound(0);
            		
            	} else {
            		helpMessageImage.setBackgroundResource(R.drawable.help_msg);	
            		hideTokens();
            		if (introTimer != null) {
                        introTimer.start();
            		}            		
            		
            	}           	
           	
            } 
        });
    }
    
    
    
    /*
     * 튜토리얼 애니메이션 단계별 실행- 
     */
    
    private void playStep1() {
    	// Step one: token0 animates with help_up1. At its end, token1 replaces token0, the help
    	// image moves to help1, and step2Timer schedules step two one second later.
    	playSound(2);
    	
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.help_up1);
		anim.setAnimationListener(new AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    	
                    	// Set here rather than when the intro timer starts, so a restart press
                    	// during the first second starts the intro timer again.
                    	playing = true ;
                       	token0Image.setVisibility(View.VISIBLE);
                    	helpImage.setBackgroundResource(R.drawable.help0);
                    }
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    	playSound(2);
                       	helpImage.setBackgroundResource(R.drawable.help1);
                       	token0Image.setVisibility(View.INVISIBLE);
                       	token1Image.setVisibility(View.VISIBLE);
                        if (step2Timer != null) {
                        	step2Timer.start(); 
                   		}
                    }
            });

		token0Image.startAnimation(anim);
    }
    
    /**
     * Step two clears the tokens and animates token01 with help_up. It then swaps token01 for
     * token11, shows help3 and help_msg1, and schedules step three.
     */
    private void playStep2() {   	
    	playSound(2);
    	hideTokens();
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.help_up);
		anim.setAnimationListener(new AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    	token01Image.setVisibility(View.VISIBLE);                     	
                    	helpImage.setBackgroundResource(R.drawable.help2);
                    	}
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    	playSound(2);
                    	helpImage.setBackgroundResource(R.drawable.help3);
                    	helpMessageImage.setBackgroundResource(R.drawable.help_msg1);
                    	token01Image.setVisibility(View.INVISIBLE);   
                       	token11Image.setVisibility(View.VISIBLE);
                        if (step3Timer != null) {
                        	step3Timer.start(); 
                   		}
                    }
            });
		
		token01Image.startAnimation(anim);
    }
    
    /**
     * Same pattern as step two, using token02, help_up1, frames help4 and help5 and message
     * help_msg2, then schedules step four.
     */
    private void playStep3() {   	
    	playSound(2);
    	hideTokens();
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.help_up1);
		anim.setAnimationListener(new AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    	token02Image.setVisibility(View.VISIBLE);                     	
                    	helpImage.setBackgroundResource(R.drawable.help4);
                    	}
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    	playSound(2);
                    	helpImage.setBackgroundResource(R.drawable.help5);
                    	helpMessageImage.setBackgroundResource(R.drawable.help_msg2);
                    	token02Image.setVisibility(View.INVISIBLE);   
                       	token22Image.setVisibility(View.VISIBLE);
                        if (step4Timer != null) {
                        	step4Timer.start(); 
                   		}
                    }
            });		
		token02Image.startAnimation(anim);
    }
    
    /**
     * Same pattern with token03 and help_up2. It starts on help5, the frame step three ended on,
     * and ends on help6 with help_msg3 before scheduling step five.
     */
    private void playStep4() {   	
    	playSound(2);
    	hideTokens();
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.help_up2);
		anim.setAnimationListener(new AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    	token03Image.setVisibility(View.VISIBLE);                     	
                    	helpImage.setBackgroundResource(R.drawable.help5);
                    	}
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    	playSound(2);
                    	helpImage.setBackgroundResource(R.drawable.help6);
                    	helpMessageImage.setBackgroundResource(R.drawable.help_msg3);
                    	token03Image.setVisibility(View.INVISIBLE);   
                       	token33Image.setVisibility(View.VISIBLE);
                        if (step5Timer != null) {
                        	step5Timer.start(); 
                   		}
                    }
            });		
		token03Image.startAnimation(anim);
    }
    
    
    /**
     * Last step: token05 animates with help_up3, from frame help7 to help8. It ends with sound
     * code 3 instead of the click, shows help_msg4, hides the token and schedules nothing further.
     */
    private void playStep5() {   	
    	playSound(2);
    	hideTokens();
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.help_up3);
		anim.setAnimationListener(new AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    	token05Image.setVisibility(View.VISIBLE);                     	
                    	helpImage.setBackgroundResource(R.drawable.help7);
                    	}
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        playSound(3);
                    	helpImage.setBackgroundResource(R.drawable.help8);
                    	helpMessageImage.setBackgroundResource(R.drawable.help_msg4);
                    	token05Image.setVisibility(View.INVISIBLE);   
                       	// Clearing the flag ends the chain, so the next restart press replays the
                       	// tutorial from the intro timer.
                       	playing = false ;
                    }
            });		
		token05Image.startAnimation(anim);
    }
    

	/**
	 * Back leaves without setting a result or the guide-seen flag, using the same slide transition
	 * as the finish button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
        // The title feature and window attributes are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
        // Replaces the window attributes with fresh ones whose only flag dims whatever is behind
        // this activity to half brightness.
        winParams.flags= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        winParams.dimAmount = 0.5f;
        
        getWindow().setAttributes(winParams);
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidedemo_activity);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	    
		// Allows up to five simultaneous streams on the music stream. The last argument is the
		// sample-rate quality value.
		soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC, 0);
		initViews();
	    //Stream load  complete listener 
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
		@Override 
		public void onLoadComplete(SoundPool soundPool2, int sampleId, int status) { 
		// Plays each sample as soon as it finishes loading, with priority 1, no loop and normal
		// rate.
		soundPool2.play(sampleId, 100, 100, 1, 0, 1f); 
		} 
		}); 
    	// Runs for 1000 ms with a tick every 500 ms. The ticks reset the help frame to its
    	// starting image before onFinish starts step one.
    	introTimer = new CountDownTimer(1000, 500) { 
      	@Override
          public void onTick(long millisUntilFinished) {
            	helpImage.setBackgroundResource(R.drawable.help);
            }  
            @Override
            public void onFinish() {
            	playStep1();
            }
		};
        
                	// Steps two to five wait the same 1000 ms with empty ticks; only their
                	// onFinish does any work.
                	step2Timer = new CountDownTimer(1000, 500) { 
                	@Override
                    public void onTick(long millisUntilFinished) {
                        }  
                        @Override
                        public void onFinish() {
                        playStep2();
                        }
            		};
             
                            step3Timer = new CountDownTimer(1000, 500) { 
              	 	@Override
                        public void onTick(long millisUntilFinished) {
                               }  
                               @Override
                               public void onFinish() {
                               playStep3();
				}
                            };
                            
                            step4Timer = new CountDownTimer(1000, 500) { 
                          	 	@Override
                                    public void onTick(long millisUntilFinished) {
                                    	
                                           }  
                                           @Override
                                           public void onFinish() {
                                           playStep4();
					}
                                        };
                                        
                                        step5Timer = new CountDownTimer(1000, 500) { 
                                      	 	@Override
                                                public void onTick(long millisUntilFinished) {
                                                	
                                                       }  
                                                       @Override
                                                       public void onFinish() {
                                                       playStep5();
        					}
                                                };               
                        	// Starts the tutorial. Everything after this is driven by the timers
                        	// and the animation listeners.
                        	introTimer.start();

	}

 	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Cancel stops any pending onFinish callback. Nulling the field makes the guarded start
        // calls in the animation listeners do nothing after destroy.
        if (introTimer!=null) {
        	introTimer.cancel();
        	introTimer = null;
        }
        
        if (step2Timer!=null) {
        	step2Timer.cancel();
        	step2Timer = null;
        }
        
        if (step3Timer!=null) {
        	step3Timer.cancel();
        	step3Timer = null;
        }
 
        if (step4Timer!=null) {
        	step4Timer.cancel();
        	step4Timer = null;
        }
        if (step5Timer!=null) {
        	step5Timer.cancel();
        	step5Timer = null;
        }   
        
        // The pool is released only after all timers are cancelled.
        soundPool.release();
 }
 

}
