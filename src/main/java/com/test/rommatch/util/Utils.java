/*
 * Keeps one Application for the process and one lifecycle callback object on it, so the code can
 * track open activities in order and count started activities to tell foreground from background.
 * The same callbacks also run per-activity destroy listeners and clear input method references to
 * a destroyed window. init or setApplication must run before tracking starts, and
 * FileProvider4UtilCode calls init from its onCreate. With no Application given, findApplication
 * looks one up by reflection using decoded names, and the main-thread Handler behind
 * postOnMainDelayed restores soft input modes.
 */
package com.test.rommatch.util;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.quavafen.callshow.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class Utils {

    /**
     * This single instance is never replaced; setApplication unregisters it from the old
     * Application before registering it on a new one.
     */
    private static final ActivityLifecycleImpl lifecycleCallbacks;

    /**
     * Null until setApplication or init runs; fixInputMethodLeak fills it on demand if it is still
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application        application;

    /**
     * Bound to the main Looper, so runnables posted through postOnMainDelayed run on the UI thread
     * whichever thread posts them.
     */
    private static final Handler mainHandler;

    static {
        StringDecoder.decode("");
        lifecycleCallbacks = new ActivityLifecycleImpl();
        Executors.newFixedThreadPool(3);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // 通过反射获取当前的 Application
    private static Application findApplication() {
        // Loads a class by decoded name, calls a static no-argument method to get an instance,
        // then a no-argument method on that instance, and casts the result. Each reflective
        // failure is printed and falls through to the throw at the end, so callers get an
        // Application or an exception, never null.
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(""));
            Object instance = clazz.getMethod(StringDecoder.decode("")).invoke(null);
            Object app = clazz.getMethod(StringDecoder.decode("")).invoke(instance);
            if (app == null) throw new NullPointerException(StringDecoder.decode(""));
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException(StringDecoder.decode(""));
    }



    public static void postOnMainDelayed(final Runnable runnable, final long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * The first call stores app, or a looked-up Application when app is null, and registers the
     * callbacks. Later calls ignore null and any app of the same class as the stored one. An app
     * of a different class moves the callbacks over and empties activityList, because the old list
     * belongs to the previous Application.
     */
    public static void setApplication(final Application app) {
        if (application == null) {
            if (app == null) {
                application = findApplication();
            } else {
                application = app;
            }
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            if (app != null) {
                if (app.getClass() != application.getClass()) {
                    application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    lifecycleCallbacks.activityList.clear();
                    application = app;
                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
        }
    }


    /**
     * A null context falls back to the reflective lookup; otherwise the application context is
     * cast to Application, which fails if it is some other Context type.
     */
    public static void init(final Context context) {
        if (context == null) {
            setApplication(findApplication());
        } else {
            setApplication((Application) context.getApplicationContext());
        }
    }




    /**
     * Values in statusListeners; notifyAppStatus calls exactly one of these methods per status
     * change.
     */
    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Kept per activity in destroyListeners and called once when that activity is destroyed, then
     * dropped.
     */
    public interface OnActivityDestroyedListener {
        void onActivityDestroyed(Activity activity);
    }

    /**
     * 修复软键盘内存泄漏
     *
     * @param window
     */
    static void fixInputMethodLeak(final Window window) {
        // Reads the static field once into a local; if no Application is known yet, it is looked
        // up and stored so later calls skip the lookup.
        Application app = application;
        if (app == null) {
            app = findApplication();
            setApplication(app);
        }
        InputMethodManager imm = (InputMethodManager) app.getSystemService(StringDecoder.decode(""));
        if (imm == null) {
            return;
        }
        // Four InputMethodManager field names; each one is handled on its own, so a missing field
        // is skipped and the others are still cleared.
        String[] viewArr = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        for (String view : viewArr) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(view);
                if (field == null) {
                    continue;
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj_get = field.get(imm);
                if (obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // Only a view in the same window as the one being destroyed is nulled, so
                    // references to views in other live windows are kept.
                    if (v_get.getRootView() == window.getDecorView().getRootView()) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * All state here changes only inside lifecycle callbacks, which Android delivers on the main
     * thread, and none of it is synchronized.
     */
    static class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

        /**
         * Ordered by last use: addActivity moves an activity to the end, so getLast is the most
         * recently created, started or resumed tracked activity.
         */
        final LinkedList<Activity>                    activityList      = new LinkedList<>();
        final Map<Object, OnAppStatusChangedListener> statusListeners   = new HashMap<>();
        final Map<Activity, Set<OnActivityDestroyedListener>> destroyListeners = new HashMap<>();
        /**
         * startedCount counts started activities not yet stopped. configChangingCount goes below
         * zero when an activity stops for a configuration change, and the next start pays it back
         * instead of counting as a new start.
         */
        private int     startedCount       = 0;
        private int     configChangingCount = 0;
        private boolean isBackground       = false;

        /**
         * On stop (update true) the current soft input mode is saved in the decor view tag under
         * key -123 and mode 3 is set. On resume the saved mode is restored 100 ms later on the
         * main thread. If no Integer tag exists, as on a first resume, nothing changes.
         */
        private void setSoftInputMode2(final Activity activity, final boolean update) {
            if (update) {
                int windowSoftInputMode = activity.getWindow().getAttributes().softInputMode;
                activity.getWindow().getDecorView().setTag(-123, windowSoftInputMode);
                activity.getWindow().setSoftInputMode(3);
            } else {
                final Object tag = activity.getWindow().getDecorView().getTag(-123);
                if (!(tag instanceof Integer)) {
                    return;
                }
                Utils.postOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.getWindow().setSoftInputMode((Integer) tag);
                    }
                }, 100);
            }
        }

        /**
         * Activities whose class name equals a decoded name are never tracked. Otherwise a new
         * activity is appended, and a known one is moved to the end unless it is already last; for
         * example [A, B] plus A gives [B, A], and adding A again leaves it unchanged.
         */
        private void addActivity(final Activity activity) {
            if (StringDecoder.decode("").equals(activity.getClass().getName())) {
                return;
            }
            if (!activityList.contains(activity)) {
                activityList.addLast(activity);
            } else {
                if (!activityList.getLast().equals(activity)) {
                    activityList.remove(activity);
                    activityList.addLast(activity);
                }
            }
        }

        /**
         * true calls onForeground and false calls onBackground, matching onActivityResumed and
         * onActivityStopped. A null listener ends the loop, so later listeners miss that change.
         */
        private void notifyAppStatus(boolean back) {
            if (statusListeners.isEmpty()) return;
            for (OnAppStatusChangedListener onAppStatusChangedListener : statusListeners.values()) {
                if (onAppStatusChangedListener == null) {
                    return;
                }
                if (back) {
                    onAppStatusChangedListener.onForeground();
                } else {
                    onAppStatusChangedListener.onBackground();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            // Runs only when animators are disabled: a static float field of ValueAnimator, named
            // by a decoded string, is set from 0 to 1. Reflection errors are printed and the
            // activity is still tracked below.
            if (!ValueAnimator.areAnimatorsEnabled()) {
                try {
                    Field field = ValueAnimator.class.getDeclaredField(
                            StringDecoder.decode(""));
                    field.setAccessible(true);
                    float f = (Float) field.get(null);

                    if (f == 0.0f) {
                        field.set(null, 1.0f);
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
            // Listeners are matched by identity to this exact instance, run, and then removed
            // through the iterator, which avoids ConcurrentModificationException while the map is
            // being walked.
            Set<Map.Entry<Activity, Set<OnActivityDestroyedListener>>> entries
                    = destroyListeners.entrySet();
            for (Iterator<Map.Entry<Activity, Set<OnActivityDestroyedListener>>> iterator
                 = entries.iterator(); iterator.hasNext(); ) {
                Map.Entry<Activity, Set<OnActivityDestroyedListener>> entry = iterator.next();
                if (entry.getKey() == activity) {
                    Set<OnActivityDestroyedListener> value = entry.getValue();
                    for (OnActivityDestroyedListener listener : value) {
                        listener.onActivityDestroyed(activity);
                    }
                    iterator.remove();
                }
            }

            Utils.fixInputMethodLeak(activity.getWindow());
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            addActivity(activity);
            // Reports foreground only once per return: the flag is cleared here, so resuming more
            // activities does not repeat the notice.
            if (isBackground) {
                isBackground = false;
                notifyAppStatus(true);
            }
            setSoftInputMode2(activity, false);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // While the app is marked background, a start does not reorder the list; the resume
            // that follows still moves the activity to the end.
            if (!isBackground) {
                addActivity(activity);
            }
            if (configChangingCount < 0) {
                ++configChangingCount;
            } else {
                ++startedCount;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A rotation stops the old activity with isChangingConfigurations true, so
            // configChangingCount drops to -1 and startedCount stays the same. The recreated
            // activity's start brings the count back to 0, and no background notice fires.
            if (activity.isChangingConfigurations()) {
                --configChangingCount;
            } else {
                --startedCount;
                // With two activities started the count is 2; the first stop leaves 1, and the
                // second reaches 0, which marks the app as background and notifies once.
                if (startedCount <= 0) {
                    isBackground = true;
                    notifyAppStatus(false);
                }
            }
            setSoftInputMode2(activity, true);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

    }


    /**
     * When declared as a provider in the manifest, Android creates it at process start before
     * Application.onCreate runs, so init happens without an explicit call; returning true reports
     * a successful load.
     */
    public static final class FileProvider4UtilCode extends FileProvider {
        @Override
        public boolean onCreate() {
            Utils.init(getContext());
            return true;
        }
    }
}
