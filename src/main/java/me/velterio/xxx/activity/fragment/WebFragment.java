/*
 * Shows a configured web page in a WebView and decides where each link the page opens should go.
 * The URL and title come from the Pages entry stored in Permanence.pageDataMap under the page id
 * passed in the arguments. Every load sends app and device headers, and adds the device id and API
 * key only when the host belongs to one of two service domains. Three flags shared by the
 * WebViewClient callbacks (loadSuccess, clickLink and otherWeb) decide whether the page or the
 * error text is shown and whether a finished URL is recorded as loaded. Pages can call app
 * functions through a JavaScript object named Android, which forwards a call only while the
 * WebView is on the opened page's host or on a service host.
 */
package me.velterio.xxx.activity.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class WebFragment extends BaseFragment {
    private static final String ARG_PARAM_NAME_ID = "pageId";
    private static final String ARG_PARAM_NAME_DEFAULT = "default";
    private static final String ARG_PARAM_NAME_COLOR = "color";

    private WebView vWebView;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private TextView txtError;
    private String mPageUrl;
    private Boolean mIsDefault;
    private String mTitle;

    /**
     * Set true at every page start and cleared by a main-frame error or by an offline link;
     * onPageFinished records the URL and shows the page only while it is still true.
     */
    private boolean loadSuccess;
    /**
     * Becomes true once any link goes through shouldOverrideUrlLoading; while it is set, finished
     * URLs are not recorded as loaded and a main-frame error shows the error text.
     */
    private boolean clickLink;
    /**
     * True while navigating to a site outside the service domains; a main-frame error then only
     * stops the spinner and clears the flag, and the next page start brings the page view back.
     */
    private boolean otherWeb;

    /**
     * Only the page id is stored, not the Pages object; onCreate looks it up in
     * Permanence.pageDataMap, so the entry must be there before onCreate runs.
     */
    public static WebFragment newInstance(String pageId, Boolean isDefault, int color) {
        WebFragment fragment = new WebFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM_NAME_ID, pageId);
        args.putBoolean(ARG_PARAM_NAME_DEFAULT, isDefault);
        args.putInt(ARG_PARAM_NAME_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    public WebFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no Pages entry for the id, mPageUrl stays null and onCreateView
        // loads nothing.
        if (getArguments() != null) {
            String pageId = getArguments().getString(ARG_PARAM_NAME_ID);
            if (pageId != null) {
                Pages page = Permanence.pageDataMap.get(pageId);
                if (page != null) {
                    mTitle = page.getTitle();
                    mPageUrl = page.getSource();
                }
            }
            mIsDefault = getArguments().getBoolean(ARG_PARAM_NAME_DEFAULT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setRetainInstance(true);
        otherWeb = false;
        // A retained fragment builds a new view when its activity is recreated; the old WebView is destroyed
        if (vWebView != null) {
            vWebView.destroy();
        }
        View rootView = inflater.inflate(R.layout.fragment_web_refresh, container, false);
        vWebView = rootView.findViewById(R.id.web_view);
        txtError = rootView.findViewById(R.id.not_found);
        clickLink = false;

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (otherWeb) {
                    txtError.setVisibility(View.GONE);
                    vSwipeRefreshLayout.setVisibility(View.VISIBLE);
                }
                if (vSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
                    vSwipeRefreshLayout.setRefreshing(true);
                }
                loadSuccess = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's own title is passed up only when the configured page has none.
                if ((mTitle == null || mTitle.isEmpty()) && vWebView.getTitle() != null) {
                    mListener.setDetailTitle(vWebView.getTitle());
                }
                if (vSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
                    vSwipeRefreshLayout.setRefreshing(false);
                }
                // Only a load with no main-frame error that was not reached through a link is
                // recorded with setUrlLoaded; for example the configured page loaded on open is
                // recorded, while a page reached by a link is not.
                if (loadSuccess) {
                    txtError.setVisibility(View.GONE);
                    vSwipeRefreshLayout.setVisibility(View.VISIBLE);

                    if (!clickLink) {
                        PreferenceUseCase.setUrlLoaded(getActivity(), url, true);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // An image or script that fails leaves the page itself shown
                if (!request.isForMainFrame()) {
                    return;
                }
                // Outside sites never bring up the error text; the error is absorbed and the flag
                // is reset.
                if (otherWeb) {
                    if (vSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
                        vSwipeRefreshLayout.setRefreshing(false);
                    }
                    otherWeb = false;
                } else {
                    // Only the first error after a page start is handled here, because loadSuccess
                    // is cleared right after.
                    if (loadSuccess) {
                        if (vSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
                            vSwipeRefreshLayout.setRefreshing(false);
                        }
                        loadSuccess = false;

                        // Because the first term already requires no network, the final
                        // isNetworkConnected call cannot make the group true. The page therefore
                        // stays visible only when offline, not reached by a link, and its URL was
                        // recorded as loaded earlier. Any other case resets clickLink and shows
                        // the error text in place of the page.
                        if (!mListener.isNetworkConnected() && !clickLink && (PreferenceUseCase.getUrlLoaded(getActivity(), view.getUrl()) || mListener.isNetworkConnected())) {
                            txtError.setVisibility(View.GONE);
                            vSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            clickLink = false;
                            txtError.setVisibility(View.VISIBLE);
                            vSwipeRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final android.webkit.SslErrorHandler handler, SslError error) {
                // A page whose certificate fails validation is not loaded
                handler.cancel();
            }

            // Routes one navigation. PDF links and non-web schemes leave the WebView, links to
            // outside sites go to the browser function, and the rest are loaded here with headers.
            // Returning false lets the WebView continue the navigation; returning true marks it as
            // handled by the fragment.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                clickLink = true;
                final String url = request.getUrl().toString();
                // ".pdf" anywhere in the URL, including a query string, sends it to ACTION_VIEW.
                if (!url.contains(".pdf")) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // Pull-to-refresh is switched off on map pages, so a downward swipe is not
                        // taken as a refresh; any other web link switches it back on.
                        if (url.contains("https://www.google.com/maps")) {
                            vSwipeRefreshLayout.setEnabled(false);
                        } else {
                            vSwipeRefreshLayout.setEnabled(true);
                        }
                        // Links to other sites are handed to the external browser
                        if (view.getHitTestResult() != null && view.getHitTestResult().getType() > 0 && !isServiceUrl(url)) {
                            otherWeb = true;
                            mListener.callFunction("browser", new String[]{url}, false);
                            return true;
                        }
                        // Offline, a web link is left to the WebView and loadSuccess is cleared,
                        // so onPageFinished neither records nor shows it.
                        if (mListener.isNetworkConnected()) {
                            if (!isServiceUrl(url)) {
                                otherWeb = true;
                            }
                            loadWebView(url);
                        } else {
                            loadSuccess = false;
                        }
                        return false;
                    } else {
                        try {
                            // Only an app that takes browser links opens it; the page picks no component
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "アプリがインストールされていません。", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                clickLink = true;
                if (!url.contains(".pdf")) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (url.contains("https://www.google.com/maps")) {
                            vSwipeRefreshLayout.setEnabled(false);
                        } else {
                            vSwipeRefreshLayout.setEnabled(true);
                        }
                        // Links to other sites are handed to the external browser
                        if (view.getHitTestResult() != null && view.getHitTestResult().getType() > 0 && !isServiceUrl(url)) {
                            otherWeb = true;
                            mListener.callFunction("browser", new String[]{url}, false);
                            return true;
                        }
                        if (mListener.isNetworkConnected()) {
                            if (!isServiceUrl(url)) {
                                otherWeb = true;
                            }
                            loadWebView(url);
                        } else {
                            loadSuccess = false;
                        }
                        return false;
                    } else {
                        try {
                            // Only an app that takes browser links opens it; the page picks no component
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "アプリがインストールされていません。", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

        };

        // JavaScript alert and confirm become native dialogs. Each is non-cancelable, so its
        // JsResult is settled only by a button, and returning true tells the WebView the dialog is
        // handled here.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.show();
                return true;
            }

        };

        // Mixed content is never allowed: http resources inside an https page are not loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        vWebView.setWebViewClient(webViewClient);
        vWebView.setWebChromeClient(webChromeClient);
        vWebView.getSettings().setJavaScriptEnabled(true);
        vWebView.getSettings().setUseWideViewPort(true);
        vWebView.getSettings().setLoadWithOverviewMode(true);
        vWebView.getSettings().setBuiltInZoomControls(true);

        // Below API 11 setDisplayZoomControls is unavailable, so the built-in zoom flag is cleared
        // by reflection, or through the setter if reflection fails; either way zoom controls end
        // up off on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            vWebView.getSettings().setDisplayZoomControls(false);
        } else {
            try {
                Field field = vWebView.getSettings().getClass().getDeclaredField("mBuiltInZoomControls");
                field.setAccessible(true);
                field.set(vWebView.getSettings(), false);
            } catch (Exception e) {
                vWebView.getSettings().setBuiltInZoomControls(false);
            }
        }

        // The bridge is added before the first load so the configured page can use it from the
        // start.
        vWebView.addJavascriptInterface(new JsInterface(), "Android");
        if (mPageUrl != null) {
            loadWebView(mPageUrl);
        }

        if (mIsDefault) {
            vWebView.setTag(R.string.tag_default, "true");
        } else {
            vWebView.setTag(R.string.tag_default, "false");
        }

        vSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vWebView.reload();
            }
        });
        // Refresh starts disabled for a configured map URL; later link navigation decides it again
        // in shouldOverrideUrlLoading.
        if (mPageUrl != null && mPageUrl.contains("https://www.google.co.jp/maps")) {
            vSwipeRefreshLayout.setEnabled(false);
        } else {
            vSwipeRefreshLayout.setEnabled(true);
        }
        TypefaceUtil.setFont(rootView);
        return rootView;
    }

    public void loadWebView(String url) {
        Map<String, String> header = new HashMap<>();
        header.put("appName", getActivity().getPackageName());
        header.put("appBundleIdentifier", "YOUR_APP_BUNDLE_ID");
        header.put("appVersion", Integer.toString(AppUtils.getAppVersion(getActivity())));
        header.put("androidVersion", Integer.toString(Build.VERSION.SDK_INT));
        header.put("device", Build.DEVICE);
        if (isServiceUrl(url)) {
            header.put("deviceToken", PreferenceUseCase.getDeviceId(getActivity()));
            header.put("apiKey", PreferenceUseCase.getApiKey(getActivity()));
        }
        vWebView.loadUrl(url, header);
    }

    /**
     * Parses the host and lower-cases it with the root locale, so neither case nor the device
     * locale affects matching, then accepts either service domain or any subdomain of it. A null
     * URL or one with no host, such as a mailto link, gives false.
     */
    private static boolean isServiceUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return isHostOf(host, "service-a.example") || isHostOf(host, "service-b.example");
    }

    /**
     * Compares hosts without regard to case; it is false when either URL is null or the first URL
     * has no host.
     */
    private static boolean isSameHost(String url, String pageUrl) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Matching the dot-prefixed suffix keeps look-alike names out: for service-a.example,
     * a.service-a.example matches but xservice-a.example does not.
     */
    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public WebView getWebView() {
        return vWebView;
    }

    /**
     * The WebView is resumed and paused together with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vWebView != null) {
            vWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vWebView != null) {
            vWebView.onPause();
        }
    }

    /**
     * The WebView is removed from the refresh layout before it is destroyed, and the field is
     * nulled so the bridge check and the lifecycle methods see that it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener.hideLoading();
        if (vWebView != null) {
            vSwipeRefreshLayout.removeView(vWebView);
            vWebView.destroy();
            vWebView = null;
        }
    }

    private class JsInterface {
        private final Handler handler = new Handler();

        @JavascriptInterface
        public void setFunction(final String data) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Calls are taken only from a page on the host this fragment opened, or on the service's
                            if (vWebView == null || !(isSameHost(vWebView.getUrl(), mPageUrl) || isServiceUrl(vWebView.getUrl()))) {
                                return;
                            }
                            // AppUtils.getArgument parses the data string; only the first key of
                            // the result is used as the function name, with its array as the
                            // parameters.
                            Map<String, String[]> args = AppUtils.getArgument(data);
                            String functionName = args.keySet().iterator().next();
                            String[] parameters = args.get(functionName);
                            if (mListener != null) {
                                mListener.callFunction(functionName, parameters, false);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
