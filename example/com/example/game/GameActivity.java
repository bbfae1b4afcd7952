/*
 * Sets up the SDK in a fixed order: pre-init, then parameters, then init. Login is requested only
 * inside init's success callback, and the floating button is shown only inside the login callback.
 * Each step therefore runs only after the one before it has reported success.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.example.universalsdk.UniversalSDK;

/**
 * A small game screen: it configures and initialises the SDK, then asks the player to log in and
 * shows the floating button once logged in. Each callback is printed.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UniversalSDK sdk = UniversalSDK.getInstance();
        sdk.universalSDKYouMengPreInit(this);
        sdk.setParameters("1", "demo-app", "1", "demo", "demo-promoter", "demo-salt");
        sdk.universalSDKInit(this, (code, msg) -> {
            System.out.println("game: init succeeded");
            sdk.universalSDKLogin((account, token, userId) -> {
                System.out.println("game: logged in as " + account + " (user " + userId + ", token " + token + ")");
                sdk.showFloatView();
            });
        }, (code, msg) -> System.out.println("game: init failed: " + code));
    }
}
