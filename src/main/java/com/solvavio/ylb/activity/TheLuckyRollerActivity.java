/*
 * Runs a paid spin-the-wheel screen. On creation it loads the wheel's prize names and the full
 * prize list over HTTP, writes the names onto twelve rotated labels and fills a list view. Tapping
 * the start image opens a payment confirmation, and the reply to the start request either requests
 * the won prize, offers a top-up screen, or disables the button. startSpin maps a won prize string
 * to an angle inside that prize's slice and turns the start image ten full turns plus that angle.
 * The fields prizeList, prize, targetAngle and start_flage are shared by the response handlers,
 * dialogs and click handler, and calls run in the order startPan request, getPrize, startSpin,
 * then getAllPrize when the spin ends.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.LuckyRollerAdapter;
import com.solvavio.ylb.bean.AllPrizeBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolJson;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.LuckyPanView;
import com.solvavio.ylb.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运转盘的activity
 */
public class TheLuckyRollerActivity extends Activity implements View.OnClickListener{
    private String TAG = "TheLuckyRollerActivity:";
    private ImageView back, search;
    private ImageView img, start;
    private TextView title;
    private LinearLayout guize;
    private LuckyPanView panView;
    private MyListView listView;
    private LuckyRollerAdapter adapter;
    private TextView lookPrize;
    private Intent intent;
    /**
     * These twelve labels show the entries of prizeList: text1 to text5 show entries 7 to 11,
     * text6 to text11 show entries 0 to 5, and text shows entry 6. getPrizeListHandler turns each
     * one to its slice.
     */
    private TextView text, text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11;
    /**
     * Read once in initView from shared preferences and used to build every per-user request URL.
     */
    private long uid;
    private AsyncHttpClient client;
    private Context context = this;
    /**
     * Holds the last prize string returned by getPrizeHandler. The end-of-spin listener and
     * message 1 of myHandler read it to fill the prize dialog. It starts as the empty string.
     */
    private String prize = "";
    /**
     * screenWidth comes from ToolUtil and sizes the square LuckyPanView in myHandler. mScreenWidth
     * is read from the display metrics in initView and sizes the wheel image.
     */
    private int screenWidth, mScreenWidth;
    /**
     * Wheel entries in slice order as sent by the server. It is null until the first prize-list
     * reply, then replaced by a new list on each reply. startSpin and the label setup read indices
     * up to 11, so they expect at least twelve entries.
     */
    private ArrayList<String> prizeList;
    /**
     * Rebuilt from each all-prizes reply and handed to a new LuckyRollerAdapter.
     */
    private List<AllPrizeBean> allList;
    /**
     * True when a tap on the start image may begin a new paid spin. False while a confirmation,
     * request or spin is under way; a tap then goes to the early-stop branch of onClick instead.
     */
    private Boolean start_flage = true;

    /**
     * Runs a two-step sequence on the main thread. Message 0 ends the LuckyPanView spin if it is
     * not already ending and queues message 1 for five seconds later. Message 1 looks the pan view
     * up again, reloads it with prizeList, resizes it, re-enables the start image and shows the
     * prize dialog.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!panView.isShouldEnd()) {
                        panView.luckyEnd();
                    }
                    myHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                case 1:
                    panView = (LuckyPanView) findViewById(R.id.lucky_pan);
                    panView.setString(prizeList);
                    // Width and height both use screenWidth, so the pan view is square, e.g. 720
                    // by 720 px on a 720 px wide screen.
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                    panView.setLayoutParams(rl);
                    start.setClickable(true);
                    DialogUtil.showPrizeDialog(context, prize);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to be called before setContentView, or it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lucky_roller);
        // initView must follow setContentView, because findViewById only finds views in the
        // inflated layout.
        initView();
        // setListener uses the view fields that initView assigns; called earlier, it would throw
        // NullPointerException.
        setListener();
        // Sent whether or not the device is online; only the prize-list request below is guarded
        // by the network check.
        getAllPrize();
        if (ToolUtil.isNetworkConnected(context)) {
            // The progress dialog opened here is closed by getAllPrizeHandler. getPrizeListHandler
            // also closes it when its mark is not 1.
            DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
            client.get(context, Const.getPrizeList(uid), getPrizeListHandler);
            Log.i( TAG + "getPrizeList", Const.getPrizeList(uid));
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    //初始化组件
    private void initView() {
    	// getPrize and getAllPrize each replace this field with a new client, and showSureDialog
    	// sends through whichever client was stored last.
    	client = new AsyncHttpClient();
        uid = SharedPreferencesUtils.getUserId(context);
        screenWidth = ToolUtil.getScreenWidth(context);
        back = (ImageView) findViewById(R.id.btn_back);
        search = (ImageView) findViewById(R.id.image_search);
        search.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.txt_title);
        guize = (LinearLayout) findViewById(R.id.start_guize);
        title.setText("幸运转盘");
        lookPrize = (TextView) findViewById(R.id.txt_right);
        lookPrize.setText("查看奖池");
        listView = (MyListView) findViewById(R.id.lucky_roller_listview);

        text = (TextView) findViewById(R.id.text);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        text7 = (TextView) findViewById(R.id.text7);
        text8 = (TextView) findViewById(R.id.text8);
        text9 = (TextView) findViewById(R.id.text9);
        text10 = (TextView) findViewById(R.id.text10);
        text11 = (TextView) findViewById(R.id.text11);

        img = (ImageView) findViewById(R.id.three);
        start = (ImageView) findViewById(R.id.start_btn);

        // Measures the display directly and makes the wheel image a square 50 px narrower than the
        // screen. For example, 1080 px wide gives 1030 by 1030.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        int width = mScreenWidth - 50;
        System.out.println("width" + mScreenWidth);
        System.out.println("heigth" + outMetrics.heightPixels);
        ViewGroup.LayoutParams para = img.getLayoutParams();
        para.width = width;
        para.height = width;
        img.setLayoutParams(para);
    }

    /**
     * Stop angle in degrees within one turn, shared by startSpin, the early-stop check in onClick
     * and stopSpin. It starts at 0 and keeps the last value chosen.
     */
    private int targetAngle;

    /**
     * Picks a random stop angle inside the slice of the won prize and spins the start image to it.
     * Each branch adds an offset to a random draw. For entry 0, nextInt(17) is 0 to 16, plus 3, so
     * 3 to 19 degrees; entry 2 gives 53 to 76. All twelve comparisons run, so if a string appears
     * twice in prizeList, its last matching index decides the angle.
     */
    private void startSpin(String wonPrize){
        Random random = new Random();
        // If wonPrize is null, empty or matches no entry, targetAngle keeps its previous value,
        // which starts at 0. The wheel then stops where the last spin stopped.
        if (wonPrize != null && !wonPrize.equals("")) {
            // A non-empty wonPrize makes every comparison below call prizeList.get with indices 0
            // to 11, so the list must hold at least twelve entries or get throws
            // IndexOutOfBoundsException.
            if (wonPrize.equals(prizeList.get(0))) {
                targetAngle = random.nextInt(17) + 3;
            }
            if (wonPrize.equals(prizeList.get(1))) {
                targetAngle = random.nextInt(24) + 23;
            }
            if (wonPrize.equals(prizeList.get(2))) {
                targetAngle = random.nextInt(24) + 22 + 31;
            }
            if (wonPrize.equals(prizeList.get(3))) {
                // Entry 3 draws nextInt(9), which is 0 to 8, so it stops at 83 to 91 degrees.
                // Entry 4 below gives 92 to 121.
                targetAngle = random.nextInt(9) + 21 + 62;
            }
            if (wonPrize.equals(prizeList.get(4))) {
                targetAngle = random.nextInt(30) + 20 + 72;
            }
            if (wonPrize.equals(prizeList.get(5))) {
                // Entry 5 stops at 128 to 173 and entry 6 at 180 to 196. The gaps between ranges
                // keep the stop away from slice borders.
                targetAngle = random.nextInt(46) + 128;
            }
            if (wonPrize.equals(prizeList.get(6))) {
                targetAngle = random.nextInt(17) + 33 + 147;
            }
            if (wonPrize.equals(prizeList.get(7))) {
                // Entry 7 stops at 203 to 226, entry 8 at 233 to 256 and entry 9 at 263 to 271.
                targetAngle = random.nextInt(24) + 22 + 181;
            }
            if (wonPrize.equals(prizeList.get(8))) {
                targetAngle = random.nextInt(24) + 22 + 211;
            }
            if (wonPrize.equals(prizeList.get(9))) {
                targetAngle = random.nextInt(9) + 21 + 242;
            }
            if (wonPrize.equals(prizeList.get(10))) {
                // Entry 10 stops at 278 to 316 and entry 11 at 323 to 356, the last slice before a
                // full turn.
                targetAngle = random.nextInt(39) + 278;
            }
            if (wonPrize.equals(prizeList.get(11))) {
                targetAngle = random.nextInt(34) + 323;
            }
        }

        // Rotates about the image centre from 0 to ten full turns plus targetAngle. For example,
        // targetAngle 60 gives 3660 degrees, which rests at 60 because 3600 is a multiple of 360.
        RotateAnimation animation = new RotateAnimation(0, 3600 + targetAngle, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setFillBefore(true);
        // setFillAfter keeps the image at its final angle after the 5000 ms run instead of
        // snapping back to 0.
        animation.setFillAfter(true);
        animation.setDuration(5000);
        // The accelerate-decelerate curve starts slowly, speeds up and slows to a stop, so the
        // wheel visibly settles on the chosen angle.
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        System.out.println("--1");
        start.startAnimation(animation);
        // The listener is set on the main thread right after startAnimation, before the next frame
        // begins the animation, so its callbacks still run.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Only a spin that runs to its end shows the prize dialog, refreshes the prize list
            // and re-arms the button. stopSpin() installs its own empty listener on a new animation,
            // so an interrupted spin does none of this.
            @Override
            public void onAnimationEnd(Animation animation) {
                DialogUtil.showPrizeDialog(context, prize);
                // Requests the all-prizes list again; its handler rebuilds the adapter from the
                // new reply and dismisses the progress dialog.
                getAllPrize();
                start_flage = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * All four clickable views send their taps to this activity's onClick, which tells them apart
     * by view id.
     */
    private void setListener() {
        back.setOnClickListener(this);
        lookPrize.setOnClickListener(this);
        start.setOnClickListener(this);
        guize.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                // start_flage is a one-shot guard. It is cleared here and set back only when a
                // dialog is cancelled, when a spin ends, or when a spin is stopped early.
                if (start_flage) {
                    System.out.println("-----222");
                    start_flage = false;
                    // A null or empty prizeList means the prize-list reply failed or held no
                    // entries. The toast shows, and start_flage stays false, so later taps go to
                    // the early-stop branch.
                    if (prizeList != null && prizeList.size() > 0) {
                        showSureDialog();
                    } else {
                        Toast.makeText(this, "获取奖品信息失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Stops a spin early only when targetAngle lies from 4 to 356. The initial
                    // value 0, and a draw of exactly 3 for entry 0, fall outside that range, so
                    // such taps do nothing.
                    if (targetAngle > 3 && targetAngle != 0 && targetAngle < 357) {
                        System.out.println("-----1111");
                        start_flage = true;
                        // stopSpin jumps the image to the spin's final angle and skips the
                        // end-of-spin dialog.
                        stopSpin();
                    }
                }
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.txt_right:
                // Opens the prize-pool screen. The intent field is reused for every screen this
                // activity starts.
                intent = new Intent(context, LookPrizeActivity.class);
                startActivity(intent);
                break;
            case R.id.start_guize:
                intent = new Intent(context, RuleActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Only calls the superclass; nothing is reloaded when the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    //获取奖品列表的处理
    private AsyncHttpResponseHandler getPrizeListHandler = new AsyncHttpResponseHandler() {

        // Parses a reply of the form mark plus values. Mark 1 means values is an array of prize
        // names; any other mark means values is a message string. prizeList is replaced before
        // parsing, so a reply with an error mark or malformed JSON leaves it empty rather than
        // null, and later taps on start show the failure toast.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.i(TAG + "getPrize-result", new String(bytes));
            prizeList = new ArrayList<String>();
            JSONObject result;
            try {
                result = new JSONObject(new String(bytes));
                int mark = result.getInt("mark");
                if (mark == 1) {
                    JSONArray array = result.getJSONArray("values");
                    if(array!=null&&array.length()>0){
                        for (int j = 0; j < array.length(); j++) {
                            prizeList.add(array.getString(j));
                        }
                    }
                } else {
                    DialogUtil.dismissDialog(context);
                    ToolUtil.showToast(context, result.getString("values"));
                    // Only message 1 of myHandler and the top-up dialog's cancel button make the
                    // start image clickable again.
                    start.setClickable(false);
                }
                // Labels are set only when entries arrived, but the code below reads indices 0 to
                // 11, so it needs at least twelve.
                if (prizeList != null && prizeList.size() > 0) {
                    text1.setText(prizeList.get(7));
                    // A 1 ms rotation with setFillAfter works as a fixed rotation about the
                    // label's centre. Here entry 7 is turned to 275 + 30 = 305 degrees.
                    RotateAnimation animationone1 = new RotateAnimation(0, 275 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone1.setFillAfter(true);
                    animationone1.setDuration(1);
                    text1.startAnimation(animationone1);

                    text2.setText(prizeList.get(8));
                    RotateAnimation animationone2 = new RotateAnimation(0, 305 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone2.setFillAfter(true);
                    animationone2.setDuration(1);
                    text2.startAnimation(animationone2);

                    text3.setText(prizeList.get(9));
                    RotateAnimation animationone3 = new RotateAnimation(0, 327 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone3.setFillAfter(true);
                    animationone3.setDuration(1);
                    text3.startAnimation(animationone3);

                    text4.setText(prizeList.get(10));
                    // Each label angle is a base value plus a common 30-degree offset. For entry
                    // 10 that is -5 + 30 = 25 degrees.
                    RotateAnimation animationone4 = new RotateAnimation(0, -5 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone4.setFillAfter(true);
                    animationone4.setDuration(1);
                    text4.startAnimation(animationone4);

                    text5.setText(prizeList.get(11));
                    RotateAnimation animationone5 = new RotateAnimation(0, 40 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone5.setFillAfter(true);
                    animationone5.setDuration(1);
                    text5.startAnimation(animationone5);

                    text6.setText(prizeList.get(0));
                    RotateAnimation animationone6 = new RotateAnimation(0, 70 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone6.setFillAfter(true);
                    animationone6.setDuration(1);
                    text6.startAnimation(animationone6);

                    text7.setText(prizeList.get(1));
                    RotateAnimation animationone7 = new RotateAnimation(0, 95 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone7.setFillAfter(true);
                    animationone7.setDuration(1);
                    text7.startAnimation(animationone7);

                    text8.setText(prizeList.get(2));
                    RotateAnimation animationone8 = new RotateAnimation(0, 125 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone8.setFillAfter(true);
                    animationone8.setDuration(1);
                    text8.startAnimation(animationone8);

                    text9.setText(prizeList.get(3));
                    RotateAnimation animationone9 = new RotateAnimation(0, 148 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone9.setFillAfter(true);
                    animationone9.setDuration(1);
                    text9.startAnimation(animationone9);

                    text10.setText(prizeList.get(4));
                    RotateAnimation animationone10 = new RotateAnimation(0, 170 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone10.setFillAfter(true);
                    animationone10.setDuration(1);
                    text10.startAnimation(animationone10);

                    text11.setText(prizeList.get(5));
                    RotateAnimation animationone11 = new RotateAnimation(0, 210 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone11.setFillAfter(true);
                    animationone11.setDuration(1);
                    text11.startAnimation(animationone11);

                    // Entry 6 goes on the label named text, turned to 249 + 30 = 279 degrees.
                    text.setText(prizeList.get(6));
                    RotateAnimation animationone = new RotateAnimation(0, 249 + 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationone.setFillAfter(true);
                    animationone.setDuration(1);
                    text.startAnimation(animationone);
                }
            } catch (JSONException e) {
                // JSON errors are only printed. prizeList then keeps whatever entries were added
                // before the error.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            ToolUtil.showToast(context, "获取数据失败");
        }
    };

    //开始抽奖的处理
    private AsyncHttpResponseHandler startPanHandler = new AsyncHttpResponseHandler() {
        // Handles the reply to the paid-start request by mark. Mark 1 goes on to request the won
        // prize, and mark 2 offers the top-up dialog. Mark 4 shows the values message as a long
        // toast centred on screen; any other mark shows it through ToolUtil.showToast. Both of
        // these last branches disable the start image.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.i(TAG + "startPan-result", new String(bytes));
            System.out.println("----" + new String(bytes));
            JSONObject result;
            try {
                result = new JSONObject(new String(bytes));
                int mark = result.getInt("mark");
                if (mark == 4) {
                    DialogUtil.dismissDialog(context);
                    Toast toast = Toast.makeText(TheLuckyRollerActivity.this, result.getString("values"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    start.setClickable(false);
                } else if (mark == 1) {
                    // The progress dialog is not dismissed here; getPrizeHandler dismisses it when
                    // the prize reply arrives.
                    getPrize();
                } else if (mark == 2) {
                    DialogUtil.dismissDialog(context);
                    showVoucherDialog();
                } else {
                    DialogUtil.dismissDialog(context);
                    ToolUtil.showToast(context, result.getString("values"));
                    start.setClickable(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            ToolUtil.showToast(context, "获取数据失败");
        }
    };

    //获取中奖奖品的处理
    private AsyncHttpResponseHandler getPrizeHandler = new AsyncHttpResponseHandler() {
        // Dismisses the progress dialog before parsing, so the dialog closes even if the JSON is
        // malformed. Mark 1 stores the prize string, which the end-of-spin listener shows later,
        // and starts the spin. Any other mark only shows the message and leaves start_flage false.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            JSONObject result;
            Log.i(TAG + "startPan-result", new String(bytes));
            System.out.println("---" + new String(bytes));
            try {
                DialogUtil.dismissDialog(context);
                result = new JSONObject(new String(bytes));
                int mark = result.getInt("mark");
                if (mark == 1) {
                	prize = result.getString("values");
                	startSpin(prize);
                } else {
                    ToolUtil.showToast(context, result.getString("values"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            ToolUtil.showToast(context, "获取数据失败");
        }
    };

    //获取所有奖品的处理
    private AsyncHttpResponseHandler getAllPrizeHandler = new AsyncHttpResponseHandler() {
        // Mark 1 turns the values array into AllPrizeBean objects and binds a new adapter; any
        // other mark shows values as a message.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes){
            Log.i(TAG + "startPan-result", new String(bytes));
            // This reply, or its failure, also dismisses the shared progress dialog. getAllPrize runs
            // in onCreate alongside the prize-list request, so whichever reply comes first closes
            // the dialog.
            DialogUtil.dismissDialog(context);
            JSONObject result;
            // Reset before parsing. After a failed reply allList is empty, while the list view
            // keeps its previous adapter.
            allList = new ArrayList<AllPrizeBean>();
            try {
                result = new JSONObject(new String(bytes));
                int mark = result.getInt("mark");
                if (mark == 1) {
                    allList = ToolJson.JsonToObjectList(result.getJSONArray("values").toString(), AllPrizeBean.class);
                    adapter = new LuckyRollerAdapter(context, allList);
                    listView.setAdapter(adapter);
                } else {
                    ToolUtil.showToast(context, result.getString("values"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Failure also closes the shared progress dialog, so it does not stay open when this
            // request fails.
            DialogUtil.dismissDialog(context);
            ToolUtil.showToast(context, "获取数据失败");
        }
    };

    //发送获取中奖信息请求
    private void getPrize() {
        // Each call replaces client with a new AsyncHttpClient before sending. The URL carries uid
        // through Const.getFindPrize.
        client = new AsyncHttpClient();
        client.get(context, Const.getFindPrize(uid), getPrizeHandler);
        Log.i(TAG + "getPrize", Const.getFindPrize(uid));
    }

    //发送获取所有奖品信息请求
    private void getAllPrize() {
        client = new AsyncHttpClient();
        // Uses a fixed URL with no uid, so every user gets the same prize list.
        client.get(context, Const.GET_ALL_PRIZE, getAllPrizeHandler);
        Log.i(TAG + "getAllPrize", Const.GET_ALL_PRIZE);
    }

    //弹出确认dialog
    private void showSureDialog() {
        // Because setCancelable(false) blocks back presses and outside taps, only the two buttons
        // close the dialog, and each leaves start_flage in a known state.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认支付1元");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ToolUtil.isNetworkConnected(context)) {
                    // The reply goes to startPanHandler. start_flage stays false until a spin ends
                    // or a dialog is cancelled.
                    client.get(context, Const.startPan(uid), startPanHandler);
                    Log.i(TAG + "startpam", Const.startPan(uid));
                } else {
                    // When offline, the start image is disabled and start_flage stays false.
                    start.setClickable(false);
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Restores start_flage so the next tap on start opens this dialog again.
                start_flage = true;
            }
        });
        builder.create().show();

    }

    //弹出余额不足、前往充值的dialog
    private void showVoucherDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Confirming opens the top-up screen and finishes this activity. Cancelling re-enables
        // start and resets start_flage, so the next tap offers the spin again.
        builder.setCancelable(false);
        builder.setMessage("余额不足，需支付1元，是否前往充值页面");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                intent = new Intent(context, MyselfVoucherActivity.class);
                startActivity(intent);
                TheLuckyRollerActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Makes start clickable again in case an earlier error reply had disabled it.
                start.setClickable(true);
                start_flage = true;
            }
        });
        builder.create().show();
    }
    /**
     * Cuts the running spin short. clearAnimation removes the 5000 ms spin, then a 1 ms rotation
     * from 0 to targetAngle with setFillAfter leaves the image at the angle the full spin would
     * reach, since 3600 + targetAngle points the same way. For example, targetAngle 200 shows 200
     * degrees. The new listener does nothing, and onClick has already set start_flage back to
     * true.
     */
    private void stopSpin() {
        start.clearAnimation();
        RotateAnimation animation = new RotateAnimation(0, targetAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(1);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        start.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
