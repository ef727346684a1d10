/*
 * Resolves the app's launcher activity the way the system does from a MAIN/LAUNCHER intent and
 * starts it through Robolectric. After letting the main looper run, it prints the feature rows,
 * plan rows, continue button and footnote, then shows a LoadingDialog on top. Nothing is asserted;
 * the output shows the first screen without a device.
 */
package com.billing.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.gpt.chat.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.loading.LoadingDialog;

/** The start: opens the app under Robolectric as a launcher would and prints what it shows. Not part of the test run. */
@RunWith(RobolectricTestRunner.class)
public class PaywallLauncher {

    @Test
    public void launch() throws Exception {
        // setPackage limits resolution to this app, so a launcher entry from another package
        // cannot match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        // asSubclass throws ClassCastException if the resolved class is not an Activity, so the
        // run stops before anything is printed.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // Fifty rounds of 20 ms of looper time plus a real 20 ms sleep give posted work and
        // background tasks about a second to finish before views are read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("== " + name);
        print("feature", activity.findViewById(R.id.rvSubFeatures), R.id.txtFeature);
        RecyclerView plans = activity.findViewById(R.id.rvSubPlans);
        // Only rows the RecyclerView has laid out as children are printed, not every adapter item.
        for (int i = 0; i < plans.getChildCount(); i++) {
            System.out.println("plan: " + text(plans.getChildAt(i), R.id.txtPlanTitle) + " | " + text(plans.getChildAt(i), R.id.txtPlanDescription)
                    + (plans.getChildAt(i).isSelected() ? " | selected" : ""));
        }
        TextView button = activity.findViewById(R.id.btnSubContinue);
        // isShown also checks every ancestor, so a visible button under a hidden parent prints as
        // hidden.
        System.out.println("button: " + button.getText() + (button.isShown() ? " (shown)" : " (hidden)"));
        // Searched from the decor view, so the footnote is found anywhere in the window.
        System.out.println("footnote: " + text(activity.getWindow().getDecorView(), R.id.txtPlanInfo));
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        System.out.println("loading dialog showing: " + dialog.isShowing());
    }

    private static void print(String label, RecyclerView list, int textId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(label + ": " + text(list.getChildAt(i), textId));
        }
    }

    private static CharSequence text(View view, int id) {
        // The id must name a TextView in that view; a missing id gives null and a
        // NullPointerException here.
        return ((TextView) view.findViewById(id)).getText();
    }
}
