package com.elvalio.revechatsdk.data.local.filepicker;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import picker.DocumentItem;

/**
 * The documents a chooser lists and the adapter that shows them; its loader adds items through
 * AddItemRunnable on the UI thread.
 */
public class FileChooser {
    public final List<DocumentItem> items = new ArrayList<>();
    public RecyclerView.Adapter<?> adapter;

    public class FileLoader {
        public final FileChooser outer = FileChooser.this;
    }
}
