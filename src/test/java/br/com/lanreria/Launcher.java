package br.com.lanreria;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.lanreria.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README: mvn -q test-compile exec:exec@start). It starts the stub server, points the
 * app at it, and plays the host's part on Robolectric as a phone's launcher would: it creates
 * ActivitySplash from the launcher's intent, then each activity from the intent that the app
 * starts, letting the main looper and the AsyncTasks run until MainActivity shows. It then prints
 * which activity and fragment show and the texts of their visible views. No typing or tapping.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Host.server();
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class, launcher).create();
        System.out.println("Activity: ActivitySplash");
        print(splash.get().getWindow().getDecorView(), "  ");
        Activity activity = splash.start().postCreate(null).resume().visible().get();
        while (!(activity instanceof MainActivity)) {
            activity = Host.next(activity);
        }
        System.out.println("FirstTime: " + new SharedUtils(activity).getBooleanFromShared("FirstTime", true)
                + ", toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Activity: " + activity.getClass().getSimpleName()
                + " (title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + ")");
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) System.out.println("Fragment: " + fragment.getClass().getSimpleName());
        }
        print(activity.findViewById(R.id.container), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
