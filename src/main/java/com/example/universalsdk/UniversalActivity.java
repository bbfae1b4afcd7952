/*
 * Hosts every SDK screen as a fragment inside one container in a single activity. On first
 * creation it picks the starting fragment from the page stored in the CommonStatus singleton. The
 * navigation methods are called from the fragments; each hides or removes the current fragment and
 * adds the next one in one transaction, and fields keep pointing at fragments that a later step
 * must show or remove. On recreation the fragment manager restores the fragments itself, and the
 * fields are pointed at them instead of adding new ones. The activity also overlays an
 * age-appropriateness badge, hides the keyboard on taps outside the focused field, and asks before
 * exiting on back.
 */
package com.example.universalsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonVerifyId;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Pay.View.Payment;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.View.BaseForgetPassView;
import com.example.universalsdk.User.Login.View.AutoLoginView;
import com.example.universalsdk.User.Login.View.BaseLoginView;
import com.example.universalsdk.User.Login.View.RemoteLoginView;
import com.example.universalsdk.User.Register.View.AgreementFullView;
import com.example.universalsdk.User.Register.View.BaseRegisterView;
import com.example.universalsdk.UserCenter.View.BaseUserCenter;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.init.JuheInit.Controller.JuheInitController;
import com.example.universalsdk.init.JuheInit.Mapper.JuHeAgeAppropriateMapper;
import com.example.universalsdk.init.JuheInit.View.JuHeAgeView;
import com.example.universalsdk.init.View.UpdateView;
import com.umeng.analytics.game.UMGameAgent;

public class UniversalActivity extends FragmentActivity {
    /**
     * The login fragment is only hidden, not removed, when the register or forgot-password screen
     * opens, so the same instance keeps its state and can be shown again.
     */
    private BaseLoginView baseLoginView; //登录页
    private BaseRegisterView baseRegisterView; //获取注册页
    private AgreementFullView agreementFullView; //查看协议全文View
    private BaseForgetPassView baseForgetPassView; //忘记密码页
    /**
     * Static and set from outside; CancelUpdate invokes it with two empty strings after requesting
     * the close.
     */
    public static CommonCallback cancelUpdateCallback;
    private AutoLoginView autoLoginView;

    /**
     *
     * 取消更新，关闭页面
     */
    public void CancelUpdate(){
        finish();
        // The transition override must come after finish() to apply the fade animations to this
        // closing; like every layout, view and container id in this class, the animation ids are
        // resolved by name through MResource.
        overridePendingTransition(MResource.getIdByName(this, "anim", "fade_in"), MResource.getIdByName(this, "anim", "fade_out"));
        cancelUpdateCallback.callback("", "");
    }

    /**
     *
     *
     *
     * 登录页面跳转注册页面
     */
    public void loginViewToRegisterView(){
        // Records the new page in the shared status so other code reading CommonStatus sees
        // RegisterPage.
        CommonStatus.getInstance().setPage(CommonStatus.EnumPage.RegisterPage);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(baseLoginView);
        // An existing register fragment is reused; registerViewToLoginView nulls the field after
        // removing it, so each later trip from login builds a fresh one.
        if (baseRegisterView == null){
            baseRegisterView = new BaseRegisterView();
        }
        // Added rather than replaced, so the hidden login fragment stays in the container
        // underneath.
        ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), baseRegisterView);
        ft.commit();
    }

    /**
     *
     *
     *
     * 注册页面跳转登录页面
     */
    public void registerViewToLoginView(){
        CommonStatus.getInstance().setPage(CommonStatus.EnumPage.LoginPage);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removed and then nulled so the field never refers to a detached fragment; showing the
        // login fragment relies on loginViewToRegisterView having only hidden it.
        ft.remove(baseRegisterView);
        baseRegisterView = null;
        ft.show(baseLoginView);
        ft.commit();
    }

    /**
     *
     * @param url 协议URL
     * @param title 协议标题
     * 注册页面跳转游戏协议页面
     */
    public void registerViewToAgreement(String url, String title){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The register fragment is hidden, not removed, so agreementFullViewToRegisterView can
        // show the same instance again.
        ft.hide(baseRegisterView);
        // A new agreement fragment is built on every call and reads its url and title from its
        // arguments.
        agreementFullView = new AgreementFullView();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        agreementFullView.setArguments(bundle);
        ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), agreementFullView);
        ft.commit();
    }

    /**
     *
     *
     *
     * 游戏协议页面跳转注册页面
     */
    public void agreementFullViewToRegisterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(agreementFullView);
        agreementFullView = null;
        ft.show(baseRegisterView);
        ft.commit();
    }

    /**
     *
     *
     *
     * 登录页面跳转忘记密码页面
     */
    public void loginViewToForgetPassView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(baseLoginView);
        // Always a new instance; forgetPassViewToLoginView removes it and nulls the field.
        baseForgetPassView = new BaseForgetPassView();
        ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), baseForgetPassView);
        ft.commit();
    }

    /**
     *
     *
     *
     * 忘记密码页面跳转登录页面
     */
    public void forgetPassViewToLoginView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(baseForgetPassView);
        baseForgetPassView = null;
        ft.show(baseLoginView);
        ft.commit();
    }

    /**
     *
     *
     *
     * @param user_id       用户Id
     * @param token         用户token
     * @param account       用户账号
     * @param phone         用户手机号
     *                      登录页面跳转异地登录页面
     */
    public void baseLoginViewToRemoteLogin(String user_id, String token, String account, String phone){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The login fragment is removed rather than hidden, so it is not kept beneath the
        // remote-login screen; the remote-login fragment has no field and gets the four values
        // only through its arguments.
        ft.remove(baseLoginView);
        RemoteLoginView remoteLoginView = new RemoteLoginView();
        Bundle b = new Bundle();
        b.putString("user_id", user_id);
        b.putString("token", token);
        b.putString("account", account);
        b.putString("phone", phone);
        remoteLoginView.setArguments(b);
        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), remoteLoginView);
        ft.commit();
    }

    /**
     * 自动登录界面跳转至主登录界面
     */
    public void autoLoginToBaseLogin(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The auto-login fragment is removed and a fresh login fragment is stored in the field, so
        // the later navigation methods have a login fragment to hide and show.
        ft.remove(autoLoginView);
        autoLoginView = null;
        baseLoginView = new BaseLoginView();
        ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), baseLoginView);
        ft.commit();
    }

    /**
     * 自动登录界面跳转至异地登录页面
     */
    public void autoLoginViewToRemoteLogin(String user_id, String token, String account, String phone){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Same switch as baseLoginViewToRemoteLogin, starting from the auto-login fragment
        // instead.
        ft.remove(autoLoginView);
        RemoteLoginView remoteLoginView = new RemoteLoginView();
        Bundle b = new Bundle();
        b.putString("user_id", user_id);
        b.putString("token", token);
        b.putString("account", account);
        b.putString("phone", phone);
        remoteLoginView.setArguments(b);
        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), remoteLoginView);
        ft.commit();
    }

    /**
     * 显示防沉迷提示
     */
    public void showAgeAppropriateView(){
        // The init request and the bitmap download run on the shared single-thread executor; only
        // the view work is posted back with runOnUiThread, because views may only be touched on
        // the main thread. When success is false nothing is shown.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JuHeAgeAppropriateMapper juHeAgeAppropriateMapper = new JuheInitController().startJuHeInit(UniversalActivity.this);
                if (juHeAgeAppropriateMapper.success){
                    Bitmap bitmap = new LoadUrlBitMap().getHttpBitmap(juHeAgeAppropriateMapper.icon);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = findViewById(MResource.getIdByName(UniversalActivity.this, "id", "age_appropriate_tips"));
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            //根据屏幕设置偏移量
                            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            assert windowManager != null;
                            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                            // pos_x and pos_y are multiplied by the screen size, so they act as
                            // fractions of it. Example: heightPixels 1920, pos_y 0.1, layout
                            // height 100 gives 192 + 100/5 = 212; widthPixels 1080, pos_x 0.5,
                            // layout width 90 gives 540 + 90/3 = 570. The divisions are integer
                            // divisions.
                            relativeParams.topMargin = (int) (displayMetrics.heightPixels * juHeAgeAppropriateMapper.pos_y + (imageView.getLayoutParams().height / 5) );
                            relativeParams.leftMargin = (int) (displayMetrics.widthPixels * juHeAgeAppropriateMapper.pos_x + (imageView.getLayoutParams().width / 3));
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentManager fm = getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    JuHeAgeView juHeAgeView = new JuHeAgeView();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", juHeAgeAppropriateMapper.content_url);
                                    juHeAgeView.setArguments(bundle);
                                    // Added to a different container than the page fragments, so
                                    // the age view sits over the current page without hiding it;
                                    // every click adds another instance.
                                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDBaseRelativeLayout"), juHeAgeView);
                                    ft.commit();
                                }
                            });
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     *
     * 隐藏防沉迷提示
     */
    public void hideAgeAppropriateView(){
        // Changes only visibility, on the caller's thread, so it must be called from the main
        // thread.
        ImageView imageView = findViewById(MResource.getIdByName(UniversalActivity.this, "id", "age_appropriate_tips"));
        imageView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UMGameAgent is initialised before the layout is set; onResume and onPause forward those
        // lifecycle events to it before calling super.
        UMGameAgent.init(this);
        setContentView(MResource.getIdByName(this, "layout", "activity_universal"));
        // The saved state tells setPage whether this is a first creation or a recreation.
        setPage(savedInstanceState);
    }

    @Override
    protected void onResume() {
        UMGameAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMGameAgent.onPause(this);
        super.onPause();
    }

    /**
     * 根据当前页面状态加载对应的Fragment
     */
    private void setPage(Bundle savedInstanceState){
        //若变量为空，则创建一个并显示
        if (savedInstanceState == null) {
            System.out.println("加载activity");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The page is written into CommonStatus by the caller before startActivity. A page not
            // listed here adds nothing, and the commit below then runs an empty transaction.
            switch (CommonStatus.getInstance().getPage()){
                case LoginPage:
                    if (baseLoginView == null){
                        baseLoginView = new BaseLoginView();
                    }
                    ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), baseLoginView);
                    break;
                case UpdatePage:
                    UpdateView view = new UpdateView();
                    Bundle bun = new Bundle();
                    // The extras come from the starting intent; a missing extra is stored as null.
                    bun.putString("isForce", getIntent().getStringExtra("isForce"));
                    bun.putString("url", getIntent().getStringExtra("url"));
                    bun.putString("title", getIntent().getStringExtra("title"));
                    bun.putString("content", getIntent().getStringExtra("content"));
                    view.setArguments(bun);
                    ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), view);
                    break;
                case UserCenterPage:
                    // The float view is hidden for the user-centre and payment pages when one
                    // exists.
                    if (CommonStatus.getInstance().getFloatView() != null) {
                        CommonStatus.getInstance().getFloatView().setVisibility(View.GONE);
                    }
                    ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), new BaseUserCenter());
                    break;
                case VerifyIdPage:
                    CommonVerifyId commonVerifyId = new CommonVerifyId();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", CommonStatus.getInstance().getUserInfo().getId());
                    commonVerifyId.setArguments(bundle);
                    // Shown as a dialog. On success the activity finishes and the stored verify
                    // callback receives the account, token and id held in CommonStatus.
                    commonVerifyId.setDialog(true);
                    commonVerifyId.setSuccessCallback(new CommonCallback() {
                        @Override
                        public void callback(String code, String msg) {
                            finish();
                            CommonStatus.getInstance().getVerifyIDCallback().LoginSuccess(CommonStatus.getInstance().getUserInfo().getAccount(), CommonStatus.getInstance().getUserToken(), CommonStatus.getInstance().getUserInfo().getId());
                        }
                    });
                    ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), commonVerifyId);
                    break;
                case PayPage:
                    if (CommonStatus.getInstance().getFloatView() != null) {
                        CommonStatus.getInstance().getFloatView().setVisibility(View.GONE);
                    }
                    Payment payment = new Payment();
                    Bundle bundle1 = new Bundle();
                    // These four extras are the ones put on the intent by universalSDKPay.
                    bundle1.putString("pay_order_id", getIntent().getStringExtra("pay_order_id"));
                    bundle1.putString("core_order_id", getIntent().getStringExtra("core_order_id"));
                    bundle1.putString("price", getIntent().getStringExtra("price"));
                    bundle1.putString("item", getIntent().getStringExtra("item"));
                    payment.setArguments(bundle1);
                    ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), payment);
                    break;
                case AutoLoginPage:
                    // Stored so autoLoginToBaseLogin and autoLoginViewToRemoteLogin can remove it
                    // later.
                    autoLoginView = new AutoLoginView();
                    Bundle b = new Bundle();
                    b.putString("account", getIntent().getStringExtra("account"));
                    b.putString("pass", getIntent().getStringExtra("pass"));
                    autoLoginView.setArguments(b);
                    ft.add(MResource.getIdByName(this, "id", "universalSDKLayout"), autoLoginView);
                    break;
            }
            ft.commit();
        } else {
            //重建时Fragment由系统恢复，字段重新指向它们
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Only these five types get their fields re-pointed; the other fragment types have
                // no field. If two fragments of one type are restored, the last one in the list
                // wins.
                if (fragment instanceof BaseLoginView) baseLoginView = (BaseLoginView) fragment;
                if (fragment instanceof BaseRegisterView) baseRegisterView = (BaseRegisterView) fragment;
                if (fragment instanceof AgreementFullView) agreementFullView = (AgreementFullView) fragment;
                if (fragment instanceof BaseForgetPassView) baseForgetPassView = (BaseForgetPassView) fragment;
                if (fragment instanceof AutoLoginView) autoLoginView = (AutoLoginView) fragment;
            }
        }
    }


    /**
     * 收起键盘操作
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            // getCurrentFocus can return null; isShouldHideInput then returns false because the
            // instanceof test fails, so hideInputMethod never receives null.
            if (isShouldHideInput(v, ev)) { //判断用户点击的是否是输入框以外的区域
                hideInputMethod(this.getApplicationContext(), v);
            }
        }
        return super.dispatchTouchEvent(ev);    //必不可少，否则所有的组件都不会有TouchEvent了
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            //若点击的位置在输入框内
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // When no text field has focus, the keyboard is never hidden.
        return false;
    }


    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private  void hideInputMethod(Context context, View v){
        // Focus is cleared first so the field stops holding input; the keyboard is then hidden
        // through that view's window token with no flags.
        v.clearFocus(); //解除焦点
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never pops fragments or closes the activity; it only
        // opens the confirmation dialog, and confirming ends the whole process with
        // System.exit(0).
        runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                NoticeDialog.getInstance().showExitDialog(UniversalActivity.this, "确定退出应用吗？", new CommonCallback() {
                    @Override
                    public void callback(String code, String msg) {
                        System.exit(0);
                    }
                });
            }
        });
    }
}
