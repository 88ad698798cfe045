/*
 * Hosts a photo editor where stickers are laid over a decoded image and the result is exported as
 * a single PNG. onCreate decodes the image named by the intent extras, measures the screen and
 * builds EditorView, which places the bitmap on screen through imageMatrix. Stickers picked or
 * downloaded in the shop fragment arrive through loadSticker and downloadSticker and become
 * StickerView children of stickerContainer. Each pan, zoom, rotate or flip of the image changes
 * imageMatrix, and applyMatrixToStickers then rebuilds every sticker's matrix from its initial
 * matrix combined with it. The done button renders the image and stickers into an offscreen
 * bitmap, and SaveImageTask saves it and returns its Uri as the activity result. Touch and
 * back-button handling depend on which option panel is visible and on whether eraserView is set.
 */
package com.velvoro.timer.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StickerAdapter;

import ads.AdBannerUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.StickerActionListener;

import com.velvoro.data.advance.dialogs.TextStickerFrameLayout;
import com.velvoro.provider.connection.home.DensityUtil;

import data.StickerMatrix;

import dialog.ProgressDialogHelper;

import download.StickerDownloadListener;
import download.StickerDownloader;

import imaging.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import model.StickerItem;

import page.ShopPageFragment;

import panel.ShopCallbacks;

import presenter.StickerPresenter;

import seekbar.SeekBarStyler;

import shop.ShopFragment;

import display.StatusBarUtils;

import sticker.EraserView;
import sticker.StickerBase;
import sticker.StickerData;
import sticker.StickerListener;
import sticker.StickerView;
import sticker.TextSelectListener;

import sweet.camera.selfie.R;

import transform.MatrixUtils;

import sticker.listeners.DoneRotateClickListener;
import sticker.listeners.DoneBlurClickListener;
import sticker.listeners.DoneEraserClickListener;
import sticker.listeners.DoneSkewClickListener;
import sticker.listeners.DoneTransparentClickListener;
import sticker.listeners.HierarchyListener;
import sticker.listeners.SizeSeekListener;
import sticker.listeners.HardnessSeekListener;
import sticker.listeners.StickerPostRunnable;
import sticker.listeners.EffectClickListener;
import sticker.listeners.RotateClickListener;
import sticker.listeners.ResetSkewClickListener;
import sticker.listeners.AdjustClickListener;
import sticker.listeners.TransparentClickListener;
import sticker.listeners.BlurClickListener;
import sticker.listeners.EraserClickListener;
import sticker.listeners.SkewClickListener;
import sticker.listeners.ColorClickListener;
import sticker.listeners.PickerClickListener;
import sticker.listeners.BackColorClickListener;

/**
 * The three interfaces connect the activity to the shop: StickerActionListener delivers picks,
 * StickerDownloadListener delivers downloads, and ShopCallbacks delivers panel show and toggle
 * requests.
 */
public class StickerActivity extends FragmentActivity implements StickerActionListener,
        StickerDownloadListener, ShopCallbacks {

    public static final int DEFAULT_INDEX = 0;

    /**
     * screenHeight and screenWidth hold the display size. onCreate sets them only when the image
     * decodes, and it must do so before EditorView is constructed, because the constructor copies
     * screenWidth into viewWidth.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * A value of -1 selects the fit-to-screen branch in resetLayout and the plain bitmap draw in
     * drawContent.
     */
    public int selectedIndex = -1;
    /**
     * Holds the last sticker built by loadSticker or onDuplicate. loadSticker sets it to null
     * first, so a failed decode leaves it null and the setup block is skipped.
     */
    public StickerView newSticker;
    /**
     * combinedMatrix is the single instance that getCombinedMatrix overwrites and returns. Callers
     * share it, so a caller that needs the value to survive the next call must copy it.
     */
    public Matrix combinedMatrix = new Matrix();
    /**
     * extraMatrix is reset inside getCombinedMatrix before it is used, so it stays the identity
     * when concatenated.
     */
    public Matrix extraMatrix = new Matrix();
    public StickerPresenter presenter;
    /**
     * The sticker that the option panels act on. onEditModeEnd clears it, and the flip, rotate,
     * blur and opacity handlers check it for null before using it.
     */
    public StickerView activeSticker;
    /**
     * Full opacity by default. The back handler re-applies this value to the active sticker when
     * the transparency panel is dismissed, which discards the slider's live changes.
     */
    public int stickerOpacity = 255;
    /**
     * The image being edited, decoded in onCreate. EditorView reads its size in the constructor,
     * so the editor is built only when this is non-null.
     */
    public Bitmap sourceBitmap;
    public StickerListener stickerListener;
    public ProgressDialogHelper progressDialog;
    /**
     * eraserView is non-null only while an erase session is open. finishErasing removes it from
     * flEraserSticker and sets it back to null, and the undo, redo and back handlers branch on it.
     */
    public EraserView eraserView;
    public EraserView.EraserListener eraserListener = new EraserView.EraserListener() {
    };

    /**
     * Parent of every sticker view. onCreate looks it up, and loadSticker looks it up again if it
     * is still null, which happens when the image failed to decode.
     */
    public TextStickerFrameLayout stickerContainer;
    /**
     * Frame that holds the shop fragment. Its translationY is 0 when the panel is expanded and
     * hiddenOffset when it is collapsed.
     */
    @BindView(R.id.fragment_list_sticker)
    public FrameLayout layoutBottomSticker;
    /**
     * Found by the tag "ShopFragmentTab" or created in onCreate. finishStickerLoad reads its pager
     * to reach the page that is visible.
     */
    public ShopFragment shopFragment;
    /**
     * Translation of the collapsed bottom panel, computed in onCreate from three dimension
     * resources. The back handler compares the live translation with it.
     */
    public float hiddenOffset;
    /**
     * Set to true by showBottomPanel and to false by hideBottomPanel, but only when they actually
     * animate. onPanelToggle picks the direction from it.
     */
    public boolean panelVisible = true;
    public StickerView.EditModeListener stickerEditListener = new StickerView.EditModeListener() {

        @Override
        public void onDuplicate(Bitmap bmp, Matrix matrix) {
            // The copy gets a resource id of -1 and an empty path, and it is wired to the same
            // three listeners as a loaded sticker, so it responds to selection, edit mode and
            // touch in the same way.
            newSticker = new StickerView(StickerActivity.this, bmp, null, -1, "", false
                    , R.drawable.eic_delete_sticker, R.drawable.eic_scale_sticker, R.drawable.eic_flip_sticker, R.drawable.eic_rotate_sticker
            );
            newSticker.setTextAndStickerSelectedListener(new TextSelectListener(stickerContainer));
            newSticker.setStickerViewEditModeListener(stickerEditListener);
            newSticker.setUiListener(stickerUIListener);

            // place the copy next to the original
            matrix.postTranslate(100.0F, 0.0F);
            newSticker.setStickerMatrix(matrix);

            // selectSticker runs while the copy is not yet a child, so it deselects every existing
            // child and then selects the copy, which leaves the copy as the only selected sticker.
            selectSticker(newSticker);
            stickerContainer.addView(newSticker);
        }

        @Override
        public void onEditModeEnd(StickerView stickerView) {
            // When a rotate, blur or color panel is still open, the edit session is kept and
            // activeSticker is left in place.
            if (!isOptionPanelOpen()) {
                activeSticker = null;
                hideOptionPanels();
                buttonDone.setVisibility(View.VISIBLE);
                llOptionMenu.setVisibility(View.INVISIBLE);
                // Raising the shop frame puts it above the sticker layer again once editing ends.
                layoutBottomSticker.bringToFront();
            }
        }
    };
    /**
     * Created in onCreate only when the image decodes. buttonDone and the eraser handlers use it
     * without a null check.
     */
    public EditorView editorView;
    @BindView(R.id.mainEditorView)
    public RelativeLayout mainEditorView;

    @BindView(R.id.apply_header)
    public View applyHeader;

    @BindView(R.id.buttonDone)
    public View buttonDone;
    @BindView(R.id.buttonCancel)
    public View buttonCancel;
    @BindView(R.id.buttonRedo)
    public ImageButton buttonRedo;
    @BindView(R.id.buttonUndo)
    public ImageButton buttonUndo;
    @BindView(R.id.buttonHorizontal)
    public ImageButton buttonHorizontal;
    @BindView(R.id.buttonVertical)
    public ImageButton buttonVertical;
    @BindView(R.id.buttonRotateLeft)
    public ImageButton buttonRotateLeft;
    @BindView(R.id.buttonRotateRight)
    public ImageButton buttonRotateRight;
    @BindView(R.id.btnZoom)
    public LinearLayout btnZoom;

    /**
     * Opacity slider. seekBarListener ignores positions of 25 and below.
     */
    @BindView(R.id.skbStickerOpacity)
    public AppCompatSeekBar skbStickerOpacity;
    @BindView(R.id.sbBlurSticker)
    public AppCompatSeekBar sbBlur;

    @BindView(R.id.seekBarSize)
    public SeekBar seekBarSize;
    @BindView(R.id.seekBarHardness)
    public SeekBar seekBarHardness;

    @BindView(R.id.llSkew)
    public ConstraintLayout llSkew;
    @BindView(R.id.llEraser)
    public ConstraintLayout llEraser;
    @BindView(R.id.llTransparent)
    public ConstraintLayout llTransparent;
    @BindView(R.id.llAdjust)
    public ConstraintLayout llAdjust;
    @BindView(R.id.llEffect)
    public ConstraintLayout llEffect;
    @BindView(R.id.llRotate)
    public ConstraintLayout llRotate;
    @BindView(R.id.llBlur)
    public ConstraintLayout llBlur;
    @BindView(R.id.llColor)
    public ConstraintLayout llColor;


    @BindView(R.id.llOptionEraser)
    public LinearLayout llOptionEraser;

    @BindView(R.id.llOptionSkew)
    public ConstraintLayout llOptionSkew;
    @BindView(R.id.llOptionTransparent)
    public ConstraintLayout llOptionTransparent;
    @BindView(R.id.llOptionRotate)
    public ConstraintLayout llOptionRotate;
    @BindView(R.id.llOptionBlur)
    public ConstraintLayout llOptionBlur;
    @BindView(R.id.llOptionColor)
    public ConstraintLayout llOptionColor;

    @BindView(R.id.llOptionMenu)
    public ConstraintLayout llOptionMenu;

    @BindView(R.id.btnPicker)
    public ImageButton btnPicker;
    @BindView(R.id.btnBackColor)
    public ImageButton btnBackColor;
    @BindView(R.id.reColor)
    public RecyclerView reColor;

    /**
     * The zoom, redraw and eraser labels and icons are recolored as a group so that only the
     * chosen eraser tool is shown in violet.
     */
    @BindView(R.id.textZoom)
    public TextView textZoom;
    @BindView(R.id.textReDraw)
    public TextView textReDraw;
    @BindView(R.id.imvReDraw)
    public ImageView imvReDraw;
    @BindView(R.id.imvReDrawll)
    public LinearLayout imvReDrawll;
    @BindView(R.id.imvZoom)
    public ImageView imvZoom;
    /**
     * imageMatrix maps bitmap pixels to screen pixels. resetLayout creates it, gestures and
     * setScaleMatrix change it, and getCombinedMatrix copies it for the stickers.
     */
    public Matrix imageMatrix;
    /**
     * baseMatrix and displayMatrix are rebuilt as new objects on each resetLayout call, each with
     * the fit scale followed by the fit translation.
     */
    public Matrix baseMatrix;
    public Matrix displayMatrix;

    @BindView(R.id.resetSkew)
    public ConstraintLayout resetSkew;
    @BindView(R.id.fl_eraser_sticker)
    public FrameLayout flEraserSticker;

    @BindView(R.id.txtEraser)
    public TextView txtEraser;
    @BindView(R.id.imvEraser)
    public ImageView imvEraser;
    @BindView(R.id.imvEraserll)
    public LinearLayout imvEraserll;

    @BindView(R.id.doneTransparent)
    public ImageButton doneTransparent;
    @BindView(R.id.doneEraser)
    public ImageButton doneEraser;
    @BindView(R.id.doneSkew)
    public ImageButton doneSkew;
    @BindView(R.id.doneBlur)
    public ImageButton doneBlur;
    @BindView(R.id.doneRotate)
    public ImageButton doneRotate;

    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    /**
     * Static helper that ends the progress state of the row at position on the shop page currently
     * visible. When failed is true, the download button is shown again.
     * isDownloading is cleared even when no page fragment is found.
     */
    public static void finishStickerLoad(StickerActivity activity, StickerItem stickerItem,
                                         final int position, boolean failed) {
        // A page is found only when the pager adapter has at least one page and the fragment at
        // the current item is a ShopPageFragment.
        ShopPageFragment page = null;
        if (activity.shopFragment.pagerAdapter != null && activity.shopFragment.pagerAdapter.getCount() > 0) {
            Fragment fragment = activity.shopFragment.pagerAdapter.getFragment(activity.shopFragment.viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof ShopPageFragment) {
                page = (ShopPageFragment) fragment;
            }
        }
        if (page != null) {
            // The row is looked up by adapter position, so only a holder that is currently bound
            // can be updated here; a row out of view has none. notifyItemChanged then rebinds the
            // row from the item.
            StickerAdapter.ViewHolder vh = (StickerAdapter.ViewHolder) page.recyclerView.findViewHolderForAdapterPosition(position);
            if (vh != null) {
                vh.progressView.setVisibility(View.GONE);
                vh.progressView.stopAnimation();
                // On success the download button is left alone, and notifyItemChanged then redraws
                // the row from the item's updated state.
                if (failed) {
                    vh.downloadButton.setVisibility(View.VISIBLE);
                }
            }
            if (page.adapter != null) {
                page.adapter.notifyItemChanged(position);
            }
        } else {
            Log.v("StickerShop", "onStickerDownloadDone pager fragment null");
        }
        stickerItem.isDownloading = false;
    }

    /**
     * Decodes the sticker's bitmap according to where the item is stored, wraps it in a
     * StickerView and adds it to the container. It places the sticker by fitting it to the screen
     * and then shrinking it to 40 percent around its center, so a new sticker appears centered at
     * a fraction of screen size. If the location, the local type or the decode fails, a toast is
     * shown and nothing is added.
     */
    @Override
    public void loadSticker(final StickerItem stickerItem, final int position) {
        Bitmap bitmap = null;
        newSticker = null;
        // Local items come from a drawable resource, an asset path, or a downloaded file. A local
        // type outside these three leaves the bitmap null and falls through to the error toast.
        if (stickerItem.location == StickerItem.LOCATION_LOCAL) {
            switch (stickerItem.localType) {
                case StickerItem.TYPE_RESOURCE:
                    bitmap = BitmapFactory.decodeResource(getResources(), stickerItem.resId);
                    break;
                case StickerItem.TYPE_ASSET:
                    InputStream istr = null;
                    try {
                        AssetManager assets = getAssets();
                        final BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        // The stream is closed in the finally block whether or not the decode
                        // succeeds. An IOException is only printed and leaves the bitmap null,
                        // which leads to the toast.
                        istr = assets.open(stickerItem.assetPath);
                        bitmap = BitmapFactory.decodeStream(istr);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } finally {
                        if (istr != null) {
                            try {
                                istr.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                    break;
                case StickerItem.TYPE_DOWNLOADED:
                    // Downloaded stickers reuse the item's cached bitmap when the flag says one
                    // exists. Otherwise they are decoded as mutable bitmaps.
                    if (stickerItem.hasCachedBitmap) {
                        bitmap = stickerItem.getCachedBitmap(this);
                    } else {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inMutable = true;
                        bitmap = stickerItem.decodeBitmap(this, opts);
                    }
                    break;
            }
            if (bitmap != null) {
                newSticker = new StickerView(this, bitmap, null, stickerItem.resId, null, false, R.drawable.eic_delete_sticker
                        , R.drawable.eic_scale_sticker, R.drawable.eic_flip_sticker, R.drawable.eic_rotate_sticker
                );
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }

        } else if (stickerItem.location == StickerItem.LOCATION_FILE) {
            // File-based stickers pass their file path into the view, while local ones pass null
            // as the path.
            bitmap = BitmapFactory.decodeFile(stickerItem.filePath);
            if (bitmap != null) {
                newSticker = new StickerView(this,
                        bitmap, null, stickerItem.resId, stickerItem.filePath, false
                        , R.drawable.eic_delete_sticker, R.drawable.eic_scale_sticker, R.drawable.eic_flip_sticker, R.drawable.eic_rotate_sticker
                );
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
        }
        if (newSticker != null) {
            newSticker.setTextAndStickerSelectedListener(new TextSelectListener(stickerContainer));
            newSticker.setStickerViewEditModeListener(stickerEditListener);


            selectSticker(newSticker);
            // The sticker was created just above, but addView throws IllegalStateException for a
            // view that already has a parent, so any existing parent is removed first.
            if (newSticker.getParent() != null)
                ((ViewGroup) newSticker.getParent()).removeView(newSticker);

            if (stickerContainer == null)
                stickerContainer = findViewById(R.id.sticker_view_container);

            stickerContainer.addView(newSticker);
            StickerView sticker = newSticker;

            // Init position
            Bitmap bitmapSticker = sticker.getSavedStickerBitmap();
            // These locals shadow the fields and use the display metrics, so placement does not
            // depend on onCreate having filled screenWidth and screenHeight.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            Matrix matrix = new Matrix();
            int width = bitmapSticker.getWidth(), height = bitmapSticker.getHeight();
            // The branches pick the fit scale. On a portrait screen of 1080x1920 (ratio 0.5625), a
            // 400x200 sticker is wider than tall, so the scale is 1080/400 = 2.7, giving 1080x540
            // translated to (0, 690). A 200x400 sticker has ratio 0.5, which is below 0.5625, so
            // it is scaled by height, 1920/400 = 4.8, giving 960x1920 at x = 60. Translations are
            // truncated to whole pixels.
            float widthRatioSc = (float) screenWidth / (float) screenHeight;
            float ratioBmp = (float) width / (float) height;

            float scaleSc;
            if (widthRatioSc < 1.0F) {
                if (width > height) {
                    scaleSc = (float) screenWidth / (float) width;
                    matrix.postScale(scaleSc, scaleSc);
                    matrix.postTranslate((int) (((float) screenWidth - (float) width * scaleSc) / 2.0F), (int) (((float) screenHeight - (float) height * scaleSc) / 2.0F));
                } else {
                    if (widthRatioSc > ratioBmp) {
                        scaleSc = (float) screenHeight / (float) height;
                        matrix.postScale(scaleSc, scaleSc);
                        matrix.postTranslate((int) (((float) screenWidth - (float) width * scaleSc) / 2.0F), (int) (((float) screenHeight - (float) height * scaleSc) / 2.0F));
                    } else {
                        scaleSc = (float) screenWidth / (float) width;
                        matrix.postScale(scaleSc, scaleSc);
                        matrix.postTranslate((int) (((float) screenWidth - (float) width * scaleSc) / 2.0F), (int) (((float) screenHeight - (float) height * scaleSc) / 2.0F));
                    }
                }
            } else {
                if (width > height) {
                    if (widthRatioSc > ratioBmp) {
                        scaleSc = (float) screenHeight / (float) height;
                        matrix.postScale(scaleSc, scaleSc);
                        matrix.postTranslate((int) (((float) screenWidth - (float) width * scaleSc) / 2.0F), (int) (((float) screenHeight - (float) height * scaleSc) / 2.0F));
                    } else {
                        scaleSc = (float) screenWidth / (float) width;
                        matrix.postScale(scaleSc, scaleSc);
                        matrix.postTranslate((int) (((float) screenWidth - (float) width * scaleSc) / 2.0F), (int) (((float) screenHeight - (float) height * scaleSc) / 2.0F));
                    }
                } else {
                    scaleSc = (float) screenHeight / (float) height;
                    matrix.postScale(scaleSc, scaleSc);
                    matrix.postTranslate((int) (((float) screenWidth - (float) width * scaleSc) / 2.0F), (int) (((float) screenHeight - (float) height * scaleSc) / 2.0F));
                }
            }

            // The bitmap center is mapped through the fit matrix before the 0.4 scale. In the
            // 400x200 example, (200, 100) maps to (540, 960), so the sticker shrinks to 432x216
            // and stays at the screen center.
            float[] center = new float[2];

            center[0] = sticker.getSavedStickerBitmap().getWidth() / 2f;
            center[1] = sticker.getSavedStickerBitmap().getHeight() / 2f;
            matrix.mapPoints(center);
            matrix.postScale(0.4F, 0.4F, center[0], center[1]);

            sticker.setStickerMatrix(matrix);
            sticker.setUiListener(stickerUIListener);
            // canShowMenu is false for a newly placed sticker. Leaving an option panel sets it
            // back to true.
            sticker.canShowMenu = false;
            sticker.invalidate();
            // post queues the runnable on the sticker's message queue, so it runs after the view
            // has been attached and laid out.
            sticker.post(new StickerPostRunnable(this));

            // Init matrix
            Matrix combined = getCombinedMatrix();
            // The sticker rectangle's center is mapped through the sticker's own transform to give
            // centerPoint, and then the image's combined matrix is passed to that transform.
            sticker.centerPoint[0] = sticker.stickerRect.centerX();
            sticker.centerPoint[1] = sticker.stickerRect.centerY();
            sticker.transform.matrix.mapPoints(sticker.centerPoint, sticker.centerPoint);
            sticker.transform.applyMatrix(combined);
        }
    }

    /**
     * Clears selection on every StickerView child of the container and then selects the given
     * sticker, skipping null and non-sticker children. The sticker does not have to be a child
     * yet, which both callers rely on. With a null or empty container, only the given sticker
     * changes.
     */
    public void selectSticker(StickerView sticker) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);
                if (child == null) {
                    continue;
                }
                if (child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    /**
     * Downloads the item's file from its URL under its file name. Both outcomes end in
     * finishStickerLoad at the same row position, with the failed flag telling it whether to show
     * the download button again.
     */
    @Override
    public void downloadSticker(final StickerItem stickerItem, final int position) {
        StickerDownloader.download(this, stickerItem.downloadUrl, stickerItem.fileName, new StickerDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                // These three fields change together, so the next loadSticker for this item takes
                // the local, downloaded-file branch.
                stickerItem.status = StickerItem.STATUS_DOWNLOADED;
                stickerItem.localType = StickerItem.TYPE_DOWNLOADED;
                stickerItem.location = StickerItem.LOCATION_LOCAL;
                StickerActivity.finishStickerLoad(StickerActivity.this, stickerItem, position, false);
            }

            @Override
            public void onFailure() {
                // Show toast error
                Toast.makeText(StickerActivity.this, getString(R.string.cannot_download), Toast.LENGTH_SHORT).show();
                StickerActivity.finishStickerLoad(StickerActivity.this, stickerItem, position, true);
            }
        });
    }

    /**
     * AsyncTask flow: onPreExecute shows the dialog and builds the file name on the main thread,
     * doInBackground saves the bitmap on a worker thread, and onPostExecute ends the activity with
     * the saved Uri. An AsyncTask instance runs only once, so buttonDone creates a new one for
     * each save.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, Uri> {
        public static final int DEFAULT_MODE = 0;
        public String fileName;

        @Override
        public Uri doInBackground(Bitmap... params) {
            Bitmap image = params[0];
            // Saves the bitmap to the gallery under the generated name, in the folder given by the
            // string literal.
            return ImageUtils.saveToGallery(StickerActivity.this, image, fileName, "/CameraSelfieStudio", true);
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
            // The file name is the current time passed through DensityUtil.formatTime with ".png"
            // appended. It is set here because the framework runs onPreExecute before
            // doInBackground reads the field.
            fileName = DensityUtil.formatTime(System.currentTimeMillis()) + ".png";
        }

        @Override
        public void onPostExecute(Uri imageUri) {
            progressDialog.dismiss();
            // The result Uri is set and the activity finished only inside the interstitial's
            // callback, so the screen stays open until that callback runs.
            AdBannerUtils.showInterstitial(StickerActivity.this, () -> {
                Intent data = new Intent();
                data.setData(imageUri);
                StickerActivity.this.setResult(Activity.RESULT_OK, data);
                StickerActivity.this.finish();
            }, false);

        }
    }

    @Override
    public void onPanelShow() {
        showBottomPanel();
    }

    /**
     * Switches the panel to the opposite of the state recorded in panelVisible.
     */
    @Override
    public void onPanelToggle() {
        if (panelVisible) {
            hideBottomPanel();
        } else {
            showBottomPanel();
        }
    }

    /**
     * Selection listener attached to every sticker. A tap or touch selects that sticker, except
     * while a rotate, blur or color panel is open.
     */
    private StickerView.UIListener stickerUIListener = new StickerView.UIListener() {
        @Override
        public void onSelected(StickerView stickerView) {
            selectSticker(stickerView);
        }

        @Override
        public void onLongPressed(StickerView stickerView, boolean longPressed) {
        }

        @Override
        public boolean onTouched(StickerView stickerView) {
            // With an option panel open, the touch returns false and the selection is left
            // unchanged, so the sticker being edited stays selected.
            if (isOptionPanelOpen()) {
                return false;
            }

            selectSticker(stickerView);
            return true;
        }
    };

    /**
     * For each child whose data has a saved matrix, it first applies the saved matrix and then
     * replaces it with the initial matrix post-concatenated with combinedMatrix. The argument is
     * only checked for null; the field supplies the values, and every caller passes
     * getCombinedMatrix(), which returns that same field. Example: an initial translate of (50, 0)
     * followed by an image scale of 2 maps a sticker point x to (x + 50) * 2. Every child must be
     * a StickerBase for the cast.
     */
    public final void applyMatrixToStickers(Matrix matrix, boolean saveAll) {
        if (matrix != null && stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int count = stickerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                StickerBase sticker = (StickerBase) stickerContainer.getChildAt(i);
                StickerData sData = sticker.getStickerData();
                StickerMatrix m = sData.getSavedMatrix();
                if (m != null) {
                    sticker.setMatrix(m);
                    m = new StickerMatrix(sData.getInitialMatrix());
                    m.postConcat(combinedMatrix);
                    sticker.setMatrix(m);
                    // postInvalidate may be called from any thread. When saveAll is false, the
                    // stickers get their new matrices but no redraw is requested here.
                    if (saveAll) {
                        sticker.postInvalidate();
                    }
                }
            }
        }
        // The eraser overlay's children are redrawn on every call, even when no sticker was
        // updated.
        if (flEraserSticker != null) {
            for (int i = 0; i < flEraserSticker.getChildCount(); i++) {
                flEraserSticker.getChildAt(i).invalidate();
            }
        }
    }

    /**
     * Only the rotate, blur and color panels count as open here. The skew, eraser and transparency
     * panels do not, so touches still change the selection while one of them is shown.
     */
    public final boolean isOptionPanelOpen() {
        return llOptionRotate.getVisibility() == View.VISIBLE
                || llOptionBlur.getVisibility() == View.VISIBLE
                || llOptionColor.getVisibility() == View.VISIBLE;
    }

    /**
     * Full-screen view that draws sourceBitmap through imageMatrix. Pinch and drag gestures edit
     * that matrix, and each edit is pushed to the stickers. As an inner class it reads and writes
     * the activity's fields directly, including imageMatrix, screenWidth and selectedIndex.
     */
    public class EditorView extends View {

        public RectF imageBounds = new RectF();
        public RectF cropBounds = new RectF();
        /**
         * Upper limit on the longer side of the exported bitmap, in pixels, used by buttonDone.
         */
        public int maxDimension = 1280;
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * maskPaint is switched to SRC_IN in the constructor, so it draws only where the
         * destination already has pixels.
         */
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        public RectF sourceRect = new RectF();
        public float[] matrixValues = new float[9];
        public float[] pointBuffer = new float[2];
        public PointF centerPoint = new PointF();
        public RectF canvasRect = new RectF();
        public float currentAngle = 0.0F;
        public float maxZoom = 4.0F;
        public int handleSize = 0;
        public Paint dashPaint = new Paint();
        public int rotation = 0;
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public RectF frameRect;

        public float scale;
        public float fitScale;
        public float availableHeight;
        public float maxHeight;
        public float maxWidth;
        public float imageWidth;
        public float imageHeight;
        public float viewWidth;
        public float startDistance = 0.0F;
        public float pivotX;
        public float pivotY;
        public float offsetX;
        public float offsetY;
        public float translateX;
        public float translateY;
        public float scaledHeight;
        public Matrix savedMatrix = new Matrix();
        public Matrix touchMatrix = new Matrix();

        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public final RectF originalRect;
        public RectF initialRect;

        /**
         * The order here matters. viewWidth must come from screenWidth before resetLayout uses it,
         * and resetLayout must build imageMatrix before savedMatrix copies it. sourceBitmap must
         * be non-null, because its size is read directly.
         */
        public EditorView(Context context) {
            super(context);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            viewWidth = screenWidth;
            updateBounds();

            resetLayout();
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
            gestureDetector = new GestureDetector(context, new ScrollGestureListener());
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();
            canvasRect.set(0, 0, imageWidth, imageHeight);

            // The dash length is 1/40 of the screen width and the stroke is 1/6 of the dash. For
            // 1080 pixels that gives 27-pixel dashes and gaps with a 4.5-pixel stroke. A zero
            // width falls back to 5.
            float dashPathW = screenWidth / 40f;
            if (dashPathW <= 0) {
                dashPathW = 5f;
            }
            float strW = dashPathW / 6f;
            if (strW <= 0) {
                strW = 5f;
            }
            dashPaint.setStrokeWidth(strW);
            final float[] intervals = {dashPathW, dashPathW};
            dashPaint.setPathEffect(new DashPathEffect(intervals, 0));
            dashPaint.setStyle(Paint.Style.STROKE);
            // The guides are rebuilt here because the earlier call through updateBounds ran before
            // imageWidth and imageHeight were set.
            buildGuideLines();

            // savedMatrix keeps the initial fitted placement. buttonDone copies it back into
            // imageMatrix before exporting, so user pans and zooms do not change the saved
            // framing.
            savedMatrix.set(imageMatrix);
            // new Handler() binds to the current thread's looper, so the description runs on the
            // main thread after construction returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MatrixUtils.describe(imageMatrix);
                }
            });
            initialRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            originalRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }

        /**
         * imageBounds becomes the bitmap's rectangle on screen and cropBounds the bitmap's own
         * rectangle. The stickers are then re-synced, and useCaching is passed through as the
         * redraw flag.
         */
        public final void updateImageMatrix(boolean useCaching) {
            imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);
            cropBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            applyMatrixToStickers(getCombinedMatrix(), useCaching);
        }

        /**
         * Draws the bitmap only in the -1 mode, and skips a null or recycled bitmap.
         * Canvas.drawBitmap with a matrix concatenates that matrix with the canvas's current
         * matrix, which is how buttonDone reuses this method on an offscreen canvas.
         */
        public final void drawContent(Canvas canvas) {
            if (selectedIndex != -1) {
                sourceRect.set(0, 0, screenWidth, screenHeight);
            } else {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
                }
            }
        }

        /**
         * Returns true when scaling the bitmap to the view width leaves its height within
         * availableHeight. With a viewWidth of 1080 and an availableHeight of 1831, a 1500x1000
         * bitmap scales by 0.72 to a height of 720 and is wide. A 1000x2000 bitmap scales by 1.08
         * to a height of 2160 and is not. availableHeight must already be computed, which
         * resetLayout does first.
         */
        public boolean isWideImage(Bitmap bitmap) {
            float scale = viewWidth / bitmap.getWidth();
            return availableHeight >= bitmap.getHeight() * scale;
        }

        public void resetLayout() {
            if (sourceBitmap == null) {
                return;
            }

            updateBounds();
            rotation = 0;
            viewWidth = screenWidth;
            float imageWidthTmp = sourceBitmap.getWidth();
            float imageHeightTmp = sourceBitmap.getHeight();
            float bitmapWidth = sourceBitmap.getWidth();
            float bitmapHeight = sourceBitmap.getHeight();

            // Both ratios divide the bitmap size by itself, so scaleFactor evaluates to 1 and the
            // x and y offsets computed below come out as 0.
            float scaleFactor = Math.max(imageWidthTmp / bitmapWidth, imageHeightTmp / bitmapHeight);

            // height left for the image below the status bar
            float fullHeight = screenHeight - 0.0F;
            // The status bar height is looked up by name among the platform's own dimension
            // resources. An identifier of 0 means it was not found.
            int statusBarId = StickerActivity.this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight;
            if (statusBarId > 0) {
                statusBarHeight = StickerActivity.this.getResources().getDimensionPixelSize(statusBarId);
            } else {
                statusBarHeight = 0;
            }
            int topOffset;
            // Without that resource, the top offset is measured as the content view's top minus
            // the top of the window's visible frame.
            if (statusBarHeight == 0) {
                Rect rect = new Rect();
                Window window = StickerActivity.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                int top = rect.top;
                topOffset = window.findViewById(android.R.id.content).getTop() - top;
            } else {
                topOffset = StickerActivity.this.getResources().getDimensionPixelSize(R.dimen.dp10) + statusBarHeight;
            }
            // Example: on a 1920-pixel screen with a 63-pixel status bar and a 10dp margin of 26
            // pixels, topOffset is 89 and availableHeight is 1831.
            availableHeight = fullHeight - topOffset;

            availableHeight -= 0;

            //resize
            boolean isWideImage = isWideImage(sourceBitmap);
            int bmWidth = sourceBitmap.getWidth();
            int bmHeight = sourceBitmap.getHeight();

            // Wide images are scaled to the view width, with translateX = (screenWidth - maxWidth)
            // / 2, which updateBounds makes 0. Tall images are scaled to availableHeight and
            // centered horizontally. For 1000x2000 in 1080x1831, the scale is 0.9155, translateX
            // is 540 - 457.75 = 82.25, and translateY is 960 - 915.5 = 44.5.
            if (isWideImage) {
                scale = viewWidth / bmWidth;
                translateX = (int) ((screenWidth - maxWidth) / 2f);
            } else {
                scale = availableHeight / bmHeight;
                translateX = screenWidth / 2f - bmWidth * scale / 2f;
            }
            scaledHeight = bmHeight * scale;
            // Vertical centering uses the full screen height, not availableHeight.
            translateY = (screenHeight + 0.0F) / 2f - scaledHeight / 2f;


            //end resize

            if (selectedIndex == -1) {
                // The fit matrix repeats the calculation above into fitScale, offsetX and offsetY.
                // Because the scale is applied before the translation, the offsets are in screen
                // pixels and are not scaled.
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                isWideImage = isWideImage(sourceBitmap);
                bmWidth = sourceBitmap.getWidth();
                bmHeight = sourceBitmap.getHeight();

                if (isWideImage) {
                    fitScale = viewWidth / bmWidth;
                    offsetX = (int) ((screenWidth - maxWidth) / 2f);
                } else {
                    fitScale = availableHeight / bmHeight;
                    offsetX = screenWidth / 2f - bmWidth * fitScale / 2f;
                }
                offsetY = (screenHeight + 0.0F) / 2f - sourceBitmap.getHeight() * fitScale / 2f;

                imageMatrix.postScale(fitScale, fitScale);
                imageMatrix.postTranslate(offsetX, offsetY);
            } else {
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                imageMatrix.postScale(scaleFactor, scaleFactor);
            }
            float x = -(bitmapWidth * scaleFactor - imageWidthTmp) / 2.0f;
            float y = -(scaleFactor * bitmapHeight - imageHeightTmp) / 2.0f;

            // Both matrices are new objects on each call, so any reference held to an earlier
            // instance keeps the old placement.
            baseMatrix = new Matrix();
            baseMatrix.reset();
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(translateX, translateY);
            displayMatrix = new Matrix();
            displayMatrix.reset();
            displayMatrix.postScale(scale, scale);
            if (selectedIndex != -1) {
                imageMatrix.postScale(scale, scale);
            }
            displayMatrix.postTranslate(translateX, translateY);
            if (selectedIndex != -1) {
                imageMatrix.postTranslate(translateX + x, translateY + y);
                throw new NullPointerException();
            }

            // The stickers follow the new image placement and are asked to redraw.
            applyMatrixToStickers(getCombinedMatrix(), true);

            imageMatrix.getValues(matrixValues);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (frameRect == null && getWidth() != 0) {
                // frameRect is built on the first draw with a nonzero width. It is inset by 100dp
                // on the sides and 300dp at the top and bottom. At density 3 on a 1080-wide view,
                // that spans x from 300 to 780.
                handleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, getContext().getResources().getDisplayMetrics());
                frameRect = new RectF(handleSize, (int) (handleSize * 3f), getWidth() - handleSize, getHeight() - (int) (handleSize * 3f));
            }
            drawContent(canvas);
        }

        /**
         * Every event goes to both detectors, and the method always returns true so the view keeps
         * receiving the rest of the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            scaleDetector.onTouchEvent(event);                    //zoom
            gestureDetector.onTouchEvent(event);                //translate
            // The detectors run before the pivot is updated, so onScale for this event uses the
            // midpoint stored by the previous two-finger event.
            if (event.getPointerCount() == 2) {
                final float xTmp = event.getX(0);
                pivotX = (event.getX(1) + xTmp) / 2f;
                final float yTmp = event.getY(0);
                pivotY = (event.getY(1) + yTmp) / 2f;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                applyHeader.bringToFront();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // touchMatrix records imageMatrix at the first touch of each gesture.
                touchMatrix.set(imageMatrix);
            }
            return true;
        }

        /**
         * Mode codes: 0 re-fits the image, 2 and 3 rotate it by +90 and -90 degrees about its
         * current center, 4 mirrors it horizontally and 5 mirrors it vertically. The center is
         * taken before the change. Any other value leaves the image as it is but still re-syncs
         * the stickers. rotation is a running total, so four +90 steps give 360.
         */
        public void setScaleMatrix(int mod) {
            PointF point = getCenterOfImage();
            if (mod == 0) {
                resetLayout();
            } else if (mod == 1) {
                throw new NullPointerException();
            } else if (mod == 3) {
                rotation = rotation - 90;
                imageMatrix.postRotate(-90, point.x, point.y);
            } else if (mod == 2) {
                rotation = rotation + 90;
                imageMatrix.postRotate(90, point.x, point.y);
            } else if (mod == 4) {
                imageMatrix.postScale(-1, 1, point.x, point.y);
            } else if (mod == 5) {
                imageMatrix.postScale(1, -1, point.x, point.y);
            }

            applyMatrixToStickers(getCombinedMatrix(), true);
            this.postInvalidate();
        }

        /**
         * Maps the bitmap's center through imageMatrix. The returned PointF is a shared field that
         * the next call overwrites.
         */
        public PointF getCenterOfImage() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (pointBuffer == null) {
                pointBuffer = new float[2];
            }
            pointBuffer[0] = imageWidth / 2.0f;
            pointBuffer[1] = imageHeight / 2.0f;
            imageMatrix.mapPoints(pointBuffer);
            centerPoint.set(pointBuffer[0], pointBuffer[1]);
            return centerPoint;
        }

        public float[] getCenterOfMask() {
            throw new NullPointerException();
        }

        /**
         * Builds two lines through the image center, in bitmap coordinates, that reach one fifth
         * beyond each edge. For a 1000x1500 image, the vertical line runs from (500, -300) to
         * (500, 1800).
         */
        public final void buildGuideLines() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(imageWidth / 2.0f, -imageHeight / 5.0f);
            verticalGuide.lineTo(imageWidth / 2.0f, imageHeight * 6.0f / 5.0f);
            horizontalGuide.moveTo(-imageWidth / 5.0f, imageHeight / 2.0f);
            horizontalGuide.lineTo(imageWidth * 6.0f / 5.0f, imageHeight / 2.0f);
        }

        /**
         * maxHeight subtracts bottomPanelOffset, so onCreate must set that field before
         * constructing the view.
         */
        public void updateBounds() {
            maxWidth = screenWidth;
            maxHeight = screenHeight - bottomPanelOffset;
            buildGuideLines();
        }

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateImageMatrix(true);
                invalidate();
                return true;
            }
        }

        public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, not to the start of the
                // pinch.
                float factor = detector.getScaleFactor();
                EditorView.this.zoomTo(factor);
                return true;
            }
        }

        /**
         * Each step is first clamped to the range 0.2 to 3. The matrix's scale entries are then
         * clamped to the same range. Example: a current scale of 2.5 times a factor of 1.5 gives
         * 3.75, which is at least 3, so a further 3/3.75 = 0.8 brings it back to 3.
         */
        public void zoomTo(float factor) {
            float[] values = new float[9];

            float minScale = 0.2f;
            float maxScale = 3.0f;

            float value = Math.max(minScale, Math.min(factor, maxScale));
            imageMatrix.postScale(value, value, pivotX, pivotY);
            imageMatrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if (scaleX <= minScale) {
                imageMatrix.postScale(minScale / scaleX, minScale / scaleY, pivotX, pivotY);
            } else if (scaleX >= maxScale) {
                imageMatrix.postScale(maxScale / scaleX, maxScale / scaleY, pivotX, pivotY);
            }

            updateImageMatrix(true);

            EditorView.this.invalidate();
        }

    }

    /**
     * 140dp converted to pixels in onCreate, for example 420 pixels at density 3. It must be set
     * before EditorView is built, because updateBounds reads it.
     */
    public float bottomPanelOffset;
    /**
     * Two switches run in sequence. The first sets the eraser tool mode and its highlight, and the
     * second handles sticker transforms, undo and redo, export and cancel.
     */
    @OnClick
    public void onViewClicked(View view) {

        SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
        pref.getInt("size", 50);
        pref.getInt("hardness", 50);

        int viewId = view.getId();
        switch (viewId) {

            // Erase mode turns zoom off and highlights only the eraser entry in violet. The other
            // two entries follow the same pattern for their own tools.
            case R.id.imvEraserll:

                if (eraserView != null) {
                    eraserView.setZoomMode(false);
                    eraserView.setMode(EraserView.MODE_ERASE);
                }
                imvReDraw.setColorFilter(getResources().getColor(R.color.white));
                textReDraw.setTextColor(getResources().getColor(R.color.white));

                imvEraser.setColorFilter(getResources().getColor(R.color.j_violet));
                txtEraser.setTextColor(getResources().getColor(R.color.j_violet));

                imvZoom.setColorFilter(getResources().getColor(R.color.white));
                textZoom.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.imvReDrawll:
                if (eraserView != null) {
                    eraserView.setZoomMode(false);
                    eraserView.setMode(EraserView.MODE_REDRAW);
                }

                imvEraser.setColorFilter(getResources().getColor(R.color.white));
                txtEraser.setTextColor(getResources().getColor(R.color.white));

                imvReDraw.setColorFilter(getResources().getColor(R.color.j_violet));
                textReDraw.setTextColor(getResources().getColor(R.color.j_violet));

                imvZoom.setColorFilter(getResources().getColor(R.color.white));
                textZoom.setTextColor(getResources().getColor(R.color.white));

                break;
            // Zoom mode only switches the eraser view's zoom on and does not change its erase or
            // redraw mode.
            case R.id.btnZoom:
                if (eraserView != null) {
                    eraserView.setZoomMode(true);
                }

                imvEraser.setColorFilter(getResources().getColor(R.color.white));
                txtEraser.setTextColor(getResources().getColor(R.color.white));

                imvReDraw.setColorFilter(getResources().getColor(R.color.white));
                textReDraw.setTextColor(getResources().getColor(R.color.white));

                imvZoom.setColorFilter(getResources().getColor(R.color.j_violet));
                textZoom.setTextColor(getResources().getColor(R.color.j_violet));

                break;
        }
        switch (viewId) {

            case R.id.buttonVertical:
                if (activeSticker != null) {
                    activeSticker.flip(1.0F, -1.0F);
                }
                break;
            case R.id.buttonHorizontal:
                if (activeSticker != null) {
                    activeSticker.flip(-1.0F, 1.0F);
                }
                break;
            case R.id.buttonRotateLeft:
                if (activeSticker != null) {
                    activeSticker.rotate(-90.0F);
                }
                break;
            case R.id.buttonRotateRight:
                if (activeSticker != null) {
                    activeSticker.rotate(90.0F);
                }
                break;
            // Drops the newest snapshot from undoBitmaps, then has the eraser view restore from
            // the shortened list and update the two buttons.
            case R.id.buttonUndo:
                if (eraserView != null) {
                    List<Bitmap> list = eraserView.undoBitmaps;
                    list.remove(list.size() - 1);
                    eraserView.restoreLastBitmap();
                    eraserView.updateUndoRedoButtons();
                    eraserView.invalidate();
                }

                break;
            // The redo list is read at the index equal to the current undo count. With two undo
            // snapshots, redo entry 2 becomes the third undo snapshot.
            case R.id.buttonRedo:
                if (eraserView != null) {
                    int size = eraserView.undoBitmaps.size();
                    eraserView.undoBitmaps.add(eraserView.redoBitmaps.get(size));
                    eraserView.restoreLastBitmap();
                    eraserView.updateUndoRedoButtons();
                    eraserView.invalidate();
                }

                break;
            // Restores the initial fitted matrix and re-syncs the stickers without requesting a
            // redraw, so the export uses the framing from when the screen opened.
            case R.id.buttonDone: {
                imageMatrix.set(editorView.savedMatrix);
                editorView.updateImageMatrix(false);
                float maxDimension = editorView.maxDimension;
                // largest output size that fits into the remaining memory
                double freeMemory = (double) Runtime.getRuntime().maxMemory()
                        - ((double) Runtime.getRuntime().totalMemory() - (double) Runtime.getRuntime().freeMemory())
                        - (double) Debug.getNativeHeapAllocatedSize();
                // The budget is 30 bytes per output pixel on a square side. With 60 MB free,
                // 62914560 / 30 is 2097152, whose square root is about 1448, so the limit of 1280
                // wins. A negative estimate gives NaN, which casts to 0 and falls back to 1280.
                int maxDim = (int) Math.sqrt(freeMemory / 30.0F);
                maxDim = (int) (maxDim > 0 ? Math.min(maxDim, maxDimension) : maxDimension);

                if (selectedIndex != -1) {
                    throw new NullPointerException();
                }
                int bmW = sourceBitmap.getWidth();
                int bmH = sourceBitmap.getHeight();


                float scale, offsetX, offsetY;

                // The on-screen fit is recomputed here so that the offsets match where resetLayout
                // placed the image.
                if (editorView.isWideImage(sourceBitmap)) {
                    scale = editorView.viewWidth / sourceBitmap.getWidth();
                    offsetX = (int) ((screenWidth - editorView.maxWidth) / 2f);
                } else {
                    scale = editorView.availableHeight / sourceBitmap.getHeight();
                    offsetX = screenWidth / 2f - sourceBitmap.getWidth() * scale / 2f;
                }
                offsetY = (screenHeight + 0.0F) / 2f - sourceBitmap.getHeight() * scale / 2f;

                // The output is the on-screen image size scaled so its longer side equals maxDim.
                // A 1000x2000 bitmap at a scale of 0.9155 shows as 915x1831, and a scale0 of
                // 1280/1831 turns that into about 639x1279. If a side rounds to 0, its screen size
                // is used instead.
                int bmW0 = (int) (bmW * scale);
                int bmH0 = (int) (bmH * scale);
                float scale0 = maxDim / (float) Math.max(bmH0, bmW0);
                bmW = (int) (bmW0 * scale0);
                bmH = (int) (bmH0 * scale0);
                bmW = bmW > 0 ? bmW : bmW0;
                bmH = bmH > 0 ? bmH : bmH0;

                Bitmap bitmap = Bitmap.createBitmap(bmW, bmH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // Translating by the negative screen offset moves the image's top-left corner to
                // the origin, and scale0 then shrinks it to the output size. drawContent
                // concatenates the fitted imageMatrix on top of this canvas matrix.
                float trX = -offsetX;
                float trY = -offsetY;
                Matrix m = new Matrix();
                m.reset();
                m.postTranslate(trX, trY);
                m.postScale(scale0, scale0);
                canvas.setMatrix(m);
                editorView.drawContent(canvas);


                // Each sticker is drawn with its own data matrix followed by the same translate
                // and scale. It is drawn at its data's left and top with its own paint, in child
                // order, so later children end up on top.
                int childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    Matrix temp = new Matrix();
                    View v = stickerContainer.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView sticker = (StickerView) v;
                        StickerData sData = sticker.getStickerData();
                        temp.set(sData.matrix);
                        temp.postTranslate(trX, trY);
                        temp.postScale(scale0, scale0);
                        canvas.setMatrix(temp);

                        Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
                        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                            canvas.drawBitmap(stickerBitmap, sData.left, sData.top, sticker.stickerPaint);
                        }
                    }
                }
                new SaveImageTask().execute(bitmap);
            }
            break;
            // Closes the editor without calling setResult, so the caller receives the default
            // cancelled result.
            case R.id.buttonCancel: {
                finish();
            }
            break;

        }
    }

    /**
     * Puts the highlight back on the eraser entry, using the same colors the erase-mode click
     * sets.
     */
    public final void resetToolColors() {
        imvEraser.setColorFilter(getResources().getColor(R.color.j_violet));
        txtEraser.setTextColor(getResources().getColor(R.color.j_violet));
        imvReDraw.setColorFilter(getResources().getColor(R.color.white));
        textReDraw.setTextColor(getResources().getColor(R.color.white));
        imvZoom.setColorFilter(getResources().getColor(R.color.white));
        textZoom.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Animates both the shop frame and the transparency panel back to a translation of 0. When the
     * frame is already at 0, nothing runs and panelVisible is not touched.
     */
    public void showBottomPanel() {
        if (layoutBottomSticker.getTranslationY() != 0) {
            layoutBottomSticker.animate()
                    .translationY(0f).setInterpolator(new DecelerateInterpolator())
                    .start();
            llOptionTransparent.animate()
                    .translationY(0f).setInterpolator(new DecelerateInterpolator())
                    .start();
            if (shopFragment != null) {
                shopFragment.setPanelExpanded(true);
            }
            panelVisible = true;
        }
    }

    /**
     * setListener(null) clears any listener left on the shared view animator, so no earlier
     * callback fires when this animation ends.
     */
    public final void hideBottomPanel() {
        if (layoutBottomSticker.getTranslationY() != hiddenOffset) {
            layoutBottomSticker.animate()
                    .translationY(hiddenOffset).setInterpolator(new DecelerateInterpolator())
                    .setListener(null)
                    .start();
            llOptionTransparent.animate()
                    .translationY(hiddenOffset).setInterpolator(new DecelerateInterpolator())
                    .setListener(null)
                    .start();
            if (shopFragment != null) {
                shopFragment.setPanelExpanded(false);
            }
            panelVisible = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of request and result codes closes the editor.
        if (requestCode == 1609 && resultCode == 1207) {
            finish();
        }
    }

    /**
     * Back presses are handled in priority order. An expanded panel collapses first, then an open
     * eraser session is discarded, then the open transparency, rotate, skew, blur or color panel
     * is closed. Only when none of these applies does the exit dialog appear.
     */
    @Override
    public void onBackPressed() {
        // This compares the live translation, so a panel that is still animating toward hidden
        // counts as not hidden.
        if (layoutBottomSticker.getTranslationY() != hiddenOffset) {
            hideBottomPanel();
        } else if (eraserView != null) {
            ((StickerActivity) presenter.activity).finishErasing(false);
            ((StickerActivity) presenter.activity).hideOptionPanels();
        } else if (llOptionTransparent.getVisibility() == View.VISIBLE) {
            activeSticker.canShowMenu = true;
            activeSticker.invalidate();
            ((StickerActivity) presenter.activity).hideOptionPanels();
            ((StickerActivity) presenter.activity).showDoneButton();
            StickerActivity host = (StickerActivity) presenter.activity;
            if (host.activeSticker != null) {
                // Re-applies the stored opacity, which undoes the slider's live preview.
                host.activeSticker.setBitmapAlpha(host.stickerOpacity);
            }
        } else if (llOptionRotate.getVisibility() == View.VISIBLE) {
            activeSticker.canShowMenu = true;
            activeSticker.invalidate();
            ((StickerActivity) presenter.activity).hideOptionPanels();
            ((StickerActivity) presenter.activity).showDoneButton();
        } else if (llOptionSkew.getVisibility() == View.VISIBLE) {
            // Skew cancellation is handed to the presenter.
            presenter.onSkewCancelTap();
        } else if (llOptionBlur.getVisibility() == View.VISIBLE) {
            activeSticker.canShowMenu = true;
            activeSticker.invalidate();
            hideOptionPanels();
            showDoneButton();
        } else if (llOptionColor.getVisibility() == View.VISIBLE) {
            activeSticker.canShowMenu = true;
            activeSticker.invalidate();
            llOptionColor.setVisibility(View.INVISIBLE);
            hideOptionPanels();
            showDoneButton();
        } else {
            // Exit finishes without saving, and cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(R.string.save_before_exit).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).show();
        }
    }

    /**
     * Binding has to come before the views are used, and bottomPanelOffset and the screen size
     * have to be set before EditorView is constructed. The intent extras must contain "path".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.esticker_activity);
        ButterKnife.bind(this);


        StatusBarUtils.setStatusBarColor(StickerActivity.this, R.color.black);

        String path = getIntent().getExtras().getString("path");
        int orientation = getIntent().getExtras().getInt("orientation");
        // The path is parsed as a Uri and decoded with the given orientation, with 1500 passed as
        // the size argument.
        Uri fileUri = Uri.parse(path);
        sourceBitmap = ImageUtils.decodeUri(this, fileUri, orientation, 1500);

        // The collapsed offset is the sticker panel height minus the header height plus the
        // indicator height.
        hiddenOffset = getResources().getDimension(R.dimen.sticker_more_height) - getResources().getDimension(R.dimen.height_header_sticker_frame)
                + getResources().getDimension(R.dimen.indicator_underline_sticker_shop);
        bottomPanelOffset = getResources().getDisplayMetrics().density * 140;
        // If the decode fails, no editor view is created and stickerContainer stays null until
        // loadSticker looks it up.
        if (sourceBitmap != null) {
            WindowManager windowManager = getWindowManager();
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

            editorView = new EditorView(this);
            mainEditorView = findViewById(R.id.mainEditorView);
            mainEditorView.addView(editorView);

            stickerContainer = findViewById(R.id.sticker_view_container);
            // The hierarchy listener is notified whenever a sticker is added to or removed from
            // the container.
            stickerContainer.setOnHierarchyChangeListener(new HierarchyListener(this));

        }

        progressDialog = new ProgressDialogHelper(this);
        // The dialog cannot be cancelled, so it stays up until SaveImageTask dismisses it.
        progressDialog.dialog.setCancelable(false);

        ArrayList<Constructor<? extends StickerBase>> constructors
                = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        // button click listener
        llSkew.setOnClickListener(new SkewClickListener(this));
        llEraser.setOnClickListener(new EraserClickListener(this));
        llBlur.setOnClickListener(new BlurClickListener(this));
        llTransparent.setOnClickListener(new TransparentClickListener(this));
        llAdjust.setOnClickListener(new AdjustClickListener(this));
        llEffect.setOnClickListener(new EffectClickListener(this));
        llRotate.setOnClickListener(new RotateClickListener(this));
        resetSkew.setOnClickListener(new ResetSkewClickListener(this));

        llColor.setOnClickListener(new ColorClickListener(this));
        btnPicker.setOnClickListener(new PickerClickListener(this));
        btnBackColor.setOnClickListener(new BackColorClickListener(this));

        //seek bar listener
        SeekBarStyler.tint(this, skbStickerOpacity, R.color.j_violet, R.color.j_violet);
        SeekBarStyler.tint(this, sbBlur, R.color.j_violet, R.color.j_violet);

        // Both sliders share one listener, which tells them apart by view id.
        skbStickerOpacity.setOnSeekBarChangeListener(seekBarListener);
        sbBlur.setOnSeekBarChangeListener(seekBarListener);

        doneSkew.setOnClickListener(new DoneSkewClickListener(this));
        doneEraser.setOnClickListener(new DoneEraserClickListener(this));
        doneTransparent.setOnClickListener(new DoneTransparentClickListener(this));
        doneBlur.setOnClickListener(new DoneBlurClickListener(this));
        doneRotate.setOnClickListener(new DoneRotateClickListener(this));

        seekBarHardness.setOnSeekBarChangeListener(new HardnessSeekListener(this));
        seekBarSize.setOnSeekBarChangeListener(new SizeSeekListener(this));

        applyHeader.bringToFront();

        // The presenter is created after the click listeners are attached. The back handler relies
        // on it for skew cancellation and for reaching the activity.
        presenter = new StickerPresenter(this);

        // The fragment manager restores fragments when the activity is recreated, so the tag
        // lookup reuses the existing shop fragment instead of adding a second one.
        if (shopFragment == null) {
            shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (shopFragment == null) {
                shopFragment = new ShopFragment();
                Bundle args = new Bundle();
                args.putBoolean("darkTheme", false);
                shopFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_list_sticker, shopFragment, "ShopFragmentTab").commit();
            }
        }

        ViewGroup fml_setting_gg = findViewById(R.id.fml_setting_gg);
        // Loads a banner ad into the fml_setting_gg frame.
        AdBannerUtils.loadBanner(this, fml_setting_gg, 1, false);
    }
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.skbStickerOpacity) {
                // Positions of 25 and below are ignored, so the sticker keeps the last alpha that
                // was set above 25. Moving from 40 to 20 leaves it at whatever value was last set
                // above 25.
                if (progress > 25) {
                    if (activeSticker != null) {
                        activeSticker.setBitmapAlpha(progress);
                    }
                } else {
                    return;

                }
            } else if (seekBar.getId() == R.id.sbBlurSticker) {
                if (activeSticker != null) {
                    // The blur radius is a quarter of the slider position, limited to 0 to 25 and
                    // then truncated. Position 60 gives 15, position 101 gives 25.25, which
                    // becomes 25, and position 120 gives 30, which is capped at 25.
                    float blurRadius = progress / 4.0F;
                    // keep the radius within 0..25
                    if (blurRadius > 25) blurRadius = 25;
                    if (blurRadius < 0f) {
                        blurRadius = 0;
                    }

                    activeSticker.setBlurSticker((int) blurRadius);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }
    };

    /**
     * Hides all seven panels, including the option menu. INVISIBLE keeps their layout space, and
     * isOptionPanelOpen returns false afterwards.
     */
    public final void hideOptionPanels() {
        llOptionMenu.setVisibility(View.INVISIBLE);
        llOptionEraser.setVisibility(View.INVISIBLE);
        llOptionSkew.setVisibility(View.INVISIBLE);
        llOptionTransparent.setVisibility(View.INVISIBLE);
        llOptionRotate.setVisibility(View.INVISIBLE);
        llOptionBlur.setVisibility(View.INVISIBLE);
        llOptionColor.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies imageMatrix into the shared field and post-concatenates the freshly reset
     * extraMatrix. With the identity extra, the result equals imageMatrix; for example, a scale of
     * 0.9155 with a translation of (82.25, 44.5) comes back unchanged.
     */
    public Matrix getCombinedMatrix() {
        combinedMatrix.reset();
        extraMatrix.reset();
        combinedMatrix.set(imageMatrix);
        combinedMatrix.postConcat(extraMatrix);
        return combinedMatrix;
    }

    /**
     * Does nothing when no eraser session is open. When accepted, the sticker takes the eraser's
     * bitmap and its rotation, offsets and flips are reset to 0. In both cases the eraser's alpha
     * is copied to the sticker, the eraser view is removed, undo and redo are hidden and the tool
     * colors are reset. activeSticker must be non-null.
     */
    public void finishErasing(boolean acceptChanges) {
        if (eraserView == null) return;
        if (acceptChanges) {
            activeSticker.setStickerSource(eraserView.getSourceBitmap());

            activeSticker.rotation = 0;
            activeSticker.offsetY = 0.0F;
            activeSticker.offsetX = 0.0F;
            activeSticker.flipX = 0;
            activeSticker.flipY = 0;

        }
        activeSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        flEraserSticker.setVisibility(View.GONE);
        flEraserSticker.removeView(eraserView);
        eraserView = null;
        buttonRedo.setVisibility(View.INVISIBLE);
        buttonUndo.setVisibility(View.INVISIBLE);
        resetToolColors();
        buttonDone.setVisibility(View.VISIBLE);

        // The sticker's current matrix is passed to MatrixUtils.validate after the erase session
        // ends.
        Matrix stickerMatrix = activeSticker.getStickerMatrix();
        MatrixUtils.validate(stickerMatrix);

        float[] values = new float[9];
        stickerMatrix.getValues(values);
        float translateY = values[Matrix.MTRANS_Y];
    }

    public void showDoneButton() {
        buttonDone.setVisibility(View.VISIBLE);
    }

}
