/*
 * Hosts an HTML5 game in a full-screen WebView and a hidden second WebView that runs payment
 * pages, and bridges both to native code through a JavaScript object named dyGame. Startup runs in
 * a fixed chain: the protocol dialog or stored agreement, then the permission request, then
 * loadFirstUrl and the SDK login, whose success callback finally loads the game page with the
 * access token appended. The game view's client sends pay links to the pay view, opens app schemes
 * and foreign http hosts outside the app, and reports role data parsed from intercepted requests.
 * Fields such as isPayNow, douYinOrderInfo, currentUrl and timeoutRunnable carry payment state
 * between these callbacks and onResume, which checks the order once the user returns from an
 * external payment app.
 */
package com.melvilia.gameh5;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.gameh5.entity.DyUserInfo;
import com.melvilia.gameh5.utils.CommonUtils;
import com.melvilia.gameh5.utils.DeviceInfoUtils;
import com.melvilia.gameh5.utils.DyConfig;
import com.melvilia.gameh5.utils.LoadingUtils;
import com.melvilia.gameh5.utils.StringUtils;
import com.melvilia.gameh5.utils.ToastUtils;
import com.melvilia.gameh5.utils.UIUtils;
import com.melvilia.gameh5.utils.ranger.DouYinOrderInfo;
import com.melvilia.gameh5.utils.view.CircleLoadingView;
import com.melvilia.gameh5.utils.view.UserProtocolDialog;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.u.api.DyApi;
import com.melvilia.gamesdk.u.entity.DialogInfo;
import com.melvilia.gamesdk.u.mob.MobHelper;
import com.melvilia.gamesdk.u.update.UpdateHelper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {

    private WebView webView;
    /**
     * Hidden WebView added on top of the game view; it only loads payment and order pages handed
     * over by the game view's client.
     */
    private WebView payWebView;
    /**
     * Shared header map sent with pay-redirect loads; its Referer starts as the game URL's scheme
     * and host and is replaced with one derived from currentUrl before each pay load.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    private ProgressBar progressBar;
    private RelativeLayout webViewLayout;
    private ImageView splashIv;
    private View splashLayout;
    private CircleLoadingView circleLoadingView;
    private long time;
    /**
     * Last game-host page the main WebView navigated to, used as the source of the Referer for
     * payment requests.
     */
    private String currentUrl;
    private Handler handler = new Handler();
    private Runnable timeoutRunnable;
    /**
     * Requested together; if any one is missing the whole array is requested again.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private DyUserInfo dyUserInfo;
    /**
     * Set when an external payment app is launched, so the next onResume knows to query the order
     * result.
     */
    private boolean isPayNow = false;
    /**
     * Set to 1 on each login success and back to 0 when the out-of-memory dialog is shown, so that
     * dialog appears at most once per login.
     */
    private int showErrorDialog = 0;
    /**
     * Built by douYinPurchase from the page's order JSON, tagged with the pay type when a payment
     * app opens, and cleared after the order check in onResume.
     */
    private DouYinOrderInfo douYinOrderInfo;
    private String accessToken = "";
    /**
     * Set by loadFirstUrl before login starts; the login callback appends the token and device ids
     * to it with '&', so it has to already carry a query string.
     */
    private String firstUrl;
    /**
     * Makes onPageFinished run the update check only once for this activity instance.
     */
    private boolean isCheckUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // initView has to run first, because initSplash and initData use the views it looks up.
        initView();
        initSplash();
        initData();
        // Runs after initData because initData clears webViewLayout; if the order were reversed,
        // the pay view would be removed again.
        initPayWebView();
        // Runs after initData so that webView already exists when a jumpUrl extra asks to load
        // inside the game.
        jumpByIntent(getIntent());
        // Reads game_id from the configured game URL; getQueryParameter returns null when the
        // parameter is absent.
        String gameId = Uri.parse(DyConfig.getGameH5Url(this)).getQueryParameter("game_id");
        DyApiImpl.getDyApi().setGameId(gameId);
        DyApiImpl.getDyApi().onCreate(this);
        // Registered before showUserPermissionDialog starts the chain that calls login, so the
        // result always reaches this callback.
        DyApiImpl.getDyApi().setLoginCallback(new OnLoginCallback() {
            @Override
            public void onLoginSuccess(String jsonString) {
                // Arms the one-shot out-of-memory dialog handled in onConsoleMessage.
                showErrorDialog = 1;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // optString yields an empty string when the key is missing; a parse failure
                    // leaves accessToken at its previous value.
                    accessToken = jsonObject.optString("access_token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String deviceIds = DeviceIdUtils.getDeviceIds(getApplicationContext());
                // The game page is loaded only here, after login succeeds, with the access token
                // and device ids added to the query.
                webView.loadUrl(firstUrl + "&access_token=" + accessToken + "&device_ids=" + deviceIds);
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.setMessage(errorMsg).
                        setOkStr("确定").
                        setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A failed login leaves no usable path, so confirming the dialog
                                // finishes the activity and ends the process.
                                finish();
                                System.exit(0);
                            }
                        });
                DialogUtils.showTwoButtonDialog(MainActivity.this, dialogInfo);
            }

            @Override
            public void onLogOut(String bundle) {
            }
        });
        DyAdHelper.getApi().onCreate(this);
        // Starts the consent, permission and login chain; nothing loads in the game view until
        // this chain ends in a successful login.
        showUserPermissionDialog();
        isCheckUpdate = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("json", "onLowMemory ======");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.i("json", "onTrimMemory ====== " + level);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpByIntent(intent);
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        webViewLayout = findViewById(R.id.web_view_layout);
        circleLoadingView = findViewById(R.id.circle_loading_view);
        splashLayout = findViewById(R.id.splash_layout);
        circleLoadingView.startLoading();
    }


    private void initSplash() {
        splashIv = findViewById(R.id.splash_iv);
        splashLayout.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashIv.setImageResource(R.mipmap.splash_land);
        } else {
            splashIv.setImageResource(R.mipmap.splash_port);
        }
    }

    private void showUserPermissionDialog() {
        boolean isAgreeProtocol = SPManager.getValue(this, SPManager.AGREE_USER_PROTOCOL, false);
        if (isAgreeProtocol) {
            DyApplication.initConfigAfterPermissions(getApplication());
            // Already agreed: the post-consent config runs at once, followed by the permission
            // check.
            requestPermissions();
        } else {
            final UserProtocolDialog userProtocolDialog = new UserProtocolDialog(this);
            userProtocolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reads the stored flag again after the dialog closes, so whatever choice was
                    // saved while it was open decides which path runs.
                    boolean isAgree = SPManager.getValue(getApplicationContext(), SPManager.AGREE_USER_PROTOCOL, false);
                    if (isAgree) {
                        DyApplication.initConfigAfterPermissions(getApplication());
                        requestPermissions();
                    } else {
                        // Without agreement the game still loads, but the post-consent config and
                        // the permission request are both skipped.
                        loadFirstUrl();
                    }
                    userProtocolDialog.dismiss();
                }
            });
            userProtocolDialog.show();
        }
    }

    private void loadFirstUrl() {
        // Builds the base game URL through CommonUtils.getUrlWithParams; the login callback later
        // appends the token to it.
        firstUrl = CommonUtils.getUrlWithParams(DyConfig.getGameH5Url(this));
        Log.i("json", "firstUrl =" + firstUrl);
        DyApplication.getThirdOAIDDelay(getApplicationContext());
        DyApiImpl.getDyApi().login(this, true);
    }

    private void initData() {
        dyUserInfo = new DyUserInfo();
        // Clears the layout before adding the new game view; initPayWebView adds the pay view
        // afterwards, so the pay view sits above the game view.
        webViewLayout.removeAllViews();
        webView = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webViewLayout.addView(webView);
        // The initial Referer is the scheme and host of the configured game URL, or null if that
        // URL cannot be parsed.
        extraHeaders.put("Referer", getHostByUrl());
        initWebViewSettings(webView);
        // Exposes JavascriptInterfaceImpl to page scripts as window.dyGame; the pay view registers
        // another instance under the same name.
        webView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyGame");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                // Records only http(s) URLs on the game host that are not tenpay links, so
                // currentUrl always points at a game page suitable as a Referer.
                if (!url.contains("wx.tenpay.com")) {
                    if (isGameHost(Uri.parse(url))) {
                        currentUrl = url;
                    }
                }
                Log.i("json", "xxxx = " + url);

                // Payment redirects are loaded in the hidden pay view with the Referer header, and
                // the game view does not navigate; returning true cancels its own load.
                if (url.contains("wx.tenpay.com") || url.contains("api/pay_redirect")) {
                    time = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils.showLoading(MainActivity.this);
                            if (!TextUtils.isEmpty(currentUrl)) {
                                // Replaces the initial Referer with one derived from the last game
                                // page once such a page has been seen.
                                extraHeaders.put("Referer", CommonUtils.getReferByUrl(currentUrl));
                            }
                            payWebView.loadUrl(url, extraHeaders);
                            if (timeoutRunnable == null) {
                                timeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingUtils.hideLoading();
                                        payWebView.stopLoading();
                                        // After the timeout, stops the pay load and reads the text
                                        // of the element with id '111' into dyGame.showToast; when
                                        // that text is empty, showToast shows its own timeout
                                        // message instead.
                                        payWebView.loadUrl("javascript:var text = document.getElementById('111').innerText;window.dyGame.showToast(text);");
                                    }
                                };
                            }
                            // Posts the timeout 30 * 1000 = 30000 ms after this load.
                            handler.postDelayed(timeoutRunnable, 30 * 1000);
                        }
                    });
                    return true;
                } else if (url.contains("game_order/iframe") || url.contains("coin_order/iframe")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils.showLoading(MainActivity.this);
                            payWebView.loadUrl(url);
                        }
                    });
                    return true;
                } else if (url.startsWith("mqqwpa://im/chat")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (url.startsWith("mqqwpa://im/chat")) {
                                    ToastUtils.showShort("请先安装QQ！");
                                } else {
                                    ToastUtils.showShort("请先安装微信！");
                                }
                            }

                        }
                    });
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;

                } else if (url.startsWith("weixin://")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                } else if (url.startsWith("http") && !isGameHost(Uri.parse(url))) {
                    CommonUtils.openBrowser(MainActivity.this, url);
                    return true;
                }
                // Everything else, mainly game-host pages, is loaded by the WebView itself.
                return super.shouldOverrideUrlLoading(webView, url);
            }


            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The first finished page removes the splash and releases its image; later pages
                // skip these branches because the views are already gone.
                if (splashLayout.getVisibility() == View.VISIBLE) {
                    splashIv.setImageResource(0);
                    splashLayout.setVisibility(View.GONE);

                }
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (circleLoadingView.getVisibility() == View.VISIBLE) {
                    splashLayout.setVisibility(View.GONE);
                    circleLoadingView.hideLoading();
                }
                // The update check runs once, after the first page finishes, not at startup.
                if (!isCheckUpdate) {
                    isCheckUpdate = true;
                    UpdateHelper.getInstance().checkUpdate(MainActivity.this, null);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                Log.i("json", "url = " + url);
                try {
                    // The role data arrives as query parameters of the page's role request; each
                    // value is copied into DyAdRoleInfo, with numeric fields converted through
                    // StringUtils.
                    if (url.contains("wap.gamehub.example/index.php/games/role")) {
                        Uri uri = Uri.parse(url);
                        String userId = uri.getQueryParameter("user_id");
                        String zoneId = uri.getQueryParameter("zone_id");
                        String zoneName = uri.getQueryParameter("zone_name");
                        String roleId = uri.getQueryParameter("role_id");
                        String roleName = uri.getQueryParameter("role_name");
                        String roleLevel = uri.getQueryParameter("role_level");
                        String vipLevel = uri.getQueryParameter("vip_level");
                        String power = uri.getQueryParameter("power");
                        String turn = uri.getQueryParameter("turn");
                        DyAdRoleInfo dyAdRoleInfo = new DyAdRoleInfo();
                        dyAdRoleInfo.setGameUserId(userId);
                        dyAdRoleInfo.setServerId(zoneId);
                        dyAdRoleInfo.setServerName(zoneName);
                        dyAdRoleInfo.setRoleId(roleId);
                        dyAdRoleInfo.setRoleLevel(StringUtils.parseInt(roleLevel));
                        dyAdRoleInfo.setRoleName(roleName);
                        dyAdRoleInfo.setPower(StringUtils.parseLong(power));
                        dyAdRoleInfo.setTurn(StringUtils.parseInt(turn));
                        dyAdRoleInfo.setVipLevel(StringUtils.parseInt(vipLevel));
                        DyAdHelper.getApi().uploadRoleInfo(dyAdRoleInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Reacts only to console messages containing "Out of memory", and only while
                // showErrorDialog is 1, so one login can produce at most one prompt.
                if (consoleMessage.message().contains("Out of memory")) {
                    if (showErrorDialog == 1) {
                        showErrorDialog = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogInfo dialogInfo = new DialogInfo();
                                dialogInfo.setMessage("检测到您手机内存不够，需要跳转外部浏览器试玩").
                                        setCancelStr("取消").
                                        setOkStr("确定").
                                        setOnOkClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Confirming reopens the game in an external browser
                                                // with the access token but without device ids, then
                                                // closes this activity.
                                                String loadUrl = firstUrl + "&access_token=" + accessToken;
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl)));
                                                finish();
                                            }
                                        });
                                DialogUtils.showTwoButtonDialog(MainActivity.this, dialogInfo);
                            }
                        });
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, final int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The progress bar is only updated while visible; from API 24 the change is
                // animated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                progressBar.setProgress(newProgress, true);
                            } else {
                                progressBar.setProgress(newProgress);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Posts to the view's own thread; on API 19 and later the script is evaluated and its result
     * ignored, on older versions it runs through a javascript: URL.
     */
    public void evaluateJavascript(final WebView webView, final String js) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + js);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebViewSettings(WebView webView) {
        UIUtils.setWebViewSettings(this, webView);
    }

    /**
     * The pay view has the same settings and dyGame bridge as the game view but stays GONE, so the
     * user never sees payment pages unless their scripts call back.
     */
    private void initPayWebView() {
        payWebView = new WebView(this);
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payWebView.setLayoutParams(lps);
        payWebView.setVisibility(View.GONE);
        webViewLayout.addView(payWebView);
        payWebView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyGame");
        initWebViewSettings(payWebView);
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                Log.i("json", "pay web url = " + url);
                // Any navigation in the pay view means the redirect has progressed, so the loading
                // dialog started for the pay request is hidden.
                LoadingUtils.hideLoading();
                if (url.startsWith("weixin://")) {
                    Log.i("json", "request = " + (System.currentTimeMillis() - time));
                    try {
                        // Loads an empty URL to clear the pay view, then cancels the pending
                        // 30-second timeout so it does not fire after the payment app opens.
                        payWebView.loadUrl("");
                        if (timeoutRunnable != null) {
                            handler.removeCallbacks(timeoutRunnable);
                            timeoutRunnable = null;
                        }
                        Intent intent = new Intent();
                        // Starts the payment app as a new task; isPayNow and the pay type are set
                        // only after startActivity succeeds.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        isPayNow = true;
                        if (douYinOrderInfo != null) {
                            douYinOrderInfo.payType = "wechat";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("请先安装微信！");
                    }
                    return true;
                }
                // The Alipay SDK gets the first chance at each pay-view URL; if
                // payInterceptorWithUrl accepts it, the SDK handles the payment and reports back
                // through onPayResult.
                PayTask task = new PayTask(MainActivity.this);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String resultCode = result.getResultCode();
                        // Only result code 9000 produces the success toast; every other code,
                        // including cancellation, shows the failure toast.
                        if (resultCode.equals("9000")) {
                            ToastUtils.showShort("支付成功");
                        } else {
                            ToastUtils.showShort("支付失败");
                        }
                    }
                });
                if (isIntercepted) {
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    isPayNow = true;
                    if (douYinOrderInfo != null) {
                        douYinOrderInfo.payType = "alipay";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;

                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

    }

    /**
     * Cancels the pending pay timeout and shows the level and description as a centred toast, e.g.
     * (2)Network error for level 2.
     */
    private void timeoutError(int errorLevel, String desc) {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        ToastUtils.showShort("(" + errorLevel + ")" + desc, Gravity.CENTER);
        LoadingUtils.hideLoading();
    }


    private String getHostByUrl() {
        try {
            URL url = new URL(DyConfig.getGameH5Url(this));
            return url.getProtocol() + "://" + url.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void requestPermissions() {
        try {
            boolean needRequest = false;
            // Stops at the first permission that is not granted; one missing permission is enough
            // to request the full array.
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true;
                    break;
                }
            }
            if (needRequest) {
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                // Everything is already granted, so the game loads at once, just as it would after
                // onRequestPermissionsResult.
                loadFirstUrl();
                MobHelper.submitPolicyGrantResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            loadFirstUrl();
            MobHelper.submitPolicyGrantResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading dialog still open from a pay request when the user comes back.
        LoadingUtils.hideLoading();
        DyApiImpl.getDyApi().onResume(this);
        // Only runs after a payment app was opened; isPayNow is cleared first so a later resume
        // does not check again.
        if (isPayNow) {
            isPayNow = false;
            DyAdHelper.getApi().getAward();
            if (douYinOrderInfo != null) {
                DyApi dyApi = new DyApi();
                // Asks the server for the status of the stored order; the toast follows the server
                // response, not the SDK callback.
                dyApi.reqCheckOrder(douYinOrderInfo.orderId, new RequestCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        if (JSONUtils.isResponseOK(result)) {
                            douYinOrderInfo.payStatus = true;
                            ToastUtils.showShort("支付成功");
                        } else {
                            ToastUtils.showShort("支付失败");
                            douYinOrderInfo.payStatus = false;
                        }
                        Log.i("json", "check order =" + result);
                        Log.i("json", "check order =" + douYinOrderInfo.payStatus);
                        // The order is cleared after both success and error, so each purchase is
                        // checked at most once.
                        douYinOrderInfo = null;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        douYinOrderInfo = null;
                    }
                });
            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DyApiImpl.getDyApi().onPause(this);
    }

    /**
     * Back never navigates WebView history; it always asks whether to quit, and confirming ends
     * the process.
     */
    @Override
    public void onBackPressed() {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.setMessage("您确定退出游戏吗?").
                setCancelStr("再玩一玩").
                setOkStr("确定").
                setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        System.exit(0);
                    }
                });
        DialogUtils.showTwoButtonDialog(this, dialogInfo);
    }

    /**
     * Methods bound to window.dyGame; WebView calls them on a background thread, so those that
     * touch views or start activities hop to the UI thread first.
     */
    class JavascriptInterfaceImpl {

        @JavascriptInterface
        public String getImei() {
            return DeviceIdUtils.getDeviceId(getApplicationContext());
        }

        @JavascriptInterface
        public String getDyChannel() {
            return ChannelUtil.getMelviLiaSdkChannel(getApplicationContext());
        }

        @JavascriptInterface
        public void startQiYuKefu(final String jsonStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject dataJson = new JSONObject(jsonStr);
                        dyUserInfo.setUid(dataJson.optString("uid"));
                        dyUserInfo.setUsername(dataJson.optString("username"));
                        dyUserInfo.setLevel(dataJson.optString("level"));
                        dyUserInfo.setTotalRecharge(dataJson.optString("payamount"));
                        dyUserInfo.setPower(dataJson.optString("power"));
                        dyUserInfo.setRoleName(dataJson.optString("role_name"));
                        dyUserInfo.setVipLevel(dataJson.optString("vip"));
                        dyUserInfo.setServerName(dataJson.optString("zone_name"));
                        dyUserInfo.setGameName(dataJson.optString("game_name"));
                        dyUserInfo.setQq(dataJson.optString("qq"));
                        dyUserInfo.setTotalPayAmount(dataJson.optString("total_payamount"));
                        dyUserInfo.setMobile(dataJson.optString("mobile"));
                        dyUserInfo.setMessage(dataJson.optString("message"));
                        CommonUtils.startQQKeFuCRM(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


        @JavascriptInterface
        public void screenShot() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = CommonUtils.createBitmap(webView);
                    CommonUtils.saveBitmapGallery(getApplicationContext(), bitmap);
                    ToastUtils.showShort("保存相册成功");
                }
            });
        }

        @JavascriptInterface
        public void showToast(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showShort("请求超时，请稍后再试！", Gravity.CENTER);
                    } else {
                        ToastUtils.showShort(text, Gravity.CENTER);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            return DeviceInfoUtils.getDeviceInfoJson();
        }

        @JavascriptInterface
        public int getVersionVode() {
            return BuildConfig.VERSION_CODE;
        }

        @JavascriptInterface
        public String getAppPackageName() {
            return BuildConfig.APPLICATION_ID;
        }

        @JavascriptInterface
        public void openBrowser(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("test", "PageJumpUtils = H5");
                    PageJumpUtils.jump(getApplicationContext(), url);
                }
            });
        }

        @JavascriptInterface
        public void bindGame(final String uid) {
            Log.i("json", "uid = " + uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DyApplication.getThirdOAIDDelay(getApplicationContext());
                    DyApiImpl.getDyApi().login(MainActivity.this, true);
                }
            });
        }

        @JavascriptInterface
        public void douYinRegister() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @JavascriptInterface
        public void douYinPurchase(String orderJsonString) {
            try {
                Log.i("json", "douYinPurchase = " + orderJsonString);
                JSONObject dataJson = new JSONObject(orderJsonString);
                String orderId = dataJson.optString("order_id");
                if (!TextUtils.isEmpty(orderId)) {
                    douYinOrderInfo = new DouYinOrderInfo();
                    douYinOrderInfo.orderId = orderId;
                    douYinOrderInfo.productName = "商品：" + dataJson.optString("product_intro");
                    douYinOrderInfo.productId = dataJson.optString("app_id");
                    douYinOrderInfo.num = 1;
                    // order_amount is divided as an int, so 1999 becomes 19 and the remainder is
                    // dropped.
                    douYinOrderInfo.amount = dataJson.optInt("order_amount") / 100;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void switchAccount() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DyApiImpl.getDyApi().loginOut();

                }
            });
        }

        @JavascriptInterface
        public void copyText(String content) {
            com.melvilia.gamesdk.c.utils.CommonUtils.copyContentToClipboard(MainActivity.this, content);
        }

        @JavascriptInterface
        public void shareQQ(String content) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                intent.setComponent(comp);
                startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                com.melvilia.gamesdk.c.utils.ToastUtils.showShort("QQ未安装，请先安装QQ");
            }
        }

        @JavascriptInterface
        public void shareWechatFriend(String content) {
            try {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.putExtra("Kdescription", TextUtils.isEmpty(content) ? "" : content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                com.melvilia.gamesdk.c.utils.ToastUtils.showShort("微信未安装，请先安装微信");
            }
        }

    }

    /**
     * Adds the view straight to the window's decor view unless the activity is finishing; errors
     * are logged.
     */
    public void showView(View view) {
        try {
            if (!isFinishing()) {
                ViewGroup vp = (ViewGroup) getWindow().getDecorView();
                vp.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the view only if it is a direct child of the decor view, so a second call or an
     * unknown view does nothing.
     */
    public void hideView(View view) {
        try {
            if (!isFinishing()) {
                ViewGroup vp = (ViewGroup) getWindow().getDecorView();
                int index = vp.indexOfChild(view);
                if (index != -1) {
                    vp.removeView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        try {
            DyApiImpl.getDyApi().onDestroy(this);
            // The game view is stopped, emptied and detached from its client before destroy, so no
            // callbacks run during teardown.
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
            if (payWebView != null) {
                payWebView.destroy();
                payWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // super.onDestroy sits in finally, so it runs even if the SDK or WebView teardown
            // throws.
            super.onDestroy();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets non-activity contexts start this activity; the URL travels as
     * the jumpUrl extra read by jumpByIntent.
     */
    public static void launch(Context context, String gameUrl) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpUrl", gameUrl);
        context.startActivity(intent);
    }

    /**
     * Loads jumpUrl inside the game only when its openType parameter is "webin" and it points at
     * the game host; any other non-empty URL goes to the external browser.
     */
    private void jumpByIntent(Intent intent) {
        try {
            String jumpUrl = intent.getStringExtra("jumpUrl");
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            Uri jumpUri = Uri.parse(jumpUrl);
            String openType = jumpUri.getQueryParameter("openType");
            if ("webin".equals(openType) && isGameHost(jumpUri)) {
                webView.loadUrl(jumpUrl);
            } else {
                CommonUtils.openBrowser(this, jumpUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isGameHost(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        String gameHost = Uri.parse(DyConfig.getGameH5Url(this)).getHost();
        return host.equalsIgnoreCase(gameHost);
    }
}
