package photo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.velvoro.provider.connection.home.CameraActivity;

import exif.ExifUtils;
import host.FragmentHost;
import imaging.ImageUtils;
import sweet.camera.selfie.R;

/**
 * Shows the picture just taken or saved over the camera; back closes it through the host. When
 * the "autoSaveMode" argument is false, a Save button saves the picture shown once.
 */
public class PhotoViewFragment extends Fragment {
    /**
     * Passed to decodeUri as the size bound for loaded pictures.
     */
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
        // A bitmap set before the view existed is shown here, since showBitmap skips a missing
        // view.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (requireArguments().getBoolean("autoSaveMode")) {
            return imageView;
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(imageView);
        Button save = new Button(inflater.getContext());
        save.setText(R.string.photo_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    // Hidden before saving so a second tap cannot save the same picture again.
                    v.setVisibility(View.GONE);
                    ((CameraActivity) requireActivity()).mPhotoModule.savePicture(bitmap);
                }
            }
        });
        root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    /** Shows the bitmap scaled down to fit width by height; a size of 0 keeps it as it is. */
    public void setBitmap(Bitmap source, int width, int height) {
        // Scale never exceeds 1, so small pictures are not enlarged; 4000x3000 into 1000x1000
        // gives 0.25, so 1000x750.
        float scale = width > 0 && height > 0
                ? Math.min(1f, Math.min((float) width / source.getWidth(), (float) height / source.getHeight()))
                : 1f;
        // Math.max keeps each side at least 1 pixel for very thin pictures; at scale 1 the source
        // itself is shown.
        Bitmap shown = scale < 1f
                ? Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)), true)
                : source;
        showBitmap(bitmap = shown);
    }

    /** Decodes the picture, turned upright by its EXIF orientation, and shows it. */
    public void loadImage(Uri uri) {
        Bitmap decoded = ImageUtils.decodeUri(requireContext(), uri, ExifUtils.getOrientation(requireContext(), uri), MAX_SIZE);
        // A failed decode keeps the picture shown before.
        if (decoded != null) {
            showBitmap(bitmap = decoded);
        }
    }

    public void showBitmap(Bitmap shown) {
        if (imageView != null) {
            imageView.setImageBitmap(shown);
        }
    }

    /**
     * The activity must implement FragmentHost.
     */
    public void handleBack() {
        ((FragmentHost) requireActivity()).removeFragment(this);
    }
}
