/*
 * Keeps small per-install flags in one private SharedPreferences file and passes account storage
 * on to UserInfoManager. The singleton takes its Context from CommonStatus on the first
 * getInstance call, so that context must already be set. The flags are a per-user first-pay key,
 * an "AppFirst" key and a JSON object stored under "userFirst". That object maps user names to
 * "11" for users recorded by SaveRemoteLogin.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class SaveInfoUtils {
    private static SaveInfoUtils instance;
    private final SharedPreferences settings;

    public static SaveInfoUtils getInstance() {
        if (instance == null) {
            instance = new SaveInfoUtils(CommonStatus.getInstance().universalContext);
        }
        return instance;
    }
    public Boolean isUserFirstPay(String userName){
        // Uses the key userName + "+pay". The first call for a name writes "11" and returns true;
        // every later call returns false, so asking also uses up the flag.
        String isFirst = settings.getString(userName+"+pay",null);
        if(isFirst == null){
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(userName+"+pay","11");
            editor.apply();
            return true;
        }else{
            return false;
        }
    }
    public Boolean passIsRight(String account, String password){
        // A null cursor means no stored account, which counts as a wrong password.
        Cursor cursor = UserInfoManager.getInstance().searchNormalUserInfoByUserName(account);
        if (cursor == null) {
            return false;
        }
        // Reads the stored "password" column and compares it with plain string equality.
        String resPass = cursor.getString(cursor.getColumnIndex("password"));
        cursor.close();
        if (resPass.equals(password)) {
            return true;
        } else {
            return false;
        }
    }
    public Boolean isFirstOpenApp(){
        String appFirst = settings.getString("AppFirst",null);
        System.out.println("是否第一次打开app");
        System.out.println(appFirst);
        // Returns true only when the key is missing (and then writes "false") or when it holds
        // something other than "false".
        if(appFirst == null){
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AppFirst","false");
            editor.apply();
            return true;
        }else {
            if(appFirst.equals("false")){
                // Rewrites the same "false" value, so the stored state does not change on this
                // branch.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("AppFirst", "false");
                editor.apply();
                return false;
            }else {
                return true;
            }
        }
    }

    public Boolean isRemoteLogin(String userName){
        try {
            String userInfo = settings.getString("userFirst",null);
            System.out.println(userInfo);
            JSONObject userFirstJSON;
            if(userInfo == null){
                userFirstJSON = new JSONObject();
            }else {
                userFirstJSON = new JSONObject(userInfo);
                System.out.println(userFirstJSON);
            }
            // Returns false only for a name saved by SaveRemoteLogin with "11". A missing name
            // makes JSONObject.get throw, and that throw, like a parse error, lands in the catch
            // and yields true.
            return !(userFirstJSON.get(userName).equals("11"));
        }catch (Exception e){
           return true;
        }
    }
    @SuppressLint("CommitPrefEdits")
    public void SaveRemoteLogin(String userName){
        try {
            String userInfo = settings.getString("userFirst",null);
            System.out.println(userInfo);
            JSONObject userFirstJSON ;
            if(userInfo == null){
                System.out.println(1);
                userFirstJSON = new JSONObject();
            }else {
                System.out.println(2);
                userFirstJSON = new JSONObject(userInfo);
            }
            userFirstJSON.put(userName,"11");
            System.out.println(userFirstJSON.toString());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userFirst",userFirstJSON.toString());
            editor.apply();
        }catch (Exception e){
            System.out.println(e.getMessage());
        }

    }
    public void SaveAccountInfo(String account, String pass) {
        // The four extra fields are stored as empty strings.
        UserInfoManager.getInstance().addNormalUserInfo(account,pass,"","","","");
    }

    public void removeUserInfo(String account){
        UserInfoManager.getInstance().deleteUserInfo(account);
    }
    public ArrayList<StoreUserInfoMapper> getUserInfo(){
        ArrayList<StoreUserInfoMapper> list = UserInfoManager.getInstance().getAllUserInfo();
        if (list != null) {
            // Sorts the list in place with StoreUserInfoMapper.compareTo; a null list is returned
            // unchanged.
            Collections.sort(list, new Comparator<StoreUserInfoMapper>() {

                @Override
                public int compare(StoreUserInfoMapper storeUserInfoMapper, StoreUserInfoMapper another) {
                    return storeUserInfoMapper.compareTo(another);
                }
            });
        }
        return list;
    }
    public SaveInfoUtils(Context context) {
        // The constructor is public, so instances other than the singleton can exist; they all
        // share this same preferences file.
        settings = context.getSharedPreferences("com.universalSDK.userInfo", Context.MODE_PRIVATE);
    }
}
