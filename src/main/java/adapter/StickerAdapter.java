/*
 * Shows one shop page's sticker items as thumbnails in a RecyclerView and sends each tap on to a
 * listener. A local sticker goes to the action listener. A remote one is marked as downloading and
 * passed to the download listener. The download state lives on each StickerItem rather than on the
 * view holder, so onBindViewHolder redraws the spinner and download button correctly when a
 * recycled row is bound again. Nothing in this adapter clears isDownloading.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.StickerActionListener;
import download.StickerDownloadListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import model.StickerItem;
import sweet.camera.selfie.R;

/**
 * The stickers of one shop page. Tapping a sticker on the device loads it; tapping one that is
 * not starts its download, with a spinner over it until the download ends.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    /** The spinner shown while a sticker downloads. */
    public static class ProgressView extends ProgressBar {
        public ProgressView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Stops the spinning; it starts again when the row shows a download. */
        public void stopAnimation() {
            // Only turns off indeterminate mode; hiding the spinner is left to the caller.
            setIndeterminate(false);
        }
    }

    /**
     * Looks up the three child views once per inflated row, so each bind reuses them instead of
     * searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ProgressView progressView;
        public View downloadButton;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sticker_thumb);
            progressView = itemView.findViewById(R.id.sticker_progress);
            downloadButton = itemView.findViewById(R.id.sticker_download);
        }
    }

    public List<StickerItem> items;
    public StickerActionListener actionListener;
    public StickerDownloadListener downloadListener;

    public StickerAdapter(List<StickerItem> items, StickerActionListener actionListener,
                          StickerDownloadListener downloadListener) {
        this.items = items;
        this.actionListener = actionListener;
        this.downloadListener = downloadListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's size parameters apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final StickerItem item = items.get(position);
        bindThumbnail(holder.imageView, item);
        boolean remote = item.location == StickerItem.LOCATION_REMOTE;
        // A recycled holder may come from a downloading row, so both visibility and indeterminate
        // mode are set on every bind. For example, a remote idle item gets the button shown and
        // the spinner gone.
        holder.progressView.setVisibility(item.isDownloading ? View.VISIBLE : View.GONE);
        holder.progressView.setIndeterminate(item.isDownloading);
        holder.downloadButton.setVisibility(remote && !item.isDownloading ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, since the bind-time position can be stale after
                // items move; NO_POSITION means the row is being removed.
                int at = holder.getBindingAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                // Every location other than LOCATION_REMOTE counts as on the device and is loaded
                // directly.
                if (item.location != StickerItem.LOCATION_REMOTE) {
                    actionListener.loadSticker(item, at);
                } else if (!item.isDownloading) {
                    // Marking the item means a second tap does nothing, and a later rebind still
                    // shows the spinner.
                    item.isDownloading = true;
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressView.setIndeterminate(true);
                    holder.progressView.setVisibility(View.VISIBLE);
                    downloadListener.downloadSticker(item, at);
                }
            }
        });
    }

    /**
     * Location is checked before localType, so a remote or file sticker never reaches the
     * resource, cached or asset branches.
     */
    private static void bindThumbnail(ImageView view, StickerItem item) {
        if (item.location == StickerItem.LOCATION_REMOTE) {
            view.setImageResource(R.drawable.sticker_thumb_remote);
        } else if (item.location == StickerItem.LOCATION_FILE) {
            view.setImageBitmap(BitmapFactory.decodeFile(item.filePath));
        } else if (item.localType == StickerItem.TYPE_RESOURCE) {
            view.setImageResource(item.resId);
        } else if (item.localType == StickerItem.TYPE_DOWNLOADED) {
            view.setImageBitmap(item.getCachedBitmap(view.getContext()));
        } else {
            // This branch covers every localType besides resource and downloaded, and reads the
            // image from assets. On a read failure the image is cleared, so a recycled row does
            // not keep showing the previous sticker.
            try (InputStream in = view.getContext().getAssets().open(item.assetPath)) {
                view.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.w("StickerAdapter", "Cannot read " + item.assetPath, e);
                view.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // items must not be null; the list is read live and is not copied.
        return items.size();
    }
}
