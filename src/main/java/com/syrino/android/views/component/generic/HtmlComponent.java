/*
 * Shows an HTML string from its model in a WebView, passes link taps to a URL handler and exposes
 * a small JavaScript bridge that opens videos and images. The constructor builds the WebViewClient
 * and the bridge once. onInitializeLayout attaches that client to the inflated WebView,
 * onRenderLayout makes the background transparent, and onPopulateView applies the JavaScript
 * settings, loads the content and sets the scroll bars. After each page finishes, the root view is
 * laid out again and a click-handler script read from assets is passed to the page. The setters
 * for the URL and video handlers ignore null.
 */
package com.syrino.android.views.component.generic;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.component.generic.HtmlModel;
import com.syrino.android.models.json.data.webui.JSVideoSourceData;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.JsonConverter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.dialogs.ViewImageDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

import timber.log.Timber;

public class HtmlComponent extends BaseComponent<HtmlComponent, HtmlModel>
{
  private WebView mWebView;
  private final HtmlJsInterface jsInterface;
  private final WebViewClient webViewClient;
  private MNConsumer<JSVideoSourceData> openVideoHandler;
  private MNConsumer<String> customUrlRequestHandler;

  private final HtmlModel model;

  /**
   * Clears the WebView cache, including disk files, through a throwaway WebView on the application
   * context, then removes all cookies with no completion callback.
   */
  public static void clearCacheAndCookies()
  {
    WebView browser = new WebView(MBApplication.getContext());
    boolean removeCacheAndHistoryForSync = true;
    browser.clearCache(removeCacheAndHistoryForSync);

    CookieManager.getInstance().removeAllCookies(null);
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_html;
  }

  public HtmlComponent(HtmlModel model)
  {
    super(model);
    this.model = model;
    // By default a tapped URL goes to handleCustomUrl, which passes it to UrlUtil only while the
    // model is enabled.
    this.customUrlRequestHandler = s -> handleCustomUrl(s);
    this.webViewClient = new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // The handler runs only while the model is enabled, but true is returned in every case, so
        // the WebView itself never navigates to a tapped link.
        if (customUrlRequestHandler != null && model.isEnabled())
        {
          MNCallback.safeInvoke(customUrlRequestHandler, url);
        }
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        // Content height is known only after the page loads, so the root is asked to lay out
        // again.
        getRootView().requestLayout();
        injectImagesClickHandler();
      }
    };
    this.jsInterface = new HtmlJsInterface();
  }

  private void handleCustomUrl(String url) throws Exception
  {
    if (customUrlRequestHandler != null && model.isEnabled())
      UrlUtil.handleUrl(url);
  }

  /**
   * Null is ignored, so the current handler stays in place; returns this for chaining.
   */
  public HtmlComponent setCustomUrlRequestHandler(MNConsumer<String> customUrlRequestHandler)
  {
    if (customUrlRequestHandler != null)
      this.customUrlRequestHandler = customUrlRequestHandler;

    return this;
  }

  public HtmlComponent setOpenVideoHandler(MNConsumer<JSVideoSourceData> openVideoHandler)
  {
    if (openVideoHandler != null)
      this.openVideoHandler = openVideoHandler;

    return this;
  }

  @Override
  protected void onInitializeLayout(View view)
  {
    detachRootViewClickListener();
    // The layout root is the WebView itself, so the inflated view is cast directly.
    mWebView = (WebView) view;

    mWebView.setWebViewClient(webViewClient);
    mWebView.setWebChromeClient(new WebChromeClient());
  }

  @Override
  protected void onRenderLayout()
  {
    mWebView.setBackgroundColor(ViewHelper.getColor(R.color.transparent));
  }

  @Override
  protected void onPopulateView()
  {
    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

    mWebView.getSettings().setJavaScriptEnabled(model.getJSEnabled());

    // The bridge is exposed to page script as MBAndroid only when JavaScript is enabled; with it
    // off, the page cannot reach openVideo or openImage.
    if (model.getJSEnabled())
    {
      mWebView.addJavascriptInterface(jsInterface, HtmlJsInterface.JS_INTERFACE);
    }

    // Compatibility mode lets a secure page load some insecure content, as the WebView decides.
    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

    // Each missing model value falls back to a default: an empty base URL, empty HTML, text/html
    // and UTF-8. No history URL is given.
    mWebView.loadDataWithBaseURL(model.hasBaseUrl() ? model.getBaseUrl() : "",
                                 model.hasHtml() ? model.getHtml() : "",
                                 model.hasMimeType() ? model.getMimeType() : "text/html",
                                 model.hasTextEncoding() ? model.getTextEncoding() : "UTF-8",
                                 null);

    // Scroll bars follow the model's scroll type; any value other than 1, 2 or 3 hides both.
    mWebView.setVerticalScrollBarEnabled(isVerticalScrollEnabled());
    mWebView.setHorizontalScrollBarEnabled(isHorizontalScrollEnabled());
  }

  // Scroll type 3 allows both directions, 1 only vertical, 2 only horizontal
  private boolean isVerticalScrollEnabled()
  {
    return model.getScrollType() == 3 || model.getScrollType() == 1;
  }

  private boolean isHorizontalScrollEnabled()
  {
    return model.getScrollType() == 3 || model.getScrollType() == 2;
  }

  private void injectImagesClickHandler()
  {
    // The script text is passed to loadUrl as it is; if the asset can't be read or is empty,
    // nothing is loaded.
    String js = readImagesClickHandlerScript();
    if(!TextUtils.isEmpty(js))
      mWebView.loadUrl(js);
  }

  @Nullable
  private String readImagesClickHandlerScript()
  {
    AssetManager assets = MBApplication.getContext().getAssets();
    try
    {
      InputStream in = assets.open(HtmlJsInterface.JS_IMAGES_CLICK);
      // The buffer is sized from available() and filled by a single read. Any IOException,
      // including one for a missing asset, yields null.
      int size = in.available();
      byte[] buffer = new byte[size];
      in.read(buffer);
      in.close();
      return new String(buffer);
    } catch(IOException ignored)
    {
      return null;
    }
  }

  private class HtmlJsInterface
  {
    public static final String JS_INTERFACE = "MBAndroid";
    public static final String JS_IMAGES_CLICK = "js/ImagesClickHandler.js";

    @JavascriptInterface
    public void openVideo(String json)
    {
      if (openVideoHandler != null)
      {
        MNCallback.safeInvoke(openVideoHandler, JsonConverter.deserializeVideoSourceData(json));
      }
    }

    @JavascriptInterface
    public void openImage(String img)
    {
      // Logs the value, then shows a ViewImageDialog built from it as a URL.
      Timber.d("[openImage] img: %s", img);
      FragmentNavigator.showDialog(ViewImageDialog.createUsingUrl(img));
    }
  }
}
