/*
 * Keeps the SDK's process-wide state in one lazily created instance: the context, language, login
 * flag and user info, token, saved accounts, login, payment and verification callbacks, the
 * floating window, the current page and icon data. The constructor fills the defaults, and logout
 * clears only the login flag and user info. UI fragments take universalFloat as a base size and
 * scale their text and views from it. They run blocking network requests on singleThreadExecutor,
 * so those requests execute one at a time in submission order. dpToPx works only after
 * setUniversalContext has been called.
 */
package com.example.universalsdk.Common;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.universalsdk.Float.FloatWindowLayout;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.init.Mapper.IconMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonStatus {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static CommonStatus instance;
    public Context universalContext;
    public EnumLanguage universalLanguage;

    public Bitmap getHttpBitmap() {
        return httpBitmap;
    }

    public Bitmap httpBitmap;
    public Boolean isFirstApp = false;
    /**
     * CommonSendSms and CommonVerifyId submit their requests here, so an SMS send and an ID
     * submission queue behind one another.
     */
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Starts as an empty list from the constructor, so it is non-null until setAccountsList passes
     * null.
     */
    private ArrayList<StoreUserInfoMapper> accountsList;
    private IconMapper iconMapper;
    private boolean isRemoteLogin;
    private String userToken;
    private UniversalLoginCallback verifyIDCallback;

    public UniversalLoginCallback getVerifyIDCallback() {
        return verifyIDCallback;
    }

    public void setVerifyIDCallback(UniversalLoginCallback verifyIDCallback) {
        this.verifyIDCallback = verifyIDCallback;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public ArrayList<StoreUserInfoMapper> getAccountsList() {
        return accountsList;
    }

    public void setAccountsList(ArrayList<StoreUserInfoMapper> accountsList) {
        this.accountsList = accountsList;
    }

    private UserInfoMapper userInfo = null;
    private Boolean HasLogin;
    /**
     * Base size used by the fragments, which multiply it by fractions for text and layout sizes
     * (e.g. 300 x 0.020 = 6 for titles); defaults to 300.
     */
    public int universalFloat;


    public FloatWindowLayout getFloatView() {
        return floatView;
    }

    public void setFloatView(FloatWindowLayout floatView) {
        this.floatView = floatView;
    }

    private FloatWindowLayout floatView;

    public UniversalPaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    public void setPaymentCallback(UniversalPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    private UniversalPaymentCallback paymentCallback;

    public UniversalLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(UniversalLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    private UniversalLoginCallback loginCallback;

    private CommonStatus(){
        accountsList = new ArrayList<>();
        HasLogin = false;
        universalLanguage = EnumLanguage.HANS;
        this.page = EnumPage.LoginPage;
        universalFloat = 300;
    }

    public UserInfoMapper getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoMapper userInfo) {
        this.userInfo = userInfo;
    }

    public Boolean getHasLogin() {
        return HasLogin;
    }

    public void setHasLogin(Boolean hasLogin) {
        HasLogin = hasLogin;
    }

    public int getUniversalFloat() {
        return universalFloat;
    }

    public enum EnumLanguage{
        HANT,
        HANS
    }

    public enum EnumPage{
        UpdatePage,
        LoginPage,
        RegisterPage,
        UserCenterPage,
        VerifyIdPage,
        PayPage,
        AutoLoginPage,
        InitPage,
    }
    private EnumPage page;

    public EnumPage getPage() {
        return page;
    }

    public void setPage(EnumPage page) {
        this.page = page;
    }

    public IconMapper getIconMapper() {
        return iconMapper;
    }

    public void setIconMapper(IconMapper iconMapper) {
        this.iconMapper = iconMapper;
    }

    public boolean isRemoteLogin() {
        return isRemoteLogin;
    }

    public void setRemoteLogin(boolean remoteLogin) {
        isRemoteLogin = remoteLogin;
    }

    public static CommonStatus getInstance(){
        if(instance == null){
            instance = new CommonStatus();
        }
        return instance;
    }

    public Context getUniversalContext() {
        return universalContext;
    }

    public void setUniversalContext(Context universalContext) {
        this.universalContext = universalContext;
    }

    /**
     * Scales num by the display density and adds 0.5 before intValue truncates, so positive values
     * round half up: 10.0 at density 2.75 gives 28.0 and so 28, and at density 1.5 gives 15.5 and
     * so 15.
     */
    public int dpToPx(Double num){
        Float scale = this.universalContext.getResources().getDisplayMetrics().density;
        BigDecimal bd = new BigDecimal(String.valueOf((num * scale + 0.5)));
        return bd.intValue();
    }

    /**
     * Token, account list, callbacks and page are left as they are.
     */
    public void logout(){
        this.HasLogin = false;
        this.userInfo = null;
    }
}
