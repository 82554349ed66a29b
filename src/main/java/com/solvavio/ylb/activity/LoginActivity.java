/*
 * Lets a user sign in with a phone number and password. On success it stores the returned profile
 * in shared preferences and opens a screen chosen by the launching intent's "skip" extra. onClick
 * checks the input, hashes the password with MD5 and builds a form body. It then calls login,
 * which only builds the Volley request, and adds that request to the queue created in onCreate.
 * The response listener maps the server's "mark" code to success, wrong password or unregistered
 * phone. The intent field ends up holding the launching intent, and every navigation here reuses
 * it, so its extras travel on to the next screen.
 */
package com.solvavio.ylb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.FormJsonObjectRequest;
import com.solvavio.ylb.util.MD5;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userphoneEt, pwdEt;
    private Button loginBtn;
    private LinearLayout back;
    private TextView create_user, forgetpwd;
    /**
     * Starts as a fresh Intent, but initView replaces it with getIntent(), so later setClass calls
     * retarget the launching intent and keep all of its extras.
     */
    private Intent intent = null;
    private Context context=this;
    /**
     * True when the launcher wants back navigation to reopen MainActivity as a fresh task;
     * getBooleanExtra makes it false when the extra is absent.
     */
    private Boolean flag;
    /**
     * Names the screen to open after a successful login: order, dry, exp or clean. A null or empty
     * value means MainActivity.
     */
    private String skip;

    private static String TAG = "LoginActivity";
    private JsonObjectRequest request;
    private RequestQueue requestQueue;
    private List<NameValuePair> params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // One queue belongs to this activity, and onStop cancels on it the requests tagged with
        // this activity.
        requestQueue = Volley.newRequestQueue(this);

        initView();
    }

    protected void initView() {
        userphoneEt = (EditText) findViewById(R.id.et_login_phone);
        userphoneEt.requestFocus();
        pwdEt = (EditText) findViewById(R.id.et_login_pwd);
        loginBtn = (Button) findViewById(R.id.btn_login);
        create_user = (TextView) findViewById(R.id.tv_login_create);
        back = (LinearLayout) findViewById(R.id.ll_login_back);
        forgetpwd = (TextView) findViewById(R.id.tv_login_forgetpwd);
        intent = new Intent();
        flag = getIntent().getBooleanExtra("flag", false);
        skip = getIntent().getStringExtra("skip");
        loginBtn.setOnClickListener(this);
        create_user.setOnClickListener(this);
        back.setOnClickListener(this);
        forgetpwd.setOnClickListener(this);
        // From here on the field holds the launching intent itself. That is how a prefilled phone
        // and password are read just below, and how flag and skip are carried onward.
        intent = this.getIntent();
        // Only the pwd extra is tested. The phone extra is read under the same condition, and if
        // it is missing, setText(null) leaves the phone field empty.
        if (intent.hasExtra("pwd")) {
            pwdEt.setText(intent.getStringExtra("pwd"));
            userphoneEt.setText(intent.getStringExtra("phone"));
        }

    }

    @Override
    protected void result(String jsonstr) {

    }

    /**
     * Builds the login request and stores it in the request field without sending it, so the
     * caller must add it to requestQueue afterwards. body is the form-encoded phone and hashed
     * password built in onClick.
     */
    private void login( String body){

        // 手机号和密码作为表单正文发送，不进地址
        request = new FormJsonObjectRequest(Const.LOGIN, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonobj) {
                        try {
                            // The reply is parsed again from its text. mark 1 means success, 2 a
                            // wrong password and 3 an unregistered phone; any other value is
                            // ignored without a message.
                            JSONObject object=new JSONObject(jsonobj.toString());
                            Log.e("devlog",object.getInt("mark")+"");
                            switch (object.getInt("mark")) {
                                case 1:
                                    // The user object arrives as a string under values and is
                                    // parsed again. Each getXxx call throws on a missing or
                                    // mistyped field and jumps to the catch. Preferences saved
                                    // before that field stay written, and no navigation happens.
                                    JSONObject user=new JSONObject(object.getString("values"));
                                    SharedPreferencesUtils.saveUserPrameter(context, "USERID_ID",user.getLong("id") );
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_ADDRESS",user.getString("address") );
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_PWD", user.getString("pwd"));
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_NAME",user.getString("nickName") );
                                    SharedPreferencesUtils.saveUserPrameter(context, "USER_AGE",user.getInt("age") );
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_SEX",user.getInt("sex") );
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_REOFESSIONID",user.getInt("professionId") );
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_SIGNATURE",user.getString("signature") );
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_STATE",user.getInt("state") );
                                    SharedPreferencesUtils.saveUserPrameter(context,"USER_IMG",user.getString("image") );
                                    // The phone is stored from the input field, not from the
                                    // server reply.
                                    SharedPreferencesUtils.saveUserPrameter(context,"USERID_PHONE",userphoneEt.getText().toString().trim() );

                                    // Target selection: a non-empty skip picks one of four
                                    // screens, and order also passes flag=true; otherwise
                                    // MainActivity opens.
                                    if (skip != null && !skip.equals("")) {
                                        if (skip.equals("order")) {
                                            intent.setClass(LoginActivity.this, OrderAcivity.class);
                                            intent.putExtra("flag",true);
                                        } else if (skip.equals("dry")) {
                                            intent.setClass(LoginActivity.this, DrycleanActivity.class);
                                        } else if (skip.equals("exp")) {
                                            intent.setClass(LoginActivity.this, ExpressNewActivity.class);
                                        }else if (skip.equals("clean")) {
                                            intent.setClass(LoginActivity.this,
                                                    CleanActivity.class);
                                        }
                                    } else {
                                        intent.setClass(LoginActivity.this, MainActivity.class);
                                    }
                                    startActivity(intent);
                                    // Finishing removes the login screen from the back stack, so
                                    // pressing back on the target does not return here.
                                    finish();
                                    Toast.makeText(LoginActivity.this, " 登录成功",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(LoginActivity.this, "密码错误",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 3:
                                    Toast.makeText(LoginActivity.this, "该手机号码未注册",
                                            Toast.LENGTH_LONG).show();
                                    break;

                                default:
                                    break;

                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, such as a timeout or a non-2xx status, ends here with
                        // the same generic network message.
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. With flag set, MainActivity is then
        // started with NEW_TASK|CLEAR_TASK, so it becomes the only activity in a new task.
        super.onBackPressed();
        if (flag) {
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in this order: empty phone, empty password, no network, then an empty
                // hash, and only the first failing check shows a message. Both fields are trimmed,
                // so input made only of whitespace counts as empty.
                if (userphoneEt.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请您输入正确的手机号码", Toast.LENGTH_LONG)
                            .show();
                } else if (pwdEt.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
                } else if (ToolUtil.isNetworkConnected(this)) {
                    if (new MD5(
                            pwdEt.getText().toString().trim()).getMd5_32() == null
                            || new MD5(
                            pwdEt.getText().toString().trim()).getMd5_32()
                            .equals("")) {
                        Toast.makeText(this, "密码为空", Toast.LENGTH_LONG).show();
                    } else {
                        // The phone is URI-encoded but the hash is appended as it is. For example,
                        // phone "138 0000" becomes phone=138%200000, followed by &pwd= and the
                        // hash.
                        String body="phone="+ Uri.encode(userphoneEt.getText().toString().trim())+"&pwd="+new MD5(
                                pwdEt.getText().toString().trim()).getMd5_32();

                        // login only builds the request, so it must run before add; otherwise an
                        // earlier request would be queued again.
                        login(body);
                        requestQueue.add(request);
                    }
                } else
                    Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_login_create:
                // Reuses the launching intent, so its extras such as skip and flag also reach the
                // registration screen.
                intent.setClass(this, RegiestActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login_back:
                // Same as onBackPressed without the call to super: with flag set, MainActivity
                // replaces the whole task.
                if (flag) {
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_login_forgetpwd:
                intent.setClass(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        // Volley's cancelAll(Object) cancels only the requests whose tag equals this activity, and
        // a cancelled request delivers no callback.
        requestQueue.cancelAll(this);
    }
}
