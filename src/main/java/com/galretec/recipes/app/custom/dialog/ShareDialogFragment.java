package com.galretec.recipes.app.custom.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

/**
 * Shares a text with other apps. Set the values with setSubjectAndContent, then show it: it opens
 * the system chooser for a plain-text ACTION_SEND and removes itself. It has no layout.
 */
public class ShareDialogFragment extends DialogFragment {

    private String subject;
    private String content;
    private String url;

    public void setSubjectAndContent(String subject, String content, String url) {
        this.subject = subject;
        this.content = content;
        this.url = url;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No dialog window of its own: the chooser is what the user sees.
        setShowsDialog(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        startActivity(Intent.createChooser(intent, null));
        dismiss();
    }
}
