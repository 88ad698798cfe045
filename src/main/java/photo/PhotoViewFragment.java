package photo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import exif.ExifUtils;
import host.FragmentHost;
import imaging.ImageUtils;

/**
 * Shows the picture just taken or saved over the camera; back closes it through the host.
 */
public class PhotoViewFragment extends Fragment {
    private static final int MAX_SIZE = 2048;

    public ImageView imageView;
    public Uri imageUri;
    public Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(inflater.getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Touches stop here instead of reaching the camera controls underneath.
        imageView.setClickable(true);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

    /** Shows the bitmap scaled down to fit width by height; a size of 0 keeps it as it is. */
    public void setBitmap(Bitmap source, int width, int height) {
        float scale = width > 0 && height > 0
                ? Math.min(1f, Math.min((float) width / source.getWidth(), (float) height / source.getHeight()))
                : 1f;
        Bitmap shown = scale < 1f
                ? Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)), true)
                : source;
        showBitmap(bitmap = shown);
    }

    /** Decodes the picture, turned upright by its EXIF orientation, and shows it. */
    public void loadImage(Uri uri) {
        Bitmap decoded = ImageUtils.decodeUri(requireContext(), uri, ExifUtils.getOrientation(requireContext(), uri), MAX_SIZE);
        if (decoded != null) {
            showBitmap(bitmap = decoded);
        }
    }

    public void showBitmap(Bitmap shown) {
        if (imageView != null) {
            imageView.setImageBitmap(shown);
        }
    }

    public void handleBack() {
        ((FragmentHost) requireActivity()).removeFragment(this);
    }
}
