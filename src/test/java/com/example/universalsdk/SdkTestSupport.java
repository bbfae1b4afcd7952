package com.example.universalsdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.FloatWindowManager;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.Utils.UserInfoManager.UserInfoManager;
import com.example.universalsdk.standin.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK as a game does: a plain game activity, the stand-in server, and the SDK's pages
 * launched from the intents it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    protected PlatformServer server;
    protected Activity game;
    /** The SDK page opened last, and its controller to recreate or leave it. */
    protected UniversalActivity page;
    protected ActivityController<UniversalActivity> pageController;
    /** What the SDK's background threads threw, each of which would end the game. */
    protected final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /** What the game's callbacks received, in order. */
    protected final List<String> calls = new ArrayList<>();
    /**
     * With account player02, token t and userId 100001 it appends "login player02 t 100001", which
     * is the form UserCenterTest compares with the server's user record.
     */
    protected final UniversalLoginCallback loginCallback = (account, token, userId) -> calls.add("login " + account + " " + token + " " + userId);

    @Before
    public void startGame() throws Exception {
        // The SDK keeps its state in singletons; each test starts from a new game process.
        for (Class<?> type : new Class<?>[]{CommonStatus.class, UniversalSDK.class, SendHttp.class, BuildParameters.class,
                UserInfoManager.class, SaveInfoUtils.class, FloatWindowManager.class}) {
            // Each listed class must keep a static field named instance. If one is renamed,
            // getDeclaredField throws NoSuchFieldException and every test fails in setup.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target is accepted only for a static field; clearing it drops the object the
            // previous test left behind.
            field.set(null, null);
        }
        // This static is not one of the singleton fields the loop above clears, so it is cleared
        // here on its own.
        UniversalActivity.cancelUpdateCallback = null;
        // The handler is process-wide and is replaced in every test, so an error on any thread
        // without its own handler lands in this test's crashes list.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        // start builds the server once per JVM and resets it on every call, so users, codes and
        // switches from earlier tests are gone.
        server = PlatformServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** setParameters and universalSDKInit as a game calls them; the callbacks land in calls. */
    protected void initSdk() {
        UniversalSDK.getInstance().setParameters("7", "app-1", "10", "game", "promoter", "salt");
        UniversalSDK.getInstance().universalSDKInit(game, (code, msg) -> calls.add("init ok"), (code, msg) -> calls.add("init fail " + code));
        // Init replies arrive through the executor, so "init ok" or "init fail" is in calls only
        // after this.
        settle();
    }

    /** Lets queued SDK work finish: the executor's tasks and what they post to the main thread. */
    protected void settle() {
        // Four rounds are run because main-thread code can queue more executor work that posts
        // back again. A reply that opens a page which sends its own request needs two rounds;
        // chains deeper than four stay pending.
        for (int i = 0; i < 4; i++) {
            try {
                // The empty task finishes only after everything queued before it, given that the
                // executor runs one task at a time in order. The 20-second wait turns a stuck
                // request into a failed test instead of a hang.
                CommonStatus.getInstance().singleThreadExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Runs the main-thread messages that are due now, such as results the tasks posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Holds the SDK's executor, so that the requests tapped next wait until the latch is released. */
    protected CountDownLatch holdExecutor() {
        CountDownLatch held = new CountDownLatch(1);
        // This task blocks the executor's thread until the latch opens, so tasks submitted after
        // it wait in the queue.
        CommonStatus.getInstance().singleThreadExecutor.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The caller must count the latch down, or the next settle fails with an AssertionError
        // after waiting 20 seconds.
        return held;
    }

    /** Taps the view, then leaves the page before the request it sent gets its reply. */
    protected void tapThenLeave(View root, String idName, ActivityController<?> controller) {
        // Holding the executor first keeps the tap's request queued, so it cannot be answered
        // before the page is gone.
        CountDownLatch held = holdExecutor();
        find(root, idName).performClick();
        controller.pause().stop().destroy();
        held.countDown();
        // The reply now reaches a destroyed page, and any uncaught error it raises on a background
        // thread lands in crashes.
        settle();
    }

    /** Launches the SDK page whose intent the SDK started last. */
    protected UniversalActivity openSdkPage() {
        settle();
        // getNextStartedActivity removes the intent it returns, so each started page is launched
        // once. With none left it returns null and the assertion fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the SDK started no page", intent);
        pageController = Robolectric.buildActivity(UniversalActivity.class, intent).setup();
        page = pageController.get();
        // Creating the page can send requests of its own; settling here lets their replies land
        // before the caller inspects the page.
        settle();
        return page;
    }

    /** After init the game asks for login; the root view of the login page that opens. */
    protected View loginPage() {
        initSdk();
        // Drops the init callback, so calls holds only what follows from login.
        calls.clear();
        UniversalSDK.getInstance().universalSDKLogin(loginCallback);
        return openSdkPage().getWindow().getDecorView();
    }

    /** Types the account and password on the login page and taps login. */
    protected void passLogin(View root, String account, String pass) {
        type(root, "userLogin_accountEdit", account);
        type(root, "userLogin_passEdit", pass);
        click(root, "userLogin_loginButton");
    }

    protected int id(String name) {
        return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
    }

    protected String string(String name) {
        return RuntimeEnvironment.getApplication().getString(MResource.getIdByName(RuntimeEnvironment.getApplication(), "string", name));
    }

    protected View find(View root, String idName) {
        View view = root.findViewById(id(idName));
        assertNotNull("no view " + idName, view);
        return view;
    }

    protected View find(Activity page, String idName) {
        return find(page.getWindow().getDecorView(), idName);
    }

    /** Types into the edit text of the edit row with that id. */
    protected void type(View root, String rowName, String text) {
        ((EditText) find(find(root, rowName), "commonEdit_edit")).setText(text);
    }

    protected void click(View root, String idName) {
        find(root, idName).performClick();
        // Settling after each tap lets the request it sent be answered before the test asserts
        // anything.
        settle();
    }

    /** The message of the dialog on screen, which is then closed; null when none shows. */
    protected String dialogText() {
        // getLatestAlertDialog returns the last dialog created even after it was dismissed, which
        // is why isShowing is checked. Once this call dismisses it, a second call returns null
        // until a new dialog shows.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String text = ((TextView) dialog.findViewById(id("notifyContentView"))).getText().toString();
        dialog.dismiss();
        return text;
    }
}
