/*
 * Keeps PreChatFragment.optionValues in step with one checkbox of a selection list: checking adds
 * an entry and unchecking removes it. The entry is the list item's label, a space and the checkbox
 * text, for example "Topic Billing". It is built the same way both times, so a removal matches
 * what the check added as long as neither text has changed.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;
import java.util.Objects;

import chatform.ListItem;

public final class SelectionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PreChatFragment fragment;
    public final List items;
    public final int position;
    public final CheckBox checkBox;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        PreChatFragment preChatFragment = this.fragment;
        List items = this.items;
        int position = this.position;
        CheckBox checkBox = this.checkBox;
        // A null fragment fails here with a NullPointerException before optionValues is touched.
        Objects.requireNonNull(preChatFragment);
        if (checked) {
            preChatFragment.optionValues.add(((ListItem) items.get(position)).getLabel() + " " + checkBox.getText().toString());
        } else {
            // Any exception from the removal is ignored, and optionValues is left as it was.
            try {
                preChatFragment.optionValues.remove(((ListItem) items.get(position)).getLabel() + " " + checkBox.getText().toString());
            } catch (Exception e) {
            }
        }
    }

    public SelectionCheckedListener(PreChatFragment preChatFragment, List list, int n, CheckBox checkBox) {
        this.fragment = preChatFragment;
        this.items = list;
        this.position = n;
        this.checkBox = checkBox;
    }
}
