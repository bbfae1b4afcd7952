package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Hosts the example game as a device would: the stand-in server runs on this machine, the game
 * activity starts, and each page the SDK asks for is launched; the player logs in on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws Exception {
        // The server must be running before GameActivity is built, because the SDK starts its work
        // while the activity is created.
        PlatformServer server = PlatformServer.start();
        server.addUser("player01", "secret01", "");
        System.out.println("host: starting the game");
        Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        // Robolectric does not launch started activities, so the intent the SDK sent is read back
        // from the application shadow and built by hand on the next line.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UniversalActivity page = Robolectric.buildActivity(UniversalActivity.class, intent).setup().get();
        settle();
        System.out.println("host: the SDK shows " + texts(page.getWindow().getDecorView()));
        edit(page, "userLogin_accountEdit").setText("player01");
        edit(page, "userLogin_passEdit").setText("secret01");
        System.out.println("host: the player logs in as player01");
        // The click queues the login request in the background; the settle that follows lets it
        // finish and lets its result reach the page.
        page.findViewById(id(page, "userLogin_loginButton")).performClick();
        settle();
        // isFinishing is true once the login success path has called finish on the page.
        System.out.println("host: login page closed: " + page.isFinishing());
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Submitting an empty task and waiting for it means every task queued earlier on the
            // single thread has finished; idle then runs what those tasks posted to the main
            // thread. Four rounds cover chains where UI work queues more background work, which
            // queues more UI work. After 20 seconds get throws TimeoutException instead of
            // hanging.
            CommonStatus.getInstance().singleThreadExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int id(UniversalActivity page, String name) {
        // getIdentifier returns 0 when the page's package has no id of that name.
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }

    private static EditText edit(UniversalActivity page, String row) {
        // Each row includes its own commonEdit_edit, so the search starts inside the row's view to
        // pick the right one of several views with the same id.
        return page.findViewById(id(page, row)).findViewById(id(page, "commonEdit_edit"));
    }

    /** The texts and hints on screen, in layout order. */
    private static String texts(View view) {
        // A hidden view adds nothing for itself or its children, so steps that are set to GONE do
        // not appear in the log.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text is shown if it is not empty, otherwise the hint in brackets, otherwise
            // nothing; the trailing space separates entries.
            builder.append(text.getText().length() > 0 ? text.getText() : text.getHint() == null ? "" : "[" + text.getHint() + "]").append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        // Runs of spaces are collapsed, for example "Login  [Account] " becomes "Login [Account]
        // ".
        return builder.toString().replaceAll(" +", " ");
    }
}
