// Stand-in for the WeChat app (package com.tencent.mm) under Robolectric: it is installed the way
// the OpenSDK checks it, takes what the SDK sends and answers as WeChat does. A billing stand-in:
// payments are answered unpaid unless a test sets payResult.
package com.pririvik.qiyuxing.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Unlike WeChat, which shows its own screens and then starts the app's entry activity itself,
 * nothing here opens a page or waits for the user: a test calls install before the SDK looks for
 * WeChat, then calls answerPay or answerMiniProgram, which only build and return the reply intent
 * for the test to deliver.
 */
public class WeChatApp extends ContentProvider {

    private static final String PACKAGE = "com.tencent.mm";
    private static final String PAY_ACTIVITY = PACKAGE + ".PayActivity";

    /** The user's answer to a payment: cancelled (-2), so unpaid. */
    public static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** The last mini program launch: app id, user name, path, type, extra data. */
    public static String[] miniProgram;
    /** The last pay request. */
    public static PayReq pay;

    public static void install() throws ReflectiveOperationException {
        payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
        miniProgram = null;
        pay = null;
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ACTIVITY);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".LauncherActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(launcher);
        packages.addIntentFilterForActivity(launcher, filter);
        Robolectric.setupContentProvider(WeChatApp.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** Takes the pay request that the SDK started and answers it to the app's pay entry. */
    public static Intent answerPay() {
        Intent sent;
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!PAY_ACTIVITY.equals(sent.getComponent().getClassName()));
        pay = new PayReq();
        pay.fromBundle(sent.getExtras());
        PayResp resp = new PayResp();
        resp.prepayId = pay.prepayId;
        resp.errCode = payResult;
        return answer(sent.getStringExtra("_mmessage_appPackage"), ".wxapi.WXPayEntryActivity", resp);
    }

    /** Answers the last mini program launch, as WeChat does once the mini program returns. */
    public static Intent answerMiniProgram() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = miniProgram[4];
        return answer(RuntimeEnvironment.getApplication().getPackageName(), ".wxapi.WXEntryActivity", resp);
    }

    private static Intent answer(String appPackage, String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?type=" + resp.getType();
        return new Intent().setClassName(appPackage, appPackage + entry).putExtras(bundle)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", b.a(content, Build.SDK_INT, PACKAGE))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A mini program launch is only recorded here, whereas WeChat opens the mini program;
        // answerMiniProgram later reads index 4 of these arguments, so it needs a launch to have
        // come through this query first.
        if ("/launchWXMiniprogram".equals(uri.getPath())) {
            miniProgram = args;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
