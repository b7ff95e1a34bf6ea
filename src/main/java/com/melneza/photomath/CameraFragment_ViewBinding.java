/*
 * Connects a CameraFragment to the views in its inflated layout. The constructor looks up each
 * view by resource id under the given root, stores it in the fragment's fields, and attaches click
 * listeners that forward taps to the fragment's handler methods. Clickable views are also kept in
 * private fields here so their listeners can be detached later. unbind may run only once, after
 * the constructor: it nulls the fragment's view fields and removes every listener this class set,
 * so the fragment and its views stop referencing each other.
 */
package com.melneza.photomath;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.byox.drawview.views.DrawView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import io.github.kexanie.library.MathView;

public final class CameraFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind clears it, and unbind uses null
   * here to detect that it already ran.
   */
  private CameraFragment target;

  /**
   * Each View field below holds a view that got a click listener. It is kept only so unbind can
   * detach that listener, separate from the fragment's own fields.
   */
  private View takePhotoButtonView;

  private View shareButtonView;

  private View cropControlView;

  private View flashLightView;

  private View drawStepButtonView;

  private View menuButtonView;

  private View closeWebviewView;

  private View keyboardButtonView;

  private View showKeyboardButtonView;

  private View drawButtonView;

  private View closeDrawButtonView;

  private View languageButtonView;

  private View closeCameraButtonView;

  private View cameraStepButtonView;

  private View importButtonView;

  private View undoButtonView;

  private View clearButtonView;

  private View eraserButtonView;

  private View historyButtonView;

  /**
   * source must be the root of the fragment's layout and contain every id used below. A missing
   * id, or a view of the wrong type, makes the ButterKnife lookup throw here at bind time. The
   * quoted strings only name the field or method in that error message.
   */
  public CameraFragment_ViewBinding(final CameraFragment target, View source) {
    this.target = target;

    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    // view is reused for each clickable lookup. It is found as a plain View, cast to the field
    // type if the fragment keeps it, saved for unbind, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.takePhotoButton, "field 'mTakePhotoButton' and method 'onTakePhotoButtonClicked'");
    target.mTakePhotoButton = Utils.castView(view, R.id.takePhotoButton, "field 'mTakePhotoButton'", ImageView.class);
    takePhotoButtonView = view;
    // A DebouncingOnClickListener passes a tap on to doClick only while no other debounced click
    // is being handled, so a quick double tap does not run the handler twice. The anonymous
    // listener captures the final target parameter, so the view keeps a reference to the fragment
    // until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'shareMath'");
    target.shareButton = Utils.castView(view, R.id.shareButton, "field 'shareButton'", ImageView.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMath();
      }
    });
    // Views bound without a listener are only looked up and cast. unbind nulls them on the
    // fragment but has nothing to detach.
    target.mCropStatusTextView = Utils.findRequiredViewAsType(source, R.id.crop_status_text_view, "field 'mCropStatusTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.crop_control, "field 'mCropControl' and method 'onTapCropView'");
    target.mCropControl = Utils.castView(view, R.id.crop_control, "field 'mCropControl'", RelativeLayout.class);
    cropControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTapCropView();
      }
    });
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mCropImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flashLight, "field 'mflashLight' and method 'flashButton'");
    target.mflashLight = Utils.castView(view, R.id.flashLight, "field 'mflashLight'", ImageView.class);
    flashLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flashButton();
      }
    });
    target.madView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'madView'", AdView.class);
    target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreview'", FrameLayout.class);
    // mScanLine is bound with findRequiredView and no cast, so any View subclass at that id is
    // accepted.
    target.mScanLine = Utils.findRequiredView(source, R.id.view_scan_line, "field 'mScanLine'");
    target.mCameraSnapshot = Utils.findRequiredViewAsType(source, R.id.camera_snapshot, "field 'mCameraSnapshot'", ImageView.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebViewContainer'", ViewGroup.class);
    target.mDrawviewContainer = Utils.findRequiredViewAsType(source, R.id.drawview_container, "field 'mDrawviewContainer'", ViewGroup.class);
    target.navtiveDraw = Utils.findRequiredViewAsType(source, R.id.native_ad_layout, "field 'navtiveDraw'", TemplateView.class);
    target.navtiveHome = Utils.findRequiredViewAsType(source, R.id.native_ad_layout_home, "field 'navtiveHome'", TemplateView.class);
    target.cameraResultsView = Utils.findRequiredViewAsType(source, R.id.cameraResultsView, "field 'cameraResultsView'", ViewGroup.class);
    target.drawViewMain = Utils.findRequiredViewAsType(source, R.id.drawViewMain, "field 'drawViewMain'", RelativeLayout.class);
    target.latexDrawRender = Utils.findRequiredViewAsType(source, R.id.latexDrawRender, "field 'latexDrawRender'", MathView.class);
    target.latexDrawResult = Utils.findRequiredViewAsType(source, R.id.latexDrawResult, "field 'latexDrawResult'", MathView.class);
    target.latexCamera = Utils.findRequiredViewAsType(source, R.id.latexCamera, "field 'latexCamera'", MathView.class);
    target.latexCameraResult = Utils.findRequiredViewAsType(source, R.id.latexCameraResult, "field 'latexCameraResult'", MathView.class);
    target.latexWebview = Utils.findRequiredViewAsType(source, R.id.latexWebview, "field 'latexWebview'", MathView.class);
    // Unlike the neighbouring MathView fields, latexKeyboardInput is cast to TextView, so the view
    // at that id must be a TextView or a subclass of it.
    target.latexKeyboardInput = Utils.findRequiredViewAsType(source, R.id.latexKeyboardInput, "field 'latexKeyboardInput'", TextView.class);
    view = Utils.findRequiredView(source, R.id.drawStepButton, "field 'drawStepButton' and method 'openStepFromDraw'");
    target.drawStepButton = Utils.castView(view, R.id.drawStepButton, "field 'drawStepButton'", Button.class);
    drawStepButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStepFromDraw();
      }
    });
    target.imageResize = Utils.findRequiredViewAsType(source, R.id.image_resize, "field 'imageResize'", ImageView.class);
    target.loadingDraw = Utils.findRequiredViewAsType(source, R.id.loadingDraw, "field 'loadingDraw'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'openSideMenu'");
    target.menuButton = Utils.castView(view, R.id.menuButton, "field 'menuButton'", Button.class);
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSideMenu();
      }
    });
    target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    // closeWebview and every button after it in this constructor have no field on the fragment.
    // The private reference saved here is the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.closeWebview, "method 'closeWebviewClicked'");
    closeWebviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeWebviewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboardButton, "method 'keyboardButtonClicked'");
    keyboardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboardButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.showKeyboardButton, "method 'onKeyboardEditClicked' and method 'showKeyboardFromDrawView'");
    showKeyboardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One tap runs both handlers in this order: onKeyboardEditClicked first, then
        // showKeyboardFromDrawView. Swapping these two lines changes the order the fragment sees.
        target.onKeyboardEditClicked();
        target.showKeyboardFromDrawView();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawButton, "method 'showDrawView'");
    drawButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrawView();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeDrawButton, "method 'hideDrawView'");
    closeDrawButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideDrawView();
      }
    });
    view = Utils.findRequiredView(source, R.id.languageButton, "method 'showLanguage'");
    languageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeCameraButton, "method 'closeCameraView'");
    closeCameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeCameraView();
      }
    });
    view = Utils.findRequiredView(source, R.id.cameraStepButton, "method 'openStepFromCamera'");
    cameraStepButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStepFromCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.importButton, "method 'importButton'");
    importButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.undoButton, "method 'undoButtonTapped'");
    undoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undoButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearButton, "method 'clearDraw'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearDraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.eraserButton, "method 'eraserButtonTap'");
    eraserButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eraserButtonTap();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyButton, "method 'openHistory'");
    historyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHistory();
      }
    });
  }

  /**
   * target is copied to a local and the field is cleared before any other work. A second call
   * therefore fails with IllegalStateException, rather than calling setOnClickListener on view
   * fields that are already null.
   */
  @Override
  public void unbind() {
    CameraFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer holds its layout views, and any later use of
    // these fields inside the fragment sees null.
    target.navView = null;
    target.drawer_layout = null;
    target.mTakePhotoButton = null;
    target.shareButton = null;
    target.mCropStatusTextView = null;
    target.mCropControl = null;
    target.mCropImageView = null;
    target.mflashLight = null;
    target.madView = null;
    target.mCameraPreview = null;
    target.mScanLine = null;
    target.mCameraSnapshot = null;
    target.mWebViewContainer = null;
    target.mDrawviewContainer = null;
    target.navtiveDraw = null;
    target.navtiveHome = null;
    target.cameraResultsView = null;
    target.drawViewMain = null;
    target.latexDrawRender = null;
    target.latexDrawResult = null;
    target.latexCamera = null;
    target.latexCameraResult = null;
    target.latexWebview = null;
    target.latexKeyboardInput = null;
    target.drawStepButton = null;
    target.imageResize = null;
    target.loadingDraw = null;
    target.menuButton = null;
    target.drawView = null;
    target.mWebView = null;

    // Removing each listener drops the anonymous listener, which holds the fragment, from the
    // view. Nulling the private field then drops this binding's reference to the view. Every field
    // here was assigned in the constructor, so none is null on the first call.
    takePhotoButtonView.setOnClickListener(null);
    takePhotoButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    cropControlView.setOnClickListener(null);
    cropControlView = null;
    flashLightView.setOnClickListener(null);
    flashLightView = null;
    drawStepButtonView.setOnClickListener(null);
    drawStepButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    closeWebviewView.setOnClickListener(null);
    closeWebviewView = null;
    keyboardButtonView.setOnClickListener(null);
    keyboardButtonView = null;
    showKeyboardButtonView.setOnClickListener(null);
    showKeyboardButtonView = null;
    drawButtonView.setOnClickListener(null);
    drawButtonView = null;
    closeDrawButtonView.setOnClickListener(null);
    closeDrawButtonView = null;
    languageButtonView.setOnClickListener(null);
    languageButtonView = null;
    closeCameraButtonView.setOnClickListener(null);
    closeCameraButtonView = null;
    cameraStepButtonView.setOnClickListener(null);
    cameraStepButtonView = null;
    importButtonView.setOnClickListener(null);
    importButtonView = null;
    undoButtonView.setOnClickListener(null);
    undoButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    eraserButtonView.setOnClickListener(null);
    eraserButtonView = null;
    historyButtonView.setOnClickListener(null);
    historyButtonView = null;
  }
}
