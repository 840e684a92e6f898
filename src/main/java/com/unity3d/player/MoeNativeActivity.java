/*
 * Launch gate that shows a privacy notice before the Unity game starts. onCreate locks landscape
 * and checks a boolean stored in the "PlayerPrefs" shared preferences. If the flag is set, the
 * game starts at once; otherwise a dialog asks the user to agree. Agreeing saves the flag and
 * starts the game, while refusing closes the gate, so the dialog returns on every launch until the
 * user agrees.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

public class MoeNativeActivity extends Activity implements DialogInterface.OnClickListener {

    /**
     * Rendered as HTML in a WebView, so the two anchors appear as tappable links.
     */
    final String privacyContext = "欢迎来到齐驭行3D练车！\n"
            + "齐驭行3D练车App是由示例开发商（以下简称“我们”）开发、管理、运营的专注于驾考培训平台。\n"
            + "根据《常见类型移动互联网应用程序必要个人信息范围规定》，主要业务功能为“在线练习驾驶操作”，必要个人信息为：注册用户移动电话号码。请您在使用我们服务前仔细阅读 <a href=\"https://www.developer.example/service\">《服务协议》</a>及<a href=\"https://www.developer.example/privacy\">《隐私政策》</a>各条款。请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息。\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (GetPrivacyAccept()) {
            EnterUnityActivity();
        } else {
            ShowPrivacyDialog();
        }
    }

    private void ShowPrivacyDialog() {
        WebView webView = new WebView(this);
        webView.loadDataWithBaseURL(null, privacyContext, "text/html", "utf-8", null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so back or a tap outside cannot dismiss it; the user must
        // press one of the two buttons.
        dialog.setCancelable(false);
        dialog.setView(webView);
        dialog.setTitle("欢迎来到齐驭行");
        dialog.setNegativeButton("拒绝", this);
        dialog.setPositiveButton("同意", this);
        dialog.create().show();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                SetPrivacyAccept(true);
                EnterUnityActivity();
                break;
            default:
                break;
        }
    }

    /**
     * MainActivity is the Unity player activity; the gate finishes so back leaves the game.
     */
    private void EnterUnityActivity() {
        Intent intent = new Intent();
        // The target is named by a string, so renaming or moving MainActivity means updating this
        // value.
        intent.setClassName(this, "com.pririvik.qiyuxing.MainActivity");
        startActivity(intent);
        finish();
    }

    private void SetPrivacyAccept(boolean accept) {
        // Uses the same file and key that GetPrivacyAccept reads. apply updates memory at once and
        // writes to disk in the background.
        SharedPreferences prefs = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("PrivacyAcceptedKey", accept);
        edit.apply();
    }
    private  boolean GetPrivacyAccept(){
        SharedPreferences prefs = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data shows the dialog.
        return prefs.getBoolean("PrivacyAcceptedKey", false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }
}
