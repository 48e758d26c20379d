/*
 * Handles taps on chat image rows: types 0 and 1 open a preview of the local image, and any other
 * type marks the row pending, downloads the text URL to a local path and refreshes the list.
 */
package com.elvalio.revechatsdk.ui.adapter;

import android.view.View;

import com.elvalio.revechatsdk.data.remote.httptask.DownloadFileTask;

public final class ChatItemClickListener implements View.OnClickListener {
    public final ChatListAdapter adapter;
    public final long            id;
    public final String          text;
    /**
     * A ViewHolder for types 0 and 1 and a destination path otherwise; onClick casts it according
     * to type.
     */
    public final Object payload;
    public final int type;

    public ChatItemClickListener(ChatListAdapter adapter, long id, String text, Object payload, int type) {
        this.type = type;
        this.adapter = adapter;
        this.id = id;
        this.text = text;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {

        switch (type) {
            case 0:
            case 1:
                adapter.fragment.openImagePreview(id, text, ((ChatListAdapter.ViewHolder) payload).imageView);
                break;
            default:
                adapter.pendingIds.add(id);
                DownloadFileTask.executeTask(adapter.activity, text, (String) payload, new ChatListRefreshCallback(adapter, id));
                adapter.notifyDataSetChanged();
                break;

        }
    }
}
