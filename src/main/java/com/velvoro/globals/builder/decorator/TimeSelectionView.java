/*
 * Shows a foldable grid for choosing a time entry. Cell 0 is a fixed leading item, and each later
 * cell draws one entry from entries against currentTime. onItemClick deletes, opens the edit
 * dialog or selects, depending on the remove and edit toggles. EditDialogConfirmListener applies
 * dialog edits, saves them with TimeEntries.saveEntries and reports them to the selection
 * listener. The adapter's selectedPosition holds the selection. setVisible animates the fold and
 * subscribes refreshRunnable to the tick helper only while the grid is shown. The child views are
 * looked up in onAttachedToWindow, so updateButtons and callers of it need the view attached
 * first.
 */
package com.velvoro.globals.builder.decorator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import dialogs.TimeEditDialog;
import handlers.TimeSelectionHandler;
import location.EventLogger;
import stamps.TimeEntries;
import ticks.TimeTickHelper;

import sweet.camera.selfie.R;

public class TimeSelectionView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * This is the time passed to every entry bitmap. It is refreshed on show, on each tick while
     * shown and after a delete, and getView sets it if it is still null.
     */
    public Date currentTime;
    /**
     * Grid position n shows entries.get(n - 1), and position 0 has no entry. While this is null,
     * the adapter reports no cells at all.
     */
    public ArrayList<TimeEntries.TimeEntry> entries;
    public GridView gridView;
    public View addButton;
    public ToggleButton removeToggle;
    public ToggleButton editToggle;

    public DisplayMetrics displayMetrics;

    public Animation showAnimation;
    public Animation hideAnimation;

    public TimeEditDialog editDialog;

    public CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener();
    public TimeSelectionListener selectionListener;

    public TimeTickHelper tickHelper;
    /**
     * Holds the target state of the fold and is set before the animation starts.
     * HideAnimationListener reads it, so a show that interrupts a running hide is not turned GONE.
     */
    public boolean visible = false;

    public Runnable refreshRunnable = new CurrentTimeRefresher();

    public TimeSelectionAdapter adapter;

    public TimeSelectionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        displayMetrics = new DisplayMetrics();

        // The context must be an Activity, because it is cast to read the display metrics here,
        // once. getView later sizes every cell from these width pixels.
        final Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        adapter = new TimeSelectionAdapter(context);
    }

    /**
     * A disabled button is drawn at half opacity, and a null button is ignored.
     */
    public final void setButtonEnabled(final View button, final boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            if (enabled) {
                button.setAlpha(1.0f);
            } else {
                button.setAlpha(0.5f);
            }
        }
    }

    /**
     * Reuses a single dialog, which is built on first use together with its confirm listener. The
     * entry and position are stored on the dialog so the confirm listener knows whether to edit or
     * append. A null entry means adding: the title is empty, the button reads Add, and the box
     * starts checked.
     */
    public final void showEditDialog(final TimeEntries.TimeEntry entry, final int position) {
        if (editDialog == null) {
            editDialog = new TimeEditDialog(getContext());
            editDialog.confirmListener = new EditDialogConfirmListener();
        }
        editDialog.entry = entry;
        editDialog.position = position;

        EditText timeTitleEditText = (EditText) editDialog.findViewById(R.id.time_stamp_title);
        if (timeTitleEditText != null) {
            if (entry != null) {
                timeTitleEditText.setText(entry.title);
            } else {
                timeTitleEditText.setText("");
            }
        }

        // Calendar starts at the current time, so a new entry, or one whose date is null, opens on
        // today. Calendar months count from 0, as DatePicker's do, so they pass straight through.
        Calendar calendar = Calendar.getInstance();
           if (entry != null) {
            Date date = entry.getDate();
            if (date != null) {
                calendar.setTime(date);
            }

            editDialog.actionButton.setText(R.string.edit);
            editDialog.checkBox.setChecked(entry.checked);
        } else {
            editDialog.actionButton.setText(R.string.add);
            editDialog.checkBox.setChecked(true);
        }
        editDialog.datePicker.updateDate(calendar.get(Calendar.YEAR),
                                              calendar.get(Calendar.MONTH),
                                              calendar.get(Calendar.DAY_OF_MONTH));

        editDialog.show();
    }

    /**
     * Folds the grid vertically from its top edge over 100 ms. Showing sets the view VISIBLE
     * before the animation, so the unfold can be seen.
     */
    public final void animateVisibility(boolean visible) {
        final int fold_animation_duration = 100;
        if (visible) {
            setVisibility(VISIBLE);

            if (showAnimation == null) {
                // Scales the height from 0 to full with the pivot at the top edge, and fillAfter
                // holds the final state after the animation ends.
                showAnimation =
                        new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                                           ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                                           ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
                showAnimation.setFillAfter(true);
                showAnimation.setDuration(fold_animation_duration);
            }
            // Each animation object is built once and reused. reset rewinds it, and clearAnimation
            // stops any fold still running before the new one starts.
            showAnimation.reset();
            gridView.clearAnimation();
            gridView.startAnimation(showAnimation);
        } else {
            if (hideAnimation == null) {
                hideAnimation =
                        new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
                hideAnimation.setFillAfter(true);
                hideAnimation.setDuration(fold_animation_duration);
                // Only the hide animation sets GONE, and only when it ends while the view is still
                // hidden, so the fold stays visible while it plays.
                hideAnimation.setAnimationListener(new HideAnimationListener());
            }
            hideAnimation.reset();
            gridView.clearAnimation();
            gridView.startAnimation(hideAnimation);
        }
    }

    /**
     * Checks both toggles for null, so the adapter can call it before onAttachedToWindow has
     * looked them up.
     */
    public static boolean isAnyToggleChecked(TimeSelectionView timeSelectionView) {
        if ((timeSelectionView.removeToggle != null
                && timeSelectionView.removeToggle.isChecked())
                ||  (timeSelectionView.editToggle != null
                && timeSelectionView.editToggle.isChecked())) {
            return true;
        }
        return false;
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * While one toggle is on, the other toggle is disabled and the add button is only dimmed, so
     * it stays clickable. With both toggles off, they are shown only when entries holds more than
     * DEFAULT_ENTRIES.length items. For example, with 3 defaults, a list of 3 hides both toggles
     * and a list of 4 shows them.
     */
    public final void updateButtons() {
        if (removeToggle.getVisibility() == View.VISIBLE && removeToggle.isChecked()) {
            setButtonEnabled(removeToggle, true);
            setButtonEnabled(editToggle, false);
            addButton.setAlpha(0.5f);
        } else if (editToggle.getVisibility() == View.VISIBLE && editToggle.isChecked()) {
            setButtonEnabled(editToggle, true);
            setButtonEnabled(removeToggle, false);
            addButton.setAlpha(0.5f);
        } else {
            addButton.setAlpha(1.0f);
            setButtonEnabled(editToggle, true);
            setButtonEnabled(removeToggle, true);
            if (entries == null || entries.size() <= TimeEntries.DEFAULT_ENTRIES.length) {
                removeToggle.setVisibility(View.GONE);
                editToggle.setVisibility(View.GONE);
            } else {
                removeToggle.setVisibility(View.VISIBLE);
                editToggle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns a grid position, not a list index: 0 is the leading cell and n is entries.get(n -
     * 1).
     */
    public int getPosition() {
        return adapter.selectedPosition;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each lookup is guarded by its null check, so attaching the view again does not reset the
        // adapter or re-register these listeners.
        if (gridView == null) {
            gridView = findViewById(R.id.time_selection_list);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }

        if (addButton == null) {
            addButton = findViewById(R.id.btn_add_time);
            addButton.setOnClickListener(new AddClickListener());
        }

        if (removeToggle == null) {
            removeToggle = findViewById(R.id.btn_remove_time);
            removeToggle.setOnCheckedChangeListener(checkedListener);
        }

        if (editToggle == null) {
            editToggle = findViewById(R.id.btn_edit_time);
            editToggle.setOnCheckedChangeListener(checkedListener);
        }

        findViewById(R.id.btn_fold_time).setOnClickListener(new FoldClickListener());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final TimeEntries.TimeEntry entry = adapter.getEntryAt(position);
        if (removeToggle.isChecked()) {
            // The remove toggle takes precedence over the edit toggle. After one tap the toggle is
            // switched off, whether or not the tapped cell could be removed.
            if (entry != null && entry.isRemovable()) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.dialog_message_delete_confirm)
                        .setPositiveButton(R.string.dialog_button_delete,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Keeps selectedPosition on the same entry. Deleting the
                                        // selected entry falls back to position 0 and reports a
                                        // null entry. Deleting one above it shifts the index, so a
                                        // selection at 4 with position 2 deleted becomes 3.
                                        if (position == adapter.selectedPosition) {
                                            setPosition(0);
                                            if (selectionListener != null) {
                                                ((TimeSelectionHandler) selectionListener)
                                                        .onTimeChanged(null, position, true);
                                            }
                                        } else if (position < adapter.selectedPosition) {
                                            // The selected entry moves up one place.
                                            adapter.selectedPosition--;
                                        }
                                        // The entry is removed by object, after the selection
                                        // index has been corrected. The list is then saved and the
                                        // buttons and grid refreshed, which hides the toggles once
                                        // only the defaults remain.
                                        entries.remove(entry);
                                        TimeEntries.saveEntries(getContext(), entries);
                                        updateButtons();
                                        notifyAdapterChanged();
                                        // Force refresh currentTime
                                        currentTime = new Date();
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
            }
            removeToggle.setChecked(false);
        } else if (editToggle.isChecked() || entry != null && entry.isRemovable()
                && entry.timeText == null) {
            // This branch is reached when the edit toggle is on. Because && binds tighter than ||,
            // it is also reached when a removable entry with a null timeText is tapped, and that
            // entry opens the edit dialog instead of being selected.
            if (entry != null && entry.isRemovable()) {
                showEditDialog(entry, position);
            }
            editToggle.setChecked(false);
        } else {
            // Plain selection: stores the position, redraws so the highlight moves, and reports
            // the entry, which is null for position 0.
            setPosition(position);
            notifyAdapterChanged();
            if (selectionListener != null) {
                TimeEntries.TimeEntry entryAt = adapter.getEntryAt(position);
                ((TimeSelectionHandler) selectionListener).onTimeChanged(entryAt, position, true);
            }
        }
    }

    /**
     * Stores the caller's list itself, so later adds and deletes change that same list.
     * updateButtons runs immediately, so the view must already be attached.
     */
    public void setLayouts(ArrayList<TimeEntries.TimeEntry> entries) {
        this.entries = entries;
        updateButtons();
    }

    public void setListener(TimeSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Positions outside 0 to getCount() - 1 are ignored. This only records and scrolls; callers
     * redraw the grid with notifyAdapterChanged.
     */
    public void setPosition(int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        adapter.selectedPosition = position;
        gridView.smoothScrollToPosition(position);
    }

    public void setTimeTickHelper(final TimeTickHelper timeTickHelper) {
        this.tickHelper = timeTickHelper;
    }

    /**
     * Acts only when the state actually changes. Showing subscribes refreshRunnable to ticks and
     * redraws with a fresh currentTime. Hiding unsubscribes and turns both toggles off, and their
     * checked listener then redraws the grid and updates the buttons.
     */
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            if (this.visible) {
                Log.d("TimeSelectionView", "setVisible, VISIBLE");
                animateVisibility(true);
                if (tickHelper != null) {
                    tickHelper.addListener(refreshRunnable);
                }
                currentTime = new Date();
                notifyAdapterChanged();
            } else {
                Log.d("TimeSelectionView", "setVisible, not VISIBLE");
                animateVisibility(false);
                if (tickHelper != null) {
                    tickHelper.removeListener(refreshRunnable);
                }
                if (removeToggle.isChecked()) {
                    removeToggle.setChecked(false);
                }
                if (editToggle.isChecked()) {
                    editToggle.setChecked(false);
                }
            }
        }
    }

    public class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!visible) setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    public class AddClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Passing getCount gives the new entry its future grid position. With 3 entries the
            // count is 4, and the appended entry lands at index 3, which is position 4.
            showEditDialog(null, gridView.getCount());
            if (removeToggle.isChecked()) {
                removeToggle.setChecked(false);
            }
            if (editToggle.isChecked()) {
                editToggle.setChecked(false);
            }
        }
    }

    public class CheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            // Delete badges and cell fading in getView depend on the toggle state, so any toggle
            // change redraws the cells and updates the buttons.
            notifyAdapterChanged();
            updateButtons();
        }
    }

    public class FoldClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            setVisible(false);
        }
    }

    public class EditDialogConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The picked day is taken at midnight and stored on the entry as text through
            // TimeEntries.TimeEntry.FORMAT.
            TimeEditDialog editDialog = (TimeEditDialog) dialog;
            String title = editDialog.getTitle();
            Date date = null;
            DatePicker datePicker = editDialog.datePicker;
            if (datePicker != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(/*year*/datePicker.getYear(),
                             /*monthOfYear*/datePicker.getMonth(),
                             /*dayOfMonth*/datePicker.getDayOfMonth(),
                             /*hour*/0, /*minute*/0, /*second*/0);
                date = calendar.getTime();
            }
            boolean checked = editDialog.checkBox.isChecked();
            int targetPosition = editDialog.position;
            TimeEntries.TimeEntry entry = editDialog.entry;
            // An edit keeps the entry in place and resets its flag to 0. An add appends the entry
            // and selects the position given when the dialog was opened.
            if (entry != null) {
                entry.title = title;
                entry.timeText = TimeEntries.TimeEntry.FORMAT.format(date);
                entry.checked = checked;
                entry.flag = 0;
                notifyAdapterChanged();
            } else {
                entry = new TimeEntries.TimeEntry(title, TimeEntries.TimeEntry.FORMAT.format(date),
                        checked);
                entries.add(entry);
                notifyAdapterChanged();
                setPosition(targetPosition);
            }
            TimeEntries.saveEntries(getContext(), entries);
            updateButtons();
            // Only the selected entry is reported. An edit to an unselected entry is saved but not
            // reported, while a new entry is reported because setPosition has just selected it.
            if (adapter.selectedPosition == targetPosition && selectionListener != null) {
                ((TimeSelectionHandler) selectionListener).onTimeChanged(entry, targetPosition, true);
            }
            EventLogger.logSelection();
        }
    }

    public class CurrentTimeRefresher implements Runnable {

        @Override
        public void run() {
            // Runs on every tick while subscribed, but redraws only while the view is visible.
            currentTime = new Date();
            if (getVisibility() == View.VISIBLE) {
                notifyAdapterChanged();
            }
        }
    }

    public class TimeSelectionAdapter extends BaseAdapter {
        public Context context;
        public int selectedPosition = 0;

        public TimeSelectionAdapter(final Context context) {
            this.context = context;
        }

        /**
         * Maps a grid position to the list. Position 0, or any position while the list is null,
         * gives null; position n gives entries.get(n - 1).
         */
        public TimeEntries.TimeEntry getEntryAt(final int position) {
            return position > 0 && entries != null ? entries.get(position - 1) : null;
        }

        @Override
        public int getCount() {
            // Adds one cell for the leading item, and reports no cells while entries is null.
            return entries != null ? entries.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return getEntryAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int numColumns = gridView.getNumColumns();
            // Each cell takes an equal share of the screen width, with a non-positive column count
            // treated as 1. For example, 1080 px over 4 columns gives cells 270 px wide and
            // (int)(270 * 0.55) = 148 px tall.
            final int cellWidth = (displayMetrics.widthPixels / (numColumns <= 0 ? 1 : numColumns));
            FrameLayout cell;
            if (convertView == null) {
                cell = new FrameLayout(context);
                cell.setLayoutParams(new LinearLayout.LayoutParams(cellWidth,
                        (int) (cellWidth * 0.55f)));
            } else {
                // A recycled cell keeps the size set when it was created, and it must be a
                // FrameLayout built by this method.
                cell = (FrameLayout) convertView;
            }

            ImageView selectionCellImage = cell.findViewById(R.id.time_selection_cell_image);
            // The image child is found by id and is added only when the cell does not have one
            // yet.
            if (selectionCellImage == null) {
                selectionCellImage = new ImageView(context);
                selectionCellImage.setId(R.id.time_selection_cell_image);
                selectionCellImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.addView(selectionCellImage, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (position == 0) {
                // The leading cell is padded by a tenth of the cell width, 27 px in the example
                // above, so its icon sits smaller; entry cells get 1 px of padding.
                int padding = cellWidth / 10;
                selectionCellImage.setPadding(padding, padding, padding, padding);
            } else {
                selectionCellImage.setPadding(1, 1, 1, 1);
            }


            final TimeEntries.TimeEntry entry = getEntryAt(position);
            // Set up delete image
            if (entry != null && entry.isRemovable()) {
                ImageView selectionCellDeleteImage =
                        cell.findViewById(R.id.time_selection_cell_delete);
                // Removable entries show a badge in the top-right corner, a quarter of the cell
                // width, only while a toggle is on. The badge is created on first need and is
                // later hidden rather than removed.
                if (isAnyToggleChecked(TimeSelectionView.this)) {
                    if (selectionCellDeleteImage == null) {
                        int deleteImageSize =  cellWidth / 4;
                        selectionCellDeleteImage = new ImageView(context);
                        selectionCellDeleteImage.setId(R.id.time_selection_cell_delete);
                        selectionCellDeleteImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        cell.addView(selectionCellDeleteImage, new FrameLayout.LayoutParams(
                                deleteImageSize, deleteImageSize, Gravity.TOP | Gravity.RIGHT));
                    }

                    // Set up delete image
                    if (removeToggle.isChecked()) {
                        selectionCellDeleteImage.setImageResource(R.drawable.eic_mask_default);
                    } else {
                        selectionCellDeleteImage.setImageResource(R.drawable.eic_mask_default);
                    }
                    selectionCellDeleteImage.setVisibility(View.VISIBLE);
                } else if (selectionCellDeleteImage != null) {
                    selectionCellDeleteImage.setVisibility(View.GONE);
                }
                cell.setAlpha(1.0f);
            } else {
                // Cells that can't be removed or edited fade while a toggle is on.
                if (isAnyToggleChecked(TimeSelectionView.this)) {
                    cell.setAlpha(0.4f);
                } else {
                    cell.setAlpha(1.0f);
                }
            }

            // By default, set selected position background color
            boolean isSelected = selectedPosition == position;
            // Entry cells draw a bitmap from the entry and currentTime, using the highlight color
            // as background when selected and white otherwise. The cell is then tagged with the
            // time used to draw it.
            if (position > 0) {
                TimeEntries.TimeEntry entryAt = getEntryAt(position);
                // By default, showing the image here.
                if (currentTime == null) {
                    currentTime = new Date();
                }
                cell.getTag();
                selectionCellImage.setImageBitmap(
                        entryAt.createBitmap(getContext(), currentTime,
                                isSelected ? 0xfff4a8d9 : Color.WHITE));
                cell.setTag(currentTime);
            } else {
                if (position == selectedPosition) {
                    selectionCellImage.setImageResource(R.drawable.eic_mask_default);
                } else {
                    selectionCellImage.setImageResource(R.drawable.eic_mask_default);
                }
            }
            return cell;
        }
    }

    public interface TimeSelectionListener {

    }
}
