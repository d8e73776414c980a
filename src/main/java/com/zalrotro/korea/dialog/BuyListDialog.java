/*
 * Shows a translucent purchase dialog that lists three coin or premium options in the device
 * language, with cancel and buy buttons driven by listeners from the caller. An inner ArrayAdapter
 * draws each option as a row with a name, a check box and a hidden position label. Tapping a row
 * enables the buy button, reports the row's position to the hosting Start_Activity and checks only
 * that row. The selection therefore lives both in the activity and in the CoinItem flags, and the
 * dialog must be built with a Start_Activity as its context.
 */
package com.zalrotro.korea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class BuyListDialog extends Dialog {

    private ImageButton buyButton;
    private View.OnClickListener cancelListener;
    private View.OnClickListener buyListener;
    /**
     * Kept so rows can be inflated and the hosting activity can be reached when a row is tapped.
     */
    private Context context;

    /**
     * Holds four localized labels, of which only the first three become list rows.
     */
    private String[] items = new String[4];

    public BuyListDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener buyListener) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.cancelListener = cancelListener;
        this.buyListener = buyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_list_dialog);

        ListView lv_buy_list = (ListView)findViewById(R.id.lv_buy_listview);
        ImageButton cancelButton = (ImageButton)findViewById(R.id.ib_cancel);
        // Unlike the cancel button, this is kept in a field because the row click listener enables
        // it later.
        buyButton = (ImageButton)findViewById(R.id.ib_buy);

        cancelButton.setOnClickListener(cancelListener);
        buyButton.setOnClickListener(buyListener);

        // 리스트 아이템들 설정
        items[0] = "100 Coins(1,100Won)";
        items[1] = "500 Coins(2,200Won)";
        items[2] = "Premium(3,300Won)";
        items[3] = "Free Coins";
        // Locale.equals compares language, country and variant, so only an exact Korean-Korea or
        // Chinese-China default replaces the English labels; a default of Korean with no country
        // keeps English.
        if (Locale.getDefault().equals(Locale.KOREA)) {
            items[0] = "코인 100개(1,100원)";
            items[1] = "코인 500개(2,200원)";
            items[2] = "프리미엄  (3,300원)";
            items[3] = "무료 코인 충전";
        }
        if (Locale.getDefault().equals(Locale.CHINA)) {
            items[0] = "100個 Coins(1,100韩元)";
            items[1] = "500個 Coins(2,200韩元)";
            items[2] = "高級版本(3,300韩元)";
            items[3] = "免费充值";
        }

        ArrayList<CoinItem> item_list = new ArrayList<>();
        // Each row starts unchecked and carries its index, 0 to 2, which is bound into the hidden
        // position view and read back on click.
        item_list.add(new CoinItem(items[0], false, 0));
        item_list.add(new CoinItem(items[1], false, 1));
        item_list.add(new CoinItem(items[2], false, 2));

        // 코인어댑터 생성
        CoinItemAdapter adapter = new CoinItemAdapter(context, item_list);

        // CoinItemAdapter를 적용
        lv_buy_list.setAdapter(adapter);
    }

    class CoinItemAdapter extends ArrayAdapter<CoinItem> {
        private Context context;
        private ArrayList<CoinItem> items;

        class ItemViewHolder {
            private TextView nameView;
            private CheckBox checkBox;
            private TextView positionView;
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyButton.setEnabled(true);

                // All rows share this listener, so it finds the row from the position text bound
                // into the tapped view rather than from a captured index.
                TextView idView = (TextView)v.findViewById(R.id.list_position);
                int position = Integer.parseInt(idView.getText().toString());

                ((Start_Activity)BuyListDialog.this.context).setSelectedOption(position);

                // Clears every other flag so at most one row is checked; tapping row 1 leaves the
                // flags false, true, false, and notifyDataSetChanged then redraws each check box
                // and text color.
                for(int i = 0; i < items.size(); i++){
                    CoinItem item = items.get(i);
                    if(i != position)
                        item.setChecked(false);
                    else
                        item.setChecked(true);
                }

                notifyDataSetChanged();
            }
        };

        CoinItemAdapter(Context context, ArrayList<CoinItem> items) {
            super(context, R.layout.inapp_item, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views reuse the holder saved in their tag, so this new holder is filled
            // only when a row is inflated.
            ItemViewHolder viewHolder = new ItemViewHolder();

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.inapp_item, parent, false);

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.bt_name);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.bt_check);
                viewHolder.positionView = (TextView) convertView.findViewById(R.id.list_position);

                // The listener is attached once per inflated view. Because it reads the position
                // label at click time, and that label is rebound below on every call, a recycled
                // view still reports its current row.
                convertView.setOnClickListener(itemClickListener);

                convertView.setTag(viewHolder);
            } else  {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            viewHolder.nameView.setText(items.get(position).getName());
            viewHolder.checkBox.setChecked(items.get(position).isChecked());
            viewHolder.positionView.setText(String.valueOf(items.get(position).getPosition()));

            // The checked row's name gets a different color from the unchecked ones, so the
            // highlight stays in step with the check box.
            if(items.get(position).isChecked())
                viewHolder.nameView.setTextColor(Color.parseColor("#ffffff00"));
            else
                viewHolder.nameView.setTextColor(Color.parseColor("#ccffffff"));

            return convertView;
        }
    }
}
