/*
 * Stand-in for the activity stack of JieLi's component library, which no registry serves. App calls only
 * init, and nothing in the app asks the stack for an activity, so init keeps none.
 */
package com.jieli.component;

import android.app.Application;

public class ActivityManager {

    public static void init(Application app) {
    }
}
