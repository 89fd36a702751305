/*
 * Hosts a mall web page inside a browser view made by WDCloudMallSDK, under a title bar whose
 * back, close and share buttons drive that browser. onCreate sets up a transparent status bar and
 * wires the buttons. It then creates the browser, registers its auth, share and load callbacks,
 * and calls login(), which either loads the intent's url directly or first logs the intent's
 * userId in. A loading dialog shown at startup is dismissed when a page finishes or login fails.
 * Shares go through wxShare to WeChat, and onDestroy logs the same userId out before destroying
 * the browser.
 */
package com.evtenix.hall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualator.open.lib.WDBrowser;
import com.qualator.open.lib.WDCloudMallSDK;
import com.qualator.open.lib.callback.WDListener;
import com.qualator.open.lib.event.export.WDAuthEvent;
import com.qualator.open.lib.event.export.WDShareEvent;
import com.qualator.open.lib.model.export.WDAuthModel;
import com.qualator.open.lib.model.export.WDShareModel;

import io.dcloud.PandoraEntry;

import java.util.ArrayList;
import java.util.List;

import uni.dcloud.io.uniplugin_xinyou_hall.R;

public class HallActivity extends AppCompatActivity
{
    /**
     * Created in initSdk and used by back, login, wxShare and the lifecycle overrides, so initSdk
     * must run before any of them.
     */
    private WDBrowser  mBrowser;
    private TextView   viewTitle;
    /**
     * Replaced on each showLoadingDialog call, so dismissLoadingDialog only acts on the most
     * recent dialog.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(getWindow());
        setContentView(R.layout.activity_hall);

        initView();
        initSdk();
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID,true);
        wxApi.registerApp(APP_ID);
        // Shown after initSdk has already started a load or login; dismissLoadingDialog checks for
        // null, so a callback arriving earlier does no harm.
        showLoadingDialog();
    }

    private void initView() {
        View buttonClose = findViewById(R.id.tv_close);
        View buttonBack = findViewById(R.id.tv_back);
        View shareBtn = findViewById(R.id.tv_share);
        viewTitle = findViewById(R.id.tv_title);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               back();
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only itemName is set, and its text is the exact value wxShare compares against
                // to pick the fixed shop link instead of the current page URL.
                WDShareModel shareModel = new WDShareModel();
                shareModel.itemName = "好物分享，越健康";
               wxShare(shareModel);
            }
        });
    }

    /**
     * Clearing the translucent flag lets the window paint the bar itself. The layout flags extend
     * content behind the bar, and the transparent color lets the page show through.
     */
    private  void  initStatusBar(Window window){

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int option = window.getDecorView().getSystemUiVisibility();
            option = option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);

    }


    private void initSdk() {
        FrameLayout layout = findViewById(R.id.wd_mall_browser_container);
        mBrowser = WDCloudMallSDK.getInstance().createWebView(this, layout);
        mBrowser.register(new WDAuthEvent() {
            @Override
            public void call(Context context, WDAuthModel wdAuthModel) {
                Intent intent = new Intent(HallActivity.this, PandoraEntry.class);
                // The timestamp makes the extra differ on each request; the browser's current URL
                // is passed along as url.
                intent.putExtra("extra", "login"+System.currentTimeMillis());
                intent.putExtra("url",mBrowser.getUrl());
                startActivity(intent);
            }
        });
        mBrowser.register(new WDShareEvent() {
            @Override
            public void call(Context context, WDShareModel model) {
                wxShare(model);
            }
        });

        mBrowser.setLoadListener(new WDListener.IBrowserLoadListener() {
            @Override
            public void onPageStarted(WDBrowser wdBrowser, String url, Bitmap bitmap) {

            }

            @Override
            public void onReceivedTitle(WDBrowser wdBrowser, String title) {
                viewTitle.setText(title);
            }

            @Override
            public void onPageFinished(WDBrowser wdBrowser, String url) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgressChanged(WDBrowser wdBrowser, int progress) {

            }
        });
        // Runs before the two SDK settings below are applied.
        login();
        //设置是否支持小程序支付
        WDCloudMallSDK.getInstance().setSupportWxMiniPay(true);
        //设置用户的微信APPID
        WDCloudMallSDK.getInstance().setWXAppId(APP_ID);
    }

    /**
     * Builds a WeChat webpage message and opens a bottom menu; nothing is sent until an entry is
     * clicked. The link is the fixed shop URL when itemName equals the share button's text,
     * otherwise the browser's current URL.
     */
    private  void wxShare(final WDShareModel shareModel){

        WXWebpageObject webpage = new WXWebpageObject();
        if(TextUtils.equals(shareModel.itemName,"好物分享，越健康")){
            webpage.webpageUrl = "https://shop.example/?userid=1000000000";
        }else{
            webpage.webpageUrl = mBrowser.getUrl();
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = shareModel.itemName;
        // The thumbnail is decoded from the share_icon resource on every share.
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.share_icon));

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as text, tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());



        List<CharSequence> list = new ArrayList<>();
        list.add("好友");
        list.add("朋友圈");
        new BottomMenuDialog.Builder(HallActivity.this).setTitle("").setMenus(list).setOnItemClickListener(new BottomMenuDialog.OnItemClickListener() {
            @Override
            public void click(CharSequence item) {
                // The first entry sends to a chat session with a fixed title; any other item, here
                // the second entry, posts to the timeline titled with itemName.
                boolean selectFriend = TextUtils.equals(item,"好友");

                req.scene = selectFriend ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
                msg.title = selectFriend ? "示例商城" : shareModel.itemName;
                req.message = msg;
                wxApi.sendReq(req);
            }
        }).show();
    }


    /**
     * Reads userId and url from whichever intent is current. An empty or missing userId loads url
     * at once. Otherwise the SDK login runs first, and url is loaded only in httpSuccess; httpFail
     * dismisses the loading dialog and shows a toast. onNewIntent calls this again after replacing
     * the intent.
     */
    private void login() {
        final String userId = getIntent().getStringExtra("userId");
        final String  url = getIntent().getStringExtra("url");
        if(TextUtils.isEmpty(userId)){
            mBrowser.loadUrl(url);
            return;
        }
        WDCloudMallSDK.getInstance().login(userId, null, mBrowser,null, new WDListener.IHttpStatusListener() {

            @Override
            public void httpStart() {

            }

            @Override
            public void httpSuccess() {
                mBrowser.loadUrl(url);

            }

            @Override
            public void httpFail(String errorMsg) {
                dismissLoadingDialog();
                Toast.makeText(HallActivity.this,"登录失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void httpEnd() {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Logs out only when the intent carried a userId, mirroring login; every logout
            // callback is empty, so its result is ignored.
            String userId = getIntent().getStringExtra("userId");
            if (!TextUtils.isEmpty(userId)) {
                WDCloudMallSDK.getInstance().logout(userId, null, new WDListener.IHttpStatusListener() {
                    @Override
                    public void httpStart() {


                    }

                    @Override
                    public void httpSuccess() {

                    }

                    @Override
                    public void httpFail(String errorMsg) {

                    }

                    @Override
                    public void httpEnd() {

                    }
                });

            }
            // Destroyed after the logout request is started, whatever its outcome.
            mBrowser.destroy();
    }

    /**
     * Does nothing when the browser has no history; the close button is then the way out.
     */
    private void back(){
        if( mBrowser.canGoBack()){
            mBrowser.goBack();
        }

    }


    /**
     * X position of the latest ACTION_DOWN, compared on ACTION_UP.
     */
    float downX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first so child views still get every event; the swipe check is extra and
        // never changes the returned value.
        boolean handled = super.dispatchTouchEvent(ev);

        // Example: down at x=100 and up at x=450 gives 350, which exceeds 300, so back() runs; up
        // at x=350 gives 250, so nothing happens.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
             downX = ev.getX();

        }else if (ev.getAction() == MotionEvent.ACTION_UP){
            // a swipe to the right goes back in the browser
            if(ev.getX() - downX > 300){
                back();
            }
        }


        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards the resume to the SDK singleton.
        WDCloudMallSDK.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets login() read the new userId and url extras.
        setIntent(intent);
        login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the browser's file chooser, so a file picker opened by the page
        // receives the chosen file.
        mBrowser.fileChooser.onActivityResultForBaseFileChooser(requestCode, resultCode, data);
    }

    IWXAPI wxApi;

    private String APP_ID = "YOUR_WECHAT_APP_ID";




    /**
     * Back and search keys are consumed and outside touches are ignored, so only
     * dismissLoadingDialog closes it; the custom layout is set after show().
     */
    public void showLoadingDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int code, KeyEvent event) {
                if (code == KeyEvent.KEYCODE_SEARCH || code == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        alertDialog.show();
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * A no-op when no dialog exists or it is already hidden, so onPageFinished and httpFail can
     * both call it.
     */
    public void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
