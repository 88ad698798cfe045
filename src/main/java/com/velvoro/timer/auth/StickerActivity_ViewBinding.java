/*
 * Looks up the views of a sticker editing layout by resource id and stores them in fields of a
 * StickerActivity. It also routes clicks from eleven of those views to the activity's single
 * onViewClicked method. The constructor searches the given source view for each id, casts the view
 * where the field needs a narrower widget type, and, for clickable views, keeps its own reference
 * besides the activity's field. unbind is meant to run once after construction: it nulls every
 * activity field it set, then detaches each click listener through the retained references and
 * drops them.
 */
package com.velvoro.timer.auth;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sweet.camera.selfie.R;

public class StickerActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled; set to null by unbind, and that null is how a second unbind call is
   * detected.
   */
  private StickerActivity target;

  /**
   * Clickable views are kept here apart from the activity's fields because unbind nulls those
   * fields first and still needs the views to remove their listeners; the same reason applies to
   * each view* field below.
   */
  public View viewButtonCancel;

  public View viewButtonDone;

  public View viewButtonRotateLeft;

  public View viewButtonRotateRight;

  public View viewButtonVertical;

  public View viewButtonHorizontal;

  public View viewImvEraserll;

  public View viewBtnZoom;

  public View viewImvReDrawll;

  public View viewButtonUndo;

  public View viewButtonRedo;

  /**
   * Must run on the main thread because it reads views and installs click listeners; source is the
   * root that every id is searched under.
   */
  @UiThread
  public StickerActivity_ViewBinding(final StickerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this field description when the id is absent, and castView
    // throws when the view is not a RelativeLayout, so a layout missing any bound id or using
    // another widget type fails the whole bind.
    target.mainEditorView = Utils.castView(Utils.findRequiredView(source, R.id.mainEditorView, "field 'mainEditorView'"), R.id.mainEditorView, "field 'mainEditorView'", RelativeLayout.class);
    // The description names both the field and onViewClicked so that a missing-view error
    // identifies the click binding as well as the field.
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
    // Assigned without a cast, unlike the rotate and flip buttons, so the activity field accepts a
    // plain View.
    target.buttonCancel = view;
    viewButtonCancel = view;
    // Every click listener in this constructor forwards to the same onViewClicked, so the activity
    // has to tell the eleven views apart from the View it receives, for example by its id.
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the captured constructor parameter, not this.target, so each listener keeps the
        // activity reachable until unbind removes it from the view.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'");
    target.buttonDone = view;
    viewButtonDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRotateLeft, "field 'buttonRotateLeft' and method 'onViewClicked'");
    // The same view object is both cast into the typed activity field and kept uncast in
    // viewButtonRotateLeft for later listener removal.
    target.buttonRotateLeft = Utils.castView(view, R.id.buttonRotateLeft, "field 'buttonRotateLeft'", ImageButton.class);
    viewButtonRotateLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRotateRight, "field 'buttonRotateRight' and method 'onViewClicked'");
    target.buttonRotateRight = Utils.castView(view, R.id.buttonRotateRight, "field 'buttonRotateRight'", ImageButton.class);
    viewButtonRotateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonVertical, "field 'buttonVertical' and method 'onViewClicked'");
    target.buttonVertical = Utils.castView(view, R.id.buttonVertical, "field 'buttonVertical'", ImageButton.class);
    viewButtonVertical = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonHorizontal, "field 'buttonHorizontal' and method 'onViewClicked'");
    target.buttonHorizontal = Utils.castView(view, R.id.buttonHorizontal, "field 'buttonHorizontal'", ImageButton.class);
    viewButtonHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no cast and no listener.
    target.applyHeader = Utils.findRequiredView(source, R.id.apply_header, "field 'applyHeader'");
    // The option panels are read as ConstraintLayout except llOptionEraser, which is a
    // LinearLayout; changing a panel's widget type in the layout requires changing both the cast
    // class here and the field type.
    target.llOptionMenu = Utils.castView(Utils.findRequiredView(source, R.id.llOptionMenu, "field 'llOptionMenu'"), R.id.llOptionMenu, "field 'llOptionMenu'", ConstraintLayout.class);
    target.llOptionSkew = Utils.castView(Utils.findRequiredView(source, R.id.llOptionSkew, "field 'llOptionSkew'"), R.id.llOptionSkew, "field 'llOptionSkew'", ConstraintLayout.class);
    target.llOptionEraser = Utils.castView(Utils.findRequiredView(source, R.id.llOptionEraser, "field 'llOptionEraser'"), R.id.llOptionEraser, "field 'llOptionEraser'", LinearLayout.class);
    target.llOptionBlur = Utils.castView(Utils.findRequiredView(source, R.id.llOptionBlur, "field 'llOptionBlur'"), R.id.llOptionBlur, "field 'llOptionBlur'", ConstraintLayout.class);
    target.llOptionTransparent = Utils.castView(Utils.findRequiredView(source, R.id.llOptionTransparent, "field 'llOptionTransparent'"), R.id.llOptionTransparent, "field 'llOptionTransparent'", ConstraintLayout.class);
    target.llOptionRotate = Utils.castView(Utils.findRequiredView(source, R.id.llOptionRotate, "field 'llOptionRotate'"), R.id.llOptionRotate, "field 'llOptionRotate'", ConstraintLayout.class);
    // The panels from llSkew through llColor are also ConstraintLayouts; they get no listeners, so
    // unbind only nulls their fields.
    target.llSkew = Utils.castView(Utils.findRequiredView(source, R.id.llSkew, "field 'llSkew'"), R.id.llSkew, "field 'llSkew'", ConstraintLayout.class);
    target.llEraser = Utils.castView(Utils.findRequiredView(source, R.id.llEraser, "field 'llEraser'"), R.id.llEraser, "field 'llEraser'", ConstraintLayout.class);
    target.llBlur = Utils.castView(Utils.findRequiredView(source, R.id.llBlur, "field 'llBlur'"), R.id.llBlur, "field 'llBlur'", ConstraintLayout.class);
    target.llAdjust = Utils.castView(Utils.findRequiredView(source, R.id.llAdjust, "field 'llAdjust'"), R.id.llAdjust, "field 'llAdjust'", ConstraintLayout.class);
    target.llEffect = Utils.castView(Utils.findRequiredView(source, R.id.llEffect, "field 'llEffect'"), R.id.llEffect, "field 'llEffect'", ConstraintLayout.class);
    target.llTransparent = Utils.castView(Utils.findRequiredView(source, R.id.llTransparent, "field 'llTransparent'"), R.id.llTransparent, "field 'llTransparent'", ConstraintLayout.class);
    target.llRotate = Utils.castView(Utils.findRequiredView(source, R.id.llRotate, "field 'llRotate'"), R.id.llRotate, "field 'llRotate'", ConstraintLayout.class);
    target.llColor = Utils.castView(Utils.findRequiredView(source, R.id.llColor, "field 'llColor'"), R.id.llColor, "field 'llColor'", ConstraintLayout.class);
    // The clickable eraser control is the LinearLayout container; its icon and label (imvEraser,
    // txtEraser) are bound below without listeners, so taps on them reach the handler through the
    // container.
    view = Utils.findRequiredView(source, R.id.imvEraserll, "field 'imvEraserll' and method 'onViewClicked'");
    target.imvEraserll = Utils.castView(view, R.id.imvEraserll, "field 'imvEraserll'", LinearLayout.class);
    viewImvEraserll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btnZoom is a LinearLayout, not a Button, yet it is wired to the same click handler; imvZoom
    // and textZoom below are bound without listeners.
    view = Utils.findRequiredView(source, R.id.btnZoom, "field 'btnZoom' and method 'onViewClicked'");
    target.btnZoom = Utils.castView(view, R.id.btnZoom, "field 'btnZoom'", LinearLayout.class);
    viewBtnZoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llOptionColor = Utils.castView(Utils.findRequiredView(source, R.id.llOptionColor, "field 'llOptionColor'"), R.id.llOptionColor, "field 'llOptionColor'", ConstraintLayout.class);
    target.imvEraser = Utils.castView(Utils.findRequiredView(source, R.id.imvEraser, "field 'imvEraser'"), R.id.imvEraser, "field 'imvEraser'", ImageView.class);
    target.txtEraser = Utils.castView(Utils.findRequiredView(source, R.id.txtEraser, "field 'txtEraser'"), R.id.txtEraser, "field 'txtEraser'", TextView.class);
    // Same container pattern as the eraser: the redraw LinearLayout is clickable while imvReDraw
    // and textReDraw are bound without listeners.
    view = Utils.findRequiredView(source, R.id.imvReDrawll, "field 'imvReDrawll' and method 'onViewClicked'");
    target.imvReDrawll = Utils.castView(view, R.id.imvReDrawll, "field 'imvReDrawll'", LinearLayout.class);
    viewImvReDrawll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imvReDraw = Utils.castView(Utils.findRequiredView(source, R.id.imvReDraw, "field 'imvReDraw'"), R.id.imvReDraw, "field 'imvReDraw'", ImageView.class);
    target.textReDraw = Utils.castView(Utils.findRequiredView(source, R.id.textReDraw, "field 'textReDraw'"), R.id.textReDraw, "field 'textReDraw'", TextView.class);
    target.imvZoom = Utils.castView(Utils.findRequiredView(source, R.id.imvZoom, "field 'imvZoom'"), R.id.imvZoom, "field 'imvZoom'", ImageView.class);
    target.textZoom = Utils.castView(Utils.findRequiredView(source, R.id.textZoom, "field 'textZoom'"), R.id.textZoom, "field 'textZoom'", TextView.class);
    // resetSkew is a ConstraintLayout rather than a button, and it and the done* ImageButtons get
    // no listener here, so unbind only nulls their fields.
    target.resetSkew = Utils.castView(Utils.findRequiredView(source, R.id.resetSkew, "field 'resetSkew'"), R.id.resetSkew, "field 'resetSkew'", ConstraintLayout.class);
    target.doneSkew = Utils.castView(Utils.findRequiredView(source, R.id.doneSkew, "field 'doneSkew'"), R.id.doneSkew, "field 'doneSkew'", ImageButton.class);
    target.doneEraser = Utils.castView(Utils.findRequiredView(source, R.id.doneEraser, "field 'doneEraser'"), R.id.doneEraser, "field 'doneEraser'", ImageButton.class);
    target.doneTransparent = Utils.castView(Utils.findRequiredView(source, R.id.doneTransparent, "field 'doneTransparent'"), R.id.doneTransparent, "field 'doneTransparent'", ImageButton.class);
    target.doneBlur = Utils.castView(Utils.findRequiredView(source, R.id.doneBlur, "field 'doneBlur'"), R.id.doneBlur, "field 'doneBlur'", ImageButton.class);
    target.doneRotate = Utils.castView(Utils.findRequiredView(source, R.id.doneRotate, "field 'doneRotate'"), R.id.doneRotate, "field 'doneRotate'", ImageButton.class);
    // Undo and redo are the last two views wired to onViewClicked; with the nine above they make
    // the eleven listeners that unbind removes.
    view = Utils.findRequiredView(source, R.id.buttonUndo, "field 'buttonUndo' and method 'onViewClicked'");
    target.buttonUndo = Utils.castView(view, R.id.buttonUndo, "field 'buttonUndo'", ImageButton.class);
    viewButtonUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRedo, "field 'buttonRedo' and method 'onViewClicked'");
    target.buttonRedo = Utils.castView(view, R.id.buttonRedo, "field 'buttonRedo'", ImageButton.class);
    viewButtonRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name differs from the id fragment_list_sticker, so a search by field name will not
    // find the id in the layout.
    target.layoutBottomSticker = Utils.castView(Utils.findRequiredView(source, R.id.fragment_list_sticker, "field 'layoutBottomSticker'"), R.id.fragment_list_sticker, "field 'layoutBottomSticker'", FrameLayout.class);
    target.flEraserSticker = Utils.castView(Utils.findRequiredView(source, R.id.fl_eraser_sticker, "field 'flEraserSticker'"), R.id.fl_eraser_sticker, "field 'flEraserSticker'", FrameLayout.class);
    target.fml_edit_sponsored = Utils.castView(Utils.findRequiredView(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'"), R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    // The opacity and blur bars are cast to AppCompatSeekBar, while seekBarSize and
    // seekBarHardness below are cast to the framework SeekBar; each cast must match the widget
    // class the layout actually creates.
    target.skbStickerOpacity = Utils.castView(Utils.findRequiredView(source, R.id.skbStickerOpacity, "field 'skbStickerOpacity'"), R.id.skbStickerOpacity, "field 'skbStickerOpacity'", AppCompatSeekBar.class);
    // Field sbBlur reads the id sbBlurSticker; the field name and the id differ.
    target.sbBlur = Utils.castView(Utils.findRequiredView(source, R.id.sbBlurSticker, "field 'sbBlur'"), R.id.sbBlurSticker, "field 'sbBlur'", AppCompatSeekBar.class);
    // Only the RecyclerView itself is bound here; no adapter or layout manager is set in this
    // class.
    target.reColor = Utils.castView(Utils.findRequiredView(source, R.id.reColor, "field 'reColor'"), R.id.reColor, "field 'reColor'", RecyclerView.class);
    target.btnPicker = Utils.castView(Utils.findRequiredView(source, R.id.btnPicker, "field 'btnPicker'"), R.id.btnPicker, "field 'btnPicker'", ImageButton.class);
    target.btnBackColor = Utils.castView(Utils.findRequiredView(source, R.id.btnBackColor, "field 'btnBackColor'"), R.id.btnBackColor, "field 'btnBackColor'", ImageButton.class);
    target.seekBarSize = Utils.castView(Utils.findRequiredView(source, R.id.seekBarSize, "field 'seekBarSize'"), R.id.seekBarSize, "field 'seekBarSize'", SeekBar.class);
    target.seekBarHardness = Utils.castView(Utils.findRequiredView(source, R.id.seekBarHardness, "field 'seekBarHardness'"), R.id.seekBarHardness, "field 'seekBarHardness'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local before clearing it so the activity fields can still be nulled
    // below.
    StickerActivity target = this.target;
    // A second unbind, or one after a failed clear, finds target already null and throws instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that any later unbind call hits the check above.
    this.target = null;

    // Nulls every activity field set in the constructor, including those without listeners, so the
    // activity stops holding the layout's views.
    target.mainEditorView = null;
    target.buttonCancel = null;
    target.buttonDone = null;
    target.buttonRotateLeft = null;
    target.buttonRotateRight = null;
    target.buttonVertical = null;
    target.buttonHorizontal = null;
    target.applyHeader = null;
    target.llOptionMenu = null;
    target.llOptionSkew = null;
    target.llOptionEraser = null;
    target.llOptionBlur = null;
    target.llOptionTransparent = null;
    target.llOptionRotate = null;
    target.llSkew = null;
    target.llEraser = null;
    target.llBlur = null;
    target.llAdjust = null;
    target.llEffect = null;
    target.llTransparent = null;
    target.llRotate = null;
    target.llColor = null;
    target.imvEraserll = null;
    target.btnZoom = null;
    target.llOptionColor = null;
    target.imvEraser = null;
    target.txtEraser = null;
    target.imvReDrawll = null;
    target.imvReDraw = null;
    target.textReDraw = null;
    target.imvZoom = null;
    target.textZoom = null;
    target.resetSkew = null;
    target.doneSkew = null;
    target.doneEraser = null;
    target.doneTransparent = null;
    target.doneBlur = null;
    target.doneRotate = null;
    target.buttonUndo = null;
    target.buttonRedo = null;
    target.layoutBottomSticker = null;
    target.flEraserSticker = null;
    target.fml_edit_sponsored = null;
    target.skbStickerOpacity = null;
    target.sbBlur = null;
    target.reColor = null;
    target.btnPicker = null;
    target.btnBackColor = null;
    target.seekBarSize = null;
    target.seekBarHardness = null;

    // Listener removal works from the retained view references because the matching activity
    // fields were nulled just above; removing each listener drops the view's reference to the
    // captured activity.
    viewButtonCancel.setOnClickListener(null);
    viewButtonCancel = null;
    viewButtonDone.setOnClickListener(null);
    viewButtonDone = null;
    viewButtonRotateLeft.setOnClickListener(null);
    viewButtonRotateLeft = null;
    viewButtonRotateRight.setOnClickListener(null);
    viewButtonRotateRight = null;
    viewButtonVertical.setOnClickListener(null);
    viewButtonVertical = null;
    viewButtonHorizontal.setOnClickListener(null);
    viewButtonHorizontal = null;
    viewImvEraserll.setOnClickListener(null);
    viewImvEraserll = null;
    viewBtnZoom.setOnClickListener(null);
    viewBtnZoom = null;
    viewImvReDrawll.setOnClickListener(null);
    viewImvReDrawll = null;
    viewButtonUndo.setOnClickListener(null);
    viewButtonUndo = null;
    // Last of the eleven retained views; after this the binding holds no views and no activity.
    viewButtonRedo.setOnClickListener(null);
    viewButtonRedo = null;
  }
}
