package com.elvalio.revechatsdk.ui.adapter;

import com.elvalio.revechatsdk.data.remote.httptask.DownloadFileTask;

/**
 * Ignores the success flag and message; any finished download clears the row's pending id and
 * triggers a full rebind.
 */
class ChatListRefreshCallback implements DownloadFileTask.DownloadListener {

    public final ChatListAdapter adapter;
    public final long id;


    public ChatListRefreshCallback(ChatListAdapter adapter, long id) {
        this.adapter = adapter;
        this.id = id;
    }

    @Override
    public void onResult(boolean isSuccess, String message) {
        adapter.removeDownload(id);
        adapter.notifyDataSetChanged();
    }
}
