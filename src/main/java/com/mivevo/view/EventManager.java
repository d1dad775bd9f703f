/*
 * Static helpers that attach click listeners to views: a click either starts an activity with a
 * fixed Intent or finishes an activity. The resid variants find the view with findViewById, so
 * they must run after the activity's layout holds that id. Otherwise the lookup gives null and
 * setting the listener throws.
 */
package com.mivevo.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public abstract class EventManager {

    public static void setViewIntent(View viewTarget, final Intent intent) {
        final View view = viewTarget;
        viewTarget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same Intent object is started on every click.
                view.getContext().startActivity(intent);
            }
        });
    }

    public static void setViewIntent(final Activity activity, int resid,
            final Class<?> toCls) {
        View btn = activity.findViewById(resid);
        final Intent intent = new Intent(activity, toCls);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.startActivity(intent);
            }
        });
    }

    public static void setActivityFinish(final Activity activity, View viewTarget) {
        viewTarget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public static void setActivityFinish(final Activity activity, int resid) {
        View btn = activity.findViewById(resid);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
