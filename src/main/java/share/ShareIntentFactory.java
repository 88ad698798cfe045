package share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Builds the intents that send a saved picture to one share target app.
 */
public class ShareIntentFactory {

    /** The picture at the uri sent to the target app, or null when that app is not installed. */
    public static Intent createUriIntent(Context context, int target, Uri uri) {
        String packageName = packageFor(target);
        if (packageName == null) {
            return null;
        }
        try {
            // Throws NameNotFoundException when the target app is not installed, which gives null.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // setPackage sends it only to that app, with no chooser.
        return createSendIntent(context, uri).setPackage(packageName);
    }

    /** The picture file sent to the target app (through a content uri), or null as above. */
    public static Intent createPathIntent(Context context, int target, String path) {
        // The file uri becomes a content uri in createSendIntent.
        return createUriIntent(context, target, Uri.fromFile(new File(path)));
    }

    /**
     * An image send intent for any app, allowed to read the uri; a file uri is sent as a content
     * uri, since other apps may not open the app's files.
     */
    public static Intent createSendIntent(Context context, Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            // The authority must match the app's declared FileProvider, and the file must lie in
            // its configured paths, or this throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(uri.getPath()));
        }
        // The read grant lets the receiving app open the content uri.
        return new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static String packageFor(int target) {
        switch (target) {
            case 1:
                return "com.facebook.katana";
            case 2:
                return "com.instagram.android";
            case 3:
                return "com.whatsapp";
            case 4:
                return "com.facebook.orca";
            case 5:
                return "com.tencent.mm";
            case 10:
                return "jp.naver.line.android";
            case 12:
                return "com.twitter.android";
            // Unlisted targets give null, so createUriIntent returns null.
            default:
                return null;
        }
    }
}
