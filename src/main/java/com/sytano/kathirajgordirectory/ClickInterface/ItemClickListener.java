package com.sytano.kathirajgordirectory.ClickInterface;

import android.view.View;

/**
 * Tap on a control of a list item, with the item's adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
