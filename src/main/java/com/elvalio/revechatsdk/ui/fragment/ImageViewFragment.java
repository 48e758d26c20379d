/*
 * Full-screen viewer for one chat image. It reads a message id and a file path from its arguments,
 * decodes that file into a bitmap and shows it under a black action bar and status bar. When no
 * message id is given, it pops itself off the back stack. When its view is destroyed, it restores
 * the toolbar and status bar colors, choosing bundled resource colors or the remote theme's
 * primary color according to AppUtils.appInForeground.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;

import java.io.File;

import app.util.AppUtils;
import app.util.RemoteThemePrefs;

public class ImageViewFragment extends Fragment {

    /**
     * Argument keys. CHAT_ID_KEY holds a long message id, and FILE_PATH_KEY holds the image file
     * path, which is read only when the id is present.
     */
    public static final String CHAT_ID_KEY = "chat_id";
    public static final String FILE_PATH_KEY = "file_path";

    /**
     * VoiceCallFragment also uses this tag for its log lines.
     */
    public static final String TAG = "ImageViewFragment";

    public ImageView mImageView;

    public ImageViewFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.revechatsdk_fragment_image_view, container, false);

        mImageView = view.findViewById(R.id.chatPic);

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            actionBar.setTitle("");
        }

        Window window = requireActivity().getWindow();
        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.BLACK);

        // A missing key yields -1. That value is treated as "no image", and the else branch pops
        // the back stack instead of loading a file.
        long messageId = getArguments().getLong(CHAT_ID_KEY, -1);
        if (messageId != -1) {
            // The transition name embeds the id, so id 42 gives myImage_42. A view elsewhere must
            // carry the same name for a shared-element transition to pair with this image.
            ViewCompat.setTransitionName(mImageView, "myImage_" + messageId);

            String filePath = getArguments().getString(FILE_PATH_KEY);

            final File file = new File(filePath);
            // A path that does not exist leaves the image view empty rather than failing, because
            // decodeFile is only attempted for an existing file.
            if (file.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                mImageView.setImageBitmap(bitmap);
            }
        } else {
            // The pop is requested while the view is still being built, so the inflated view is
            // still returned below.
            requireActivity().getSupportFragmentManager().popBackStack();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        int color;
        // When appInForeground is false, the bundled primary color goes to the toolbar and the
        // darker variant to the status bar. Otherwise, the remote theme's primary color is used
        // for both bars.
        if (!AppUtils.appInForeground) {
            color = requireActivity().getResources().getColor(R.color.revechatsdk_colorPrimary);
            int statusBarColor = requireActivity().getResources().getColor(R.color.revechatsdk_colorPrimaryDark);

            AppUtils.setStatusBarColor(requireActivity(), statusBarColor);
        } else {
            color = RemoteThemePrefs.getPrimaryColor(requireContext());
            AppUtils.setStatusBarColor(requireActivity(), color);
        }

        ((ReveChatActivity) requireActivity()).setToolbarColor(color);
    }

}
