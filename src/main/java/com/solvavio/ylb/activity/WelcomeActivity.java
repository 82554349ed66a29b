/*
 * Shows the welcome layout and then decides which screen to open next. If a phone number is
 * stored, onCreate calls MyApplication's login with the stored phone and password and does no
 * routing itself; onLoginSuccess and onError, both public, end by calling skipActivity. With no
 * stored phone, onCreate calls skipActivity directly. skipActivity waits two seconds and then
 * opens the guide on a first run, the home chooser when no HOME_NAME is saved, or MainActivity
 * otherwise.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.UserMsgBean;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
    private Intent intent;
    private String biotopeName;
    private long biotopeId;
    private String phone;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        biotopeName = "";
        biotopeId=0;
        biotopeName = SharedPreferencesUtils.getUserStringParameter(this, "HOME_NAME");
        phone = SharedPreferencesUtils.getUserPhone(this);
        biotopeId=SharedPreferencesUtils.getEstateId(this);
        // TextUtils.isEmpty is true for both null and "", so either one skips the login attempt.
        if(!TextUtils.isEmpty(phone)){
            pwd=SharedPreferencesUtils.getUserPwd(this);
            // In this branch nothing is routed yet; the screen stays up until onLoginSuccess or
            // onError calls skipActivity.
            MyApplication.getInstance().login(phone,pwd,this);
        }else {
            skipActivity();
        }
    }


    private void skipActivity() {
        intent = new Intent();
        // The TimerTask runs on the Timer's own background thread after 2000 ms, not on the UI
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A false "first" flag marks a first launch: the guide opens and the flag is
                // stored as true, so later launches take the else branch.
                if (!SharedPreferencesUtils.getUserBooleanParameter(WelcomeActivity.this,
                        "first")) {
                    intent.setClass(WelcomeActivity.this, GuideActivity.class);
                    SharedPreferencesUtils.saveUserPrameter(WelcomeActivity.this, "first",
                            true);
                    Log.i("-----","------ChooseBiotopeActivity");
                } else {
                    // HOME_NAME is read again inside the task; a null or empty value means no home
                    // has been chosen yet, so the chooser screen opens instead of MainActivity.
                    String biotopeName = SharedPreferencesUtils.getUserStringParameter(WelcomeActivity.this,
                            "HOME_NAME");
                    if (biotopeName == null || biotopeName.equals("")) {
                        intent.setClass(WelcomeActivity.this, ChooseXiaoquActivity.class);
                    } else {
                        intent.setClass(WelcomeActivity.this, MainActivity.class);
                        Log.i("-----","------MainActivity");
                    }
                }
                // Finishing here takes the welcome screen off the back stack, so Back from the
                // next screen does not return to it.
                finish();
                startActivity(intent);
            }
        }, 2000);
    }

    /**
     * Copies each field of the user bean that MyApplication holds into shared preferences under
     * fixed keys, then routes the same way as without a login.
     */
    public void onLoginSuccess(){
        UserMsgBean bean = MyApplication.getInstance().getUserMsgBean();
        SharedPreferencesUtils.saveUserPrameter(this,"USERID_ID",bean.getId());
        SharedPreferencesUtils.saveUserPrameter(this,"USER_ADDRESS",bean.getAddress());//地址
        SharedPreferencesUtils.saveUserPrameter(this,"USERID_PHONE",bean.getPhone());//电话
        SharedPreferencesUtils.saveUserPrameter(this,"USER_NAME",bean.getNickName());//名称
        SharedPreferencesUtils.saveUserPrameter(this,"USER_AGE",bean.getAge());//年龄
        SharedPreferencesUtils.saveUserPrameter(this,"USER_SEX",bean.getSex());//性别
        SharedPreferencesUtils.saveUserPrameter(this,"USER_PWD",bean.getPwd());//密码
        SharedPreferencesUtils.saveUserPrameter(this,"USER_REOFESSIONID",bean.getProfessionId());//职业
        SharedPreferencesUtils.saveUserPrameter(this,"USER_SIGNATURE",bean.getSignature());//签名
        SharedPreferencesUtils.saveUserPrameter(this,"USER_STATE",bean.getState());//状态
        SharedPreferencesUtils.saveUserPrameter(this,"USER_IMG",bean.getImage());//头像
        skipActivity();
    }

    /**
     * A failed login still routes onward, using whatever HOME_NAME and "first" flag were already
     * stored.
     */
    public void onError(){
        skipActivity();
    }
}
