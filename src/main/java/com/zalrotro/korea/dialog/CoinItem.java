/*
 * Keeps one row's state for BuyListDialog: the name and position are fixed when it is built, and
 * the checked flag is the only field that setChecked changes afterwards.
 */
package com.zalrotro.korea.dialog;

/**
 * One row of BuyListDialog.
 */
public class CoinItem {

    private String name;
    private boolean checked;
    private int position;

    public CoinItem(String name, boolean checked, int position) {
        this.name = name;
        this.checked = checked;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPosition() {
        return position;
    }
}
