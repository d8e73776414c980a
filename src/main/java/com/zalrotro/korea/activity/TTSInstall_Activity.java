/*
 * Shows a dimmed pop-up offering to install a text-to-speech engine from the store. OK calls the
 * application's prepareInstall, opens the engine's store page and closes the pop-up; cancel just
 * closes it.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.jmiroword.inapp.R;

public class TTSInstall_Activity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView. The half-strength dim behind the
        // window makes the activity appear over the previous screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
  		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
  		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
  		lpWindow.dimAmount = 0.5f;
  		getWindow().setAttributes(lpWindow);   
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttsinstall_activity);
        
        ImageButton cancelButton = (ImageButton) findViewById(R.id.ib_cancel);
        ImageButton okButton = (ImageButton) findViewById(R.id.ib_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
                ZalrotroApplication.getInstance().prepareInstall();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // NEW_TASK launches the store page as its own task, and finish then closes this
                // pop-up as soon as the store has been started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.google.android.tts"));
                startActivity(intent);
                finish();
    		}
    	});


        cancelButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
                 finish();
    		}
    	});
    }
}
