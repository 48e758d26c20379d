package com.elvalio.revechatsdk.ui.adapter;

import com.elvalio.revechatsdk.data.remote.httptask.DownloadFileTask;

/**
 * Ignores the success flag and message; any finished download just triggers a full rebind.
 */
class ChatListRefreshCallback implements DownloadFileTask.DownloadListener {

    public final ChatListAdapter adapter;


    public ChatListRefreshCallback(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean isSuccess, String message) {
        adapter.notifyDataSetChanged();
    }
}
