/*
 * Wraps itself in mLayout beside a hidden container, so callers attach getLayout() rather than the
 * web view. When a page asks for full screen video, the chrome client puts the video's view in
 * that container and hides the web view. hideCustomView reverses this and informs the page through
 * the stored callback. A non-null mCustomView marks the full screen state that inCustomView
 * reports.
 */
package evdatec.co.xlnc.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import evdatec.co.xlnc.R;

/**
 * A web view that plays HTML5 video full screen: getLayout() holds the page and, while a video
 * is full screen, the video's own view in place of the page.
 */
public class HTML5WebView extends WebView {

    private FrameLayout mLayout;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        setId(R.id.web1);
        mLayout = new FrameLayout(context);
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setVisibility(View.GONE);
        mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // JavaScript is on, and wide viewport with overview mode makes pages lay out at their own
        // width, scaled to fit.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        // A plain WebViewClient keeps link loads inside this view instead of handing them to a
        // browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one video can be full screen: a second request is declined at once.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomViewContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.setVisibility(View.VISIBLE);
                HTML5WebView.this.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    /**
     * With no video full screen, it only hides the container and shows the page again.
     */
    public void hideCustomView() {
        mCustomViewContainer.setVisibility(View.GONE);
        if (mCustomView != null) {
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
        }
        setVisibility(View.VISIBLE);
    }
}
