package com.sh.yszsl.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.zallazo.sdk.h5app.h5Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the parts of a device that Robolectric leaves out: it starts the app as Android would,
 * launches the activities the app starts, finishes the page loads the WebView is given, and makes
 * the game page's bridge calls. Used by the start command and by the tests.
 */
public class Device {
    public final PrintStream out;
    /**
     * Activities in launch order. Index 0 is the h5Activity from start; the last one is taken as
     * the activity on top.
     */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Every javascript: url the page received, in order.
     */
    public final List<String> js = new ArrayList<>();
    /**
     * One entry per toast shown, kept in step with ShadowToast's count.
     */
    public final List<String> toasts = new ArrayList<>();

    public Device(PrintStream out) {
        this.out = out;
    }

    /** The stand-in servers of stubs/, on the port the settings name; started once for the process. */
    public static StandInServer server;

    /** A new install in a new process: drops what the last test's app left in statics (tests share one JVM). */
    public static void newInstall() throws Exception {
        // setAccessible lets this write static fields that the classes do not expose; SpTools is
        // then initialised again on the current application.
        java.lang.reflect.Field f = com.wx.sdk.utils.SPutils.class.getDeclaredField("utils");
        f.setAccessible(true);
        f.set(null, null);
        com.wx.common.tools.SpTools.getInstance().init(RuntimeEnvironment.getApplication());
        // The lists are cleared in place, because OnlySDK keeps the same instance across tests.
        for (String n : new String[] {"listeners", "activityCallbacks"}) {
            java.lang.reflect.Field l = com.zallazo.sdk.OnlySDK.class.getDeclaredField(n);
            l.setAccessible(true);
            ((List<?>) l.get(com.zallazo.sdk.OnlySDK.getInstance())).clear();
        }
        com.zallazo.sdk.OnlySDK.getInstance().channelInit = false;
        com.zallazo.sdk.analytics.ODManager.isSubmit = false;
        h5Activity.isInit = false;
        com.wx.sdk.custom.NoticeWindow.getInstance().reset();
        com.wx.sdk.common.BuoyManager.getInstance().release();
        f = com.wx.platform.control.WXControlCenter.class.getDeclaredField("isCanClick");   // its release went with the last looper
        f.setAccessible(true);
        f.set(com.wx.platform.control.WXControlCenter.getInstance(), true);
        f = com.wx.sdk.common.SdkManager.class.getDeclaredField("userInfo");   // no one is logged in on a new install
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A device the stand-in has not seen (the SDK keeps its device id here): no accounts were used on it, its player is new. */
    public static void newDevice() {
        // commit stores the value before this returns, so an app started next reads it. nanoTime
        // keeps ids distinct between calls.
        RuntimeEnvironment.getApplication().getSharedPreferences("device_id.xml", 0).edit().putString("device_id_new", "d" + System.nanoTime()).commit();
    }

    public h5Activity start() {
        // Started only once for the process and kept in a static; later start calls reuse it. A
        // failure to start aborts with IllegalStateException.
        if (server == null) {
            try {
                server = StandInServer.start(18765);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server", e);
            }
        }
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Set only when none is set, so a value set earlier is kept.
        if (Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID) == null) Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "5f3c2a19d8e07b64");
        android.content.pm.PackageInfo pi = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Gives the package a signature only when it has none, for code that reads
        // PackageInfo.signatures.
        if (pi.signatures == null) pi.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("308201a2a00302010202")};
        launch(new Intent(RuntimeEnvironment.getApplication(), h5Activity.class));
        // settle runs until the launch, its page loads and any activities it starts are done;
        // activities.get(0) is then the h5Activity.
        settle();
        return (h5Activity) activities.get(0).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            // Only intents with a component come here; settle handles the others itself.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and becoming visible.
            activities.add(Robolectric.buildActivity(c, intent).setup());
        } catch (ClassNotFoundException e) {
            out.println("NO ACTIVITY " + intent.getComponent());
        }
    }

    /** Runs the main thread until the app is quiet: nothing queued, no reply pending for a while. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives up after 15 s of real time, even if the app never goes quiet.
        long end = System.currentTimeMillis() + 15000;
        // Quiet means six passes in a row with nothing done. With the 50 ms sleep that is at least
        // 300 ms with no work, so replies from other threads have time to post back.
        for (int quiet = 0; quiet < 6 && System.currentTimeMillis() < end; ) {
            // Read before idle, since idle empties the queue.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Intents with a component are launched, a permission request is answered as allowed,
            // and anything else is only printed.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) { launch(next); busy = true; }
                else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) busy = allowPermissions();
                else out.println("INTENT " + next.getAction() + " " + next.getDataString());
            }
            // Walks backwards so that remove(i) does not shift the indexes still to visit.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().isFinishing()) {
                    // Takes the finished activity through the rest of its lifecycle.
                    activities.remove(i).pause().stop().destroy();
                    busy = true;
                }
            }
            busy |= pageLoads();
            // ShadowToast gives only the latest text, so each toast counted since the last pass is
            // recorded with that text, and it is printed once.
            if (toasts.size() < ShadowToast.shownToastCount()) {
                while (toasts.size() < ShadowToast.shownToastCount()) toasts.add(ShadowToast.getTextOfLatestToast());
                out.println("TOAST " + ShadowToast.getTextOfLatestToast());
            }
            quiet = busy ? 0 : quiet + 1;
            // An interrupt ends settle at once.
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** The system's permission dialog: the user allows what the top activity asked for. */
    public boolean allowPermissions() {
        // The top activity is taken as the last one launched.
        Activity a = activities.get(activities.size() - 1).get();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Returns false when nothing was requested, so settle does not count the pass as busy.
        if (r == null) return false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        out.println("PERMISSION allowed " + String.join(",", r.requestedPermissions));
        try { // the answer ends the request, as Activity.dispatchRequestPermissionsResult does
            java.lang.reflect.Field f = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            f.setAccessible(true);
            f.setBoolean(a, false);
        } catch (ReflectiveOperationException ignored) { }
        // Every result is 0, which is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        return true;
    }

    /** The WebView engine's part: a script reaches the page, an address "finishes" loading. */
    private boolean pageLoads() {
        List<String> urls;
        // Copies and clears under the list's lock, so each load is handled once.
        synchronized (PageShadow.loads) {
            urls = new ArrayList<>(PageShadow.loads);
            PageShadow.loads.clear();
        }
        for (String url : urls) {
            // javascript: urls are recorded as scripts; any other url, null included, counts as a
            // page load.
            if (url != null && url.startsWith("javascript:")) {
                js.add(url);
                out.println("JS " + url);
            } else {
                out.println("PAGE " + url);
                WebView w = webView();
                if (w != null && shadowOf(w).getWebViewClient() != null) {
                    // Each load is started and then finished at once, with no favicon; no error
                    // callback is ever made.
                    shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
                    shadowOf(w).getWebViewClient().onPageFinished(w, url);
                }
            }
        }
        // Any url handled counts as work for settle.
        return !urls.isEmpty();
    }

    public WebView webView() {
        // Looks only in the first activity, by the id name webview; null when it has none.
        Activity a = activities.isEmpty() ? null : activities.get(0).get();
        return a == null ? null : a.findViewById(a.getResources().getIdentifier("webview", "id", a.getPackageName()));
    }

    /** The root view of the window on top: the window shown last, but a dialog or popup that an activity showed as it started stays above that activity. */
    public View top() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        View last = null;
        // Walks from the last-added window back to the first, skipping hidden or detached ones.
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]);
            if (v == null || v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow()) continue;
            // TYPE_BASE_APPLICATION is an activity's own window; dialogs and popups have other
            // types.
            boolean base = ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            // The newest window wins unless it is an activity's. In that case an older non-base
            // window of the same activity still wins.
            if (last == null) {
                if (!base) return v;
                last = v;
            } else if (!base && owner(v) == owner(last)) return v;
        }
        return last;
    }

    /** The activity a window belongs to (its context, unwrapped), or the context itself. */
    private Object owner(View root) {
        for (ActivityController<? extends Activity> c : activities) {
            // peekDecorView does not create a decor view for an activity that has none.
            if (c.get().getWindow().peekDecorView() == root) return c.get();
        }
        android.content.Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c;
    }

    /** The view with this id name in the window on top: the app's id, else Android's own (android:id/NAME), else a shown image of the app's drawable NAME. */
    public View find(String name) {
        View root = top();
        if (root == null) return null;
        // The app's package is tried first, so an app id wins over an android id of the same name;
        // getIdentifier gives 0 when absent.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        if (id == 0) id = root.getResources().getIdentifier(name, "id", "android");
        // With no such id, the name is tried as a drawable. A missing drawable gives 0, and shows
        // then returns null.
        return id != 0 ? root.findViewById(id) : shows(root, root.getResources().getIdentifier(name, "drawable", root.getContext().getPackageName()));
    }

    /** The app's drawable (package 0x7f) an image view shows, 0 for another view or image. */
    private static int drawable(View v) {
        android.graphics.drawable.Drawable d = v instanceof android.widget.ImageView ? ((android.widget.ImageView) v).getDrawable() : null;
        int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        // The top byte of a resource id is its package, and 0x7f is the app's own. Example:
        // 0x7f080012 >>> 24 is 0x7f, so framework drawables give 0.
        return id >>> 24 == 0x7f ? id : 0;
    }

    /** The visible view under v that shows this drawable. */
    private static View shows(View v, int drawable) {
        // Invisible subtrees are skipped whole. The search is depth-first, and the first match in
        // child order wins.
        if (drawable == 0 || v.getVisibility() != View.VISIBLE) return null;
        if (drawable(v) == drawable) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shows(((ViewGroup) v).getChildAt(i), drawable);
            if (found != null) return found;
        }
        return null;
    }

    /** The page's bridge call, made on a thread of its own as the WebView's JavaBridge does. */
    public Object call(String method, String arg) throws Exception {
        // A missing OnlySDK interface makes getClass throw. With an argument the method must take
        // one String; otherwise it must take none, or getMethod throws.
        Object bridge = shadowOf(webView()).getJavascriptInterface("OnlySDK");
        Method m = arg == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        // One-element arrays carry the result and the error out of the lambda.
        Thread t = new Thread(() -> {
            try { result[0] = arg == null ? m.invoke(bridge) : m.invoke(bridge, arg); }
            catch (Exception e) { error[0] = e; }
        }, "JavaBridge");
        t.start();
        // The main looper is drained every 20 ms while the bridge thread runs, so a bridge method
        // that posts to the main thread and waits can finish.
        while (t.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(20);
        }
        // A failure inside the method arrives wrapped in InvocationTargetException.
        if (error[0] != null) throw error[0];
        settle();
        return result[0];
    }

    /** Time passes on the device: ms of real time (timers), and the main thread's clock moves on by as much. */
    public void pass(long ms) throws InterruptedException {
        // The real sleep lets timers on other threads run; idleFor then moves the main looper's
        // clock on and runs the messages due in that time.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        settle();
    }

    /** Puts a SIM of this operator (MCC+MNC, e.g. 46011) with this line number in the device. */
    public void sim(String operator, String number) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }

    public boolean tap(String name) {
        View v = find(name);
        if (v == null) return false;
        View row = v;   // a view with no click listener of its own inside a list row: the list takes the tap
        while (!v.hasOnClickListeners() && row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        // When nothing up to the root has a listener, v is clicked anyway, and tap still returns
        // true.
        if (!v.hasOnClickListeners() && row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            // getPositionForView gives -1 for a view that is not in the list.
            int i = list.getPositionForView(row);
            list.performItemClick(row, i, list.getItemIdAtPosition(i));
        } else v.performClick();
        settle();
        return true;
    }

    /** A finger on cell n (from 1) of the list or grid with this id name. */
    public boolean tap(String name, int n) {
        View v = find(name);
        if (!(v instanceof android.widget.AdapterView)) return false;
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
        // n counts from 1 over all items, but getChildAt indexes only the shown cells. Example: n
        // 5 with position 3 shown first is child 1. A cell out of view gives null and false.
        View cell = list.getChildAt(n - 1 - list.getFirstVisiblePosition());
        if (cell == null) return false;
        list.performItemClick(cell, n - 1, list.getItemIdAtPosition(n - 1));
        settle();
        return true;
    }

    public boolean type(String name, String text) {
        View v = find(name);
        if (!(v instanceof TextView)) return false;
        ((TextView) v).setText(text);
        settle();
        return true;
    }

    public void back() {
        View root = top();
        // A down then an up event make one press. With no window on top, root is null and this
        // throws.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The visible texts of the window on top, each with its view's id name. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        View root = top();
        if (root != null) texts(root, lines);
        return lines;
    }

    private static void texts(View v, List<String> lines) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "-";
        // Set ids are positive, and NO_ID is -1; a view with no id is named by the drawable it
        // shows.
        int shown = v.getId() > 0 ? v.getId() : drawable(v);   // a view with no id: the drawable it shows
        if (shown != 0) {
            // Ids without a resource name keep the name "-".
            try { name = v.getResources().getResourceEntryName(shown); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text shows the hint instead; a null hint prints as empty.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            lines.add(name + ": " + (s == null ? "" : s));
        } else if (!"-".equals(name) && v.isClickable()) {
            lines.add(name + ": [" + v.getClass().getSimpleName() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), lines);
        }
    }

    /**
     * Activity windows are checked first, then shown dialogs. Any other window is named by its
     * root's class and its context's class.
     */
    public String topName() {
        View root = top();
        if (root == null) return "(none)";
        Object owner = root.getContext();
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().getWindow().getDecorView() == root) return "activity " + c.get().getClass().getSimpleName();
        }
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) return "dialog " + dialog.getClass().getSimpleName();
        }
        return "window " + root.getClass().getSimpleName() + " in " + owner.getClass().getSimpleName();
    }
}
