/*
 * Shows a translucent, untitled dialog over a dimmed screen with two image buttons, and wires each
 * button to a click listener the caller passes in. The dialog itself only forwards clicks; closing
 * it or starting a purchase is left to those listeners.
 */
package com.zalrotro.korea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zalrotro.korea.jmiroword.inapp.R;

public class BuyInfoDialog extends Dialog{

    private View.OnClickListener cancelListener;
    private View.OnClickListener buyListener;

    public BuyInfoDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener buyListener) {
        super(context, android.R.style.Theme_Translucent);
        this.cancelListener = cancelListener;
        this.buyListener = buyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this runs ahead of
        // setContentView; a fresh LayoutParams then dims whatever lies behind to half strength.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_info_dialog);

        ImageButton cancelButton = (ImageButton)findViewById(R.id.ib_cancel);
        ImageButton buyButton = (ImageButton)findViewById(R.id.ib_buy);

        cancelButton.setOnClickListener(cancelListener);
        buyButton.setOnClickListener(buyListener);
    }
}
