/*
 * Keeps the logged-in user's name, password, auth token and user ID in memory and mirrors them in
 * the private "userinfo" shared preferences. loadUserInfo fills the fields from storage, the
 * setters and saveUserInfo update a field and write it through, and saveLogout clears the session.
 * Writes use commit, so they finish synchronously on the calling thread.
 */
package com.fenmenix.sveafordon.struct;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenmenix.sveafordon.app.SweTruckApplication;

/**
 * access user Info and SWAuthentication related details   after login
 */
public class UserAuthInfoStruct {
    /**
     * contains password
     */
    public String strPassword = "";
    public String strUsername = "";
    public String strAuthToken = "";

    public String strUserId = "";

    /**
     * Writes under the key "token", which loadUserInfo later reads back into strAuthToken.
     */
    private void saveToken(String token) {
        Log.i("DisplayTokem", "token saved");
        SharedPreferences sharedPreferences = SweTruckApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    private void saveUserId(String strUserId) {
        SharedPreferences sharedPreferences = SweTruckApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_id", strUserId);
        editor.commit();
    }

    /**
     * A missing key yields an empty string, so after a fresh install or saveLogout every field is
     * "" rather than null.
     */
    public void loadUserInfo(Context cnt) {
        SharedPreferences sharedPreferences = cnt.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        strUsername = sharedPreferences.getString("username", "");
        strPassword = sharedPreferences.getString("password", "");
        strAuthToken = sharedPreferences.getString("token", "");
        strUserId = sharedPreferences.getString("user_id", "");


    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
        this.saveUserId(strUserId);
    }

    /**
     * Returns the token, or "" when it is null or empty, so callers never receive null from here.
     */
    public String getAuthToken() {
        if (strAuthToken != null && strAuthToken.length() >= 1)
            return strAuthToken;
        else
            return "";
    }

    public void setToken(String token) {
        this.strAuthToken = token;
        this.saveToken(token);
    }

    public void saveUserInfo(String strUser, String strPass) {
        SharedPreferences sharedPreferences = SweTruckApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", strUser);
        editor.putString("password", strPass);
        this.strUsername = strUser;
        this.strPassword = strPass;
        editor.commit();
    }

    /**
     * Requires at least two characters, unlike getAuthToken's one, so a one-character token is
     * returned by getAuthToken yet counts as not logged in.
     */
    public boolean isLogined() {
        if (strAuthToken != null && strAuthToken.length() > 1)
            return true;
        return false;
    }

    /**
     * Clears the in-memory name, password and token and removes all four keys; strUserId stays set
     * in memory until loadUserInfo runs again.
     */
    public void saveLogout() {
        this.strAuthToken = "";
        this.strPassword = "";
        this.strUsername = "";
        SharedPreferences sharedPreferences = SweTruckApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("username");
        editor.remove("password");
        editor.remove("token");
        editor.remove("user_id");
        editor.commit();
    }


}
