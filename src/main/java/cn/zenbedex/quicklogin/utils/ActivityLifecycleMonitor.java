/*
 * Tracks whether any activity that passes the optional filter is started, so the app can ask
 * whether it is in the foreground, and listeners hear when the first counted activity starts and
 * when the last one stops. init registers one shared instance with the Application, once. The
 * platform then calls onActivityStarted and onActivityStopped, which adjust startedCount and
 * configChanges and notify a snapshot of the listener list. addListener, removeListener and
 * isForeground throw unless init ran first.
 */
package cn.zenbedex.quicklogin.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by the first init call only; later init calls, even with another filter, leave it
     * unchanged.
     */
    private static ActivityLifecycleMonitor instance;
    private final List<ActivityListener> listeners = new ArrayList<ActivityListener>();
    /**
     * Activities for which the filter returns true are ignored by the counters; a null filter
     * counts every activity.
     */
    private final ActivityFilter filter;
    /**
     * Number of counted activities currently started; zero or less means background.
     */
    private int startedCount = 0;
    /**
     * Zero or negative: minus the number of stops made during a configuration change whose
     * matching start has not yet come.
     */
    private int configChanges = 0;

    private ActivityLifecycleMonitor(ActivityFilter filter) {
        this.filter = filter;
    }

    public static void init(Application application) {
        init(application, null);
    }

    public static void init(Application application,
                            ActivityFilter activityFilter) {
        if (instance == null) {
            instance = new ActivityLifecycleMonitor(activityFilter);
            // With a null application the instance still exists, so the static methods work, but
            // no callbacks are registered and the count stays 0.
            if (application != null) {
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
    }

    public static void addListener(ActivityListener activityListener) {
        checkInitialized();
        synchronized (instance.listeners) {
            instance.listeners.add(activityListener);
        }
    }

    public static boolean isForeground() {
        checkInitialized();
        return instance.startedCount > 0;
    }

    public static void removeListener(ActivityListener activityListener) {
        checkInitialized();
        synchronized (instance.listeners) {
            instance.listeners.remove(activityListener);
        }
    }

    public static boolean isBackground() {
        return !isForeground();
    }

    private static void checkInitialized() {
        if (instance == null) {
            throw new RuntimeException(" has not been initialized.");
        }
    }

    private void notifyActivityStarted(Activity activity) {
        // Works on a copy, so a listener may add or remove listeners during its callback without
        // changing this loop, and no lock is held while listeners run.
        final ActivityListener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
                if (listener != null) {
                    listener.onStarted(activity);
                }
            }
        }
    }

    private void notifyActivityStopped(Activity activity) {
        final ActivityListener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
                if (listener != null) {
                    listener.onStopped(activity);
                }
            }
        }
    }

    /**
     * Returns null rather than an empty array when there are no listeners, which is why both
     * notify methods check for null.
     */
    private ActivityListener[] snapshotListeners() {
        synchronized (listeners) {
            ActivityListener[] snapshot = null;
            if (listeners.size() > 0) {
                snapshot = new ActivityListener[listeners.size()];
                listeners.toArray(snapshot);
            }
            return snapshot;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug("ActivityLifecycleSdkTask", "onActivityCreated name", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.debug("ActivityLifecycleSdkTask", "onActivityDestroyed name", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.debug("ActivityLifecycleSdkTask", "onActivityPaused name", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.debug("ActivityLifecycleSdkTask", "onActivityResumed name", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.debug("ActivityLifecycleSdkTask", "onSaveInstanceState name", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            Logger.debug("ActivityLifecycleSdkTask", "onActivityStarted name", activity.getComponentName().getClassName());

            if (filter == null || !filter.filter(activity)) {
                // Checked before counting, so the start that takes the count from 0 to 1 fires
                // onStarted. Example with one activity rotating: its stop gives configChanges -1
                // while startedCount stays 1, so the new start sees 1, notifies nobody and brings
                // configChanges back to 0.
                if (startedCount <= 0) {
                    notifyActivityStarted(activity);
                }
                // a restart after a configuration change only balances the earlier stop
                if (configChanges < 0) {
                    configChanges += 1;
                } else {
                    startedCount += 1;
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by a listener, is printed and dropped so the
            // lifecycle callback itself does not throw.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            Logger.debug("ActivityLifecycleSdkTask", "onActivityStopped name", activity.getComponentName().getClassName());

            if (filter == null || !filter.filter(activity)) {
                // A stop during a configuration change only records the pending restart, so a
                // rotation is not reported as going to background.
                if (activity.isChangingConfigurations()) {
                    configChanges -= 1;
                } else {
                    startedCount -= 1;
                    // Uses <= 0 so onStopped fires once the count reaches zero, and also if it has
                    // gone below zero.
                    if (startedCount <= 0) {
                        notifyActivityStopped(activity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static interface ActivityListener {
        void onStarted(Activity activity);

        void onStopped(Activity activity);
    }

    /**
     * Return true to leave an activity out of the foreground count.
     */
    public static interface ActivityFilter {
        boolean filter(Activity activity);
    }
}
