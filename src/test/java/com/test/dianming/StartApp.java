/*
 * Launches the manifest's launcher activity as the home screen would and prints its view tree, one
 * line per view indented by depth, with resource id names, texts and hints. It asserts nothing.
 */
package com.test.dianming;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would (the manifest's launcher activity) and prints its first
 * screen. Not a test: run it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so it follows whichever activity is declared as the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class must be on the test classpath; the cast to an Activity subclass is unchecked.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
        // android.R.id.content is the container holding the activity's own layout, below the
        // window decor.
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id print only their class name.
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName gives the bare name, such as et_ip, without package or type.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and EditTexts are TextViews, so their text prints too; the hint is added
            // only when one is set.
            line += " \"" + text.getText() + "\"" + (text.getHint() == null ? "" : " hint=\"" + text.getHint() + "\"");
        }
        System.out.println(line);
        // Recurses depth-first, adding two spaces of indent per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
