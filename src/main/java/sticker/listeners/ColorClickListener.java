/*
 * When the colour panel opens, fills the horizontal colour list from the sticker_colors array
 * resource the first time and shows the list in place of the picker. Each swatch sets the active
 * sticker's colour when tapped. A zero entry is drawn as a light-grey swatch labelled with the
 * no-colour string.
 */
package sticker.listeners;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.timer.auth.StickerActivity;

import sweet.camera.selfie.R;

/**
 * Opens the colour panel for the active sticker: a list of colours, the first of which takes the
 * colour off.
 */
public class ColorClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public ColorClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When openPanel reports false, the list is neither built nor shown.
        if (!activity.presenter.openPanel(activity.llOptionColor)) {
            return;
        }
        // The adapter is set only once, so later openings reuse the list already built.
        if (activity.reColor.getAdapter() == null) {
            TypedArray array = activity.getResources().obtainTypedArray(R.array.sticker_colors);
            int[] colors = new int[array.length()];
            for (int i = 0; i < colors.length; i++) {
                // An entry that holds no colour reads as 0, the value the swatches treat as no
                // colour.
                colors[i] = array.getColor(i, 0);
            }
            // The colours are copied into the int array before the TypedArray is recycled.
            array.recycle();
            activity.reColor.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.reColor.setAdapter(new ColorAdapter(colors));
        }
        // Each opening starts at the list and hides the picker that an earlier visit may have left
        // showing.
        activity.findViewById(R.id.llColorPicker).setVisibility(View.GONE);
        activity.reColor.setVisibility(View.VISIBLE);
    }

    class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int[] colors;

        ColorAdapter(int[] colors) {
            this.colors = colors;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Swatches are 40 dp square. At density 3 that is 120 px, with 15 px margins at the
            // sides and 30 px at the top and bottom.
            int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
            TextView swatch = new TextView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(size / 8, size / 4, size / 8, size / 4);
            swatch.setLayoutParams(params);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextSize(10);
            // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
            // abstract.
            return new RecyclerView.ViewHolder(swatch) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            TextView swatch = (TextView) holder.itemView;
            final int color = colors[position];
            // A colour of 0 is fully transparent, so it is drawn light grey and labelled to stay
            // visible as the no-colour choice.
            swatch.setBackgroundColor(color == 0 ? Color.LTGRAY : color);
            swatch.setText(color == 0 ? activity.getString(R.string.sticker_no_color) : "");
            swatch.setTextColor(Color.BLACK);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.activeSticker != null) {
                        // The colour is captured at bind time, while the active sticker is read at
                        // tap time.
                        activity.activeSticker.setStickerColor(color);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }
}
