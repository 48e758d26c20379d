package com.elvalio.revechatsdk.data.local.filepicker;

import picker.DocumentItem;

/**
 * Adds an item to the file chooser's list and refreshes its adapter.
 */
public final class AddItemRunnable implements Runnable {
    public final FileChooser.FileLoader chooser;

    public final DocumentItem item;

    /**
     * Instantiates a new Add item runnable.
     *
     * @param chooser the loader whose file chooser receives the item
     * @param item    the item to add
     */
    public AddItemRunnable(FileChooser.FileLoader chooser, DocumentItem item) {
        this.chooser = chooser;
        this.item = item;
    }

    @Override
    public final void run() {
        chooser.outer.items.add(item);
        chooser.outer.adapter.notifyDataSetChanged();
    }
}
