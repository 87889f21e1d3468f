package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

/**
 * The men's prompt to upload a portrait. Everything but the layout is WomanUploadPortrait's: its
 * buttons carry the same ids, so the inherited onClick opens the crop picker and uploads.
 */
public class ManUploadPortrait extends WomanUploadPortrait {

    /**
     * This field is separate from WomanUploadPortrait's, so each class keeps its own instance.
     */
    private static ManUploadPortrait instance;

    /**
     * Lazy shared instance for the main thread, like WomanUploadPortrait's (and apart from it).
     */
    public static ManUploadPortrait getInstance() {
        if (instance == null) {
            instance = new ManUploadPortrait();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only when it still holds this fragment. The next getInstance then
        // builds a fresh one instead of reusing a destroyed fragment.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the root's layout params from the XML are dropped.
        View view = inflater.inflate(R.layout.dialog_man_upload_portrait, null);
        // These ids must be the ones the inherited onClick checks.
        view.findViewById(R.id.woman_upload_userportrait_cancle).setOnClickListener(this);
        view.findViewById(R.id.woman_upload_userportrait_ok).setOnClickListener(this);
        return view;
    }
}
