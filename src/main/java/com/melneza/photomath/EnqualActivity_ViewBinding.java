/*
 * Connects an EnqualActivity to its layout: it finds the web view, its container and a MathView by
 * id and stores them in the activity's fields. Taps on the close and language buttons are
 * forwarded to the activity's handlers. unbind, allowed once, nulls those fields and detaches both
 * listeners.
 */
package com.melneza.photomath;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.github.kexanie.library.MathView;

public final class EnqualActivity_ViewBinding implements Unbinder {
  private EnqualActivity target;

  private View closeWebviewView;

  private View languageButtonView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. Otherwise the required lookups throw.
   */
  public EnqualActivity_ViewBinding(EnqualActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnqualActivity_ViewBinding(final EnqualActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebViewContainer'", ViewGroup.class);
    target.latexWebview = Utils.findRequiredViewAsType(source, R.id.latexWebview, "field 'latexWebview'", MathView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.closeWebview, "method 'closeWebviewClicked'");
    closeWebviewView = view;
    // The listener captures the activity through the final target parameter until unbind detaches
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeWebviewClicked();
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
  }

  @Override
  public void unbind() {
    EnqualActivity target = this.target;
    // Clearing target first makes a repeated unbind throw here, rather than failing on the button
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mWebViewContainer = null;
    target.latexWebview = null;

    closeWebviewView.setOnClickListener(null);
    closeWebviewView = null;
    languageButtonView.setOnClickListener(null);
    languageButtonView = null;
  }
}
