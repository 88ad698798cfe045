package share;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvoro.pack.view.filter.SaveActivity;

import java.io.File;

/**
 * Shares the saved picture to any app the user picks in the system chooser.
 */
public class ShareMoreClickListener implements View.OnClickListener {
    private final SaveActivity activity;

    public ShareMoreClickListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With savedToPath the saved file is sent, as a content uri; otherwise the saved uri.
        Uri uri = activity.savedToPath
                ? Uri.fromFile(new File(activity.savedPath))
                : activity.savedUri;
        // A null title leaves the chooser's default title.
        activity.startActivity(Intent.createChooser(ShareIntentFactory.createSendIntent(activity, uri), null));
    }
}
