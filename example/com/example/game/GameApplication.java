/*
 * Registers the SDK's activity listener in Application.onCreate, which runs before any activity is
 * created, so the game's first activity is followed too.
 */
package com.example.game;

import android.app.Application;

import com.example.universalsdk.UniversalSDK;

/**
 * The game's Application: it lets the SDK follow its activities for the floating button.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UniversalSDK.getInstance().ListenActivity(this);
    }
}
