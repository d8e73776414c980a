/*
 * Shows a translucent, untitled, dimmed dialog whose title and message come from the install
 * string resources.
 */
package com.zalrotro.korea.network;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrotro.korea.jmiroword.inapp.R;

public class FileCopyDialog extends Dialog{

    public FileCopyDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_copy_dialog);

        // The back key cannot dismiss it, so whoever shows the dialog must dismiss it once the
        // work ends; the texts are set after setContentView so the views exist.
        this.setCancelable(false);
        TextView progressTitle = (TextView)findViewById(R.id.progress_title);
        TextView progressMsg = (TextView)findViewById(R.id.progress_msg);
        progressTitle.setText(R.string.dialog_install_title);
        progressMsg.setText(R.string.dialog_install_msg);
    }
}
