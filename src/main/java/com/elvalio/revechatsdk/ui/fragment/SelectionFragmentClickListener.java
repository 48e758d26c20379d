/*
 * Routes clicks in PreChatFragment by an action code fixed at construction. Code 0 opens the
 * powered-by link with the fragment's context; 1 and any other value call the fragment's
 * showNotImplemented.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

public final class SelectionFragmentClickListener implements View.OnClickListener {
   public final int action;
   public final PreChatFragment fragment;

   @Override
   public final void onClick(View view) {
      PreChatFragment preChatFragment;
      switch (this.action) {
         case 0: {
            Fragment prechatFragment = this.fragment;
            // requireContext throws if the fragment is no longer attached when the click arrives.
            AppUtils.openPoweredByLink(prechatFragment.requireContext());
            break;
         }
         case 1: {
            preChatFragment = this.fragment;
            preChatFragment.showNotImplemented();
            break;
         }
         default: {
            preChatFragment = this.fragment;
            preChatFragment.showNotImplemented();
         }
      }
   }

   public SelectionFragmentClickListener(PreChatFragment preChatFragment, int n) {
      this.action = n;
      this.fragment = preChatFragment;
   }
}
