/*
 * Robolectric tests of MainActivity's WeChat calls and of the two wxapi entry activities, with
 * WeChatApp installed in the emulated package manager. Each test starts from setUp, where the stub
 * is installed, MainActivity is built and registerWX runs. The tests read what left the app from
 * the last broadcast and from the requests the stub recorded. They check what reached the game
 * through log lines under the tag "UnityPlayer". The pay helper chains MainActivity's payment
 * request to the stub's answer Intent, which the payment test then hands to WXPayEntryActivity.
 */
package com.pririvik.qiyuxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pririvik.qiyuxing.stubs.WeChatApp;
import com.pririvik.qiyuxing.wxapi.WXEntryActivity;
import com.pririvik.qiyuxing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // install clears the stub's static records left by earlier tests, so it must run before
        // the activity is built and registers with the SDK.
        WeChatApp.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.registerWX();
    }

    private static String lastRegistered() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Registration is sent as a broadcast whose _mmessage_content extra holds the register
        // URI, so the newest broadcast shows the most recent registration.
        return sent.get(sent.size() - 1).getStringExtra("_mmessage_content");
    }

    private Intent pay(String prepayId) {
        // Only the prepay id varies between calls. answerPay then finds the started pay activity,
        // records its request and returns the response Intent aimed at the app's pay entry.
        main.WechatpayReq("wxpay01", "1900000109", prepayId, "nonce5K8264", "1490840662", "C380BEC2BFD727A4");
        return WeChatApp.answerPay();
    }

    @Test
    public void registerWXCreatesTheHandleOnceAndRegistersTheAppId() {
        IWXAPI first = main.wxapi;
        // A second registerWX must reuse the existing handle rather than build a new one.
        main.registerWX();
        assertSame(first, main.wxapi);
        assertEquals("weixin://registerapp?appid=" + MainActivity.APPID, lastRegistered());
    }

    @Test
    public void navigateToMiniProgramOpensTheReleaseInWeChatUnlessTheUserNameIsEmpty() {
        main.NavigateToMiniProgram("pages/index", "");
        // With an empty user name nothing reaches the stub's provider, so the record install
        // cleared stays null.
        assertNull(WeChatApp.miniProgram);
        main.NavigateToMiniProgram("pages/lesson?id=3", "gh_d43f693ca31f");
        // The order is that of the query arguments the stub records: app id, user name, path, type
        // "0" and empty extra data.
        assertArrayEquals(new String[] {MainActivity.APPID, "gh_d43f693ca31f", "pages/lesson?id=3", "0", ""},
                WeChatApp.miniProgram);
    }

    @Test
    public void wechatpayReqSendsThePaymentUnderItsOwnAppId() {
        pay("prepay-0001");
        // The payment registers wxpay01 after setUp registered MainActivity.APPID, so it uses its
        // own app id.
        assertEquals("weixin://registerapp?appid=wxpay01", lastRegistered());
        assertEquals("wxpay01", WeChatApp.pay.appId);
        assertEquals("1900000109", WeChatApp.pay.partnerId);
        assertEquals("prepay-0001", WeChatApp.pay.prepayId);
        assertEquals("C380BEC2BFD727A4", WeChatApp.pay.sign);
        assertEquals("Sign=WXPay", WeChatApp.pay.packageValue);
    }

    @Test
    public void payEntryPassesEachResultToTheGameAndCloses() {
        // Building the entry with the answer runs its handling in onCreate, and the entry then
        // closes itself.
        ActivityController<WXPayEntryActivity> entry =
                Robolectric.buildActivity(WXPayEntryActivity.class, pay("prepay-1")).setup();
        assertTrue(entry.get().isFinishing());
        // The first answer carried the default cancel code -2, and this one carries ERR_OK, which
        // is 0.
        WeChatApp.payResult = BaseResp.ErrCode.ERR_OK;
        // The second answer reaches the same, already finishing instance through onNewIntent.
        entry.newIntent(pay("prepay-2"));
        List<ShadowLog.LogItem> game = ShadowLog.getLogsForTag("UnityPlayer");
        assertEquals(2, game.size());
        // One game message per answer, in arrival order: -2 from the first payment, then 0.
        assertEquals("Socket.WePayProgramCallBack(-2)", game.get(0).msg);
        assertEquals("Socket.WePayProgramCallBack(0)", game.get(1).msg);
    }

    @Test
    public void entryClosesOnAnIntentWithoutMessageAndHandlesTheMiniProgramAnswer() {
        // An intent without SDK message extras still ends with the entry finishing.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        main.NavigateToMiniProgram("pages/index", "gh_d43f693ca31f");
        // answerMiniProgram reads the recorded launch, so the navigation above must come first.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answerMiniProgram()).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("handleIntent, cmd = 19")));
    }
}
