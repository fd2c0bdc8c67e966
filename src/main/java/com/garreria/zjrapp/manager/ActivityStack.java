/*
 * Keeps one process-wide ordered list of activities, with the most recently added at the end, so
 * code can ask for the top activity or finish groups of them. Entries are added only by the
 * created and resumed methods, which append an activity if it is absent. They leave through the
 * paused and destroyed methods or through the finish loops. Each finish loop removes the entry
 * through its iterator before calling finish, so the later destroyed callback finds nothing left
 * to remove.
 */
package com.garreria.zjrapp.manager;

import android.app.Activity;

import java.util.ListIterator;
import java.util.Stack;

public class ActivityStack {
    // Activity Stack
    private static Stack<Activity> activities;
    // Activity Stack single instance
    private static ActivityStack instance;

    private ActivityStack() {
        activities = new Stack<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null)
                    instance = new ActivityStack();
            }
        }
        return instance;
    }

    /**
     * 加入队列
     */
    public void onCreated(Activity activity) {
        addToStack(activity);
    }

    /**
     * Paused removes an activity, so resuming appends it again at the end and the last resumed
     * activity becomes the top. Example: [A]; A pauses giving []; B is created giving [B]; B
     * resumes and stays [B]; B pauses, A resumes giving [A].
     */
    public void onResumed(Activity activity) {
        addToStack(activity);
    }

    /**
     * A paused activity stays out of the list until it resumes, so the finish methods below do not
     * reach activities that are paused when they are called.
     */
    public void onPaused(Activity activity) {
        removeFromStack(activity);
    }

    public void onDestroyed(Activity activity) {
        removeFromStack(activity);
    }

    private void addToStack(Activity activity) {
        // The contains check keeps each activity at most once, so a create followed by a resume
        // leaves one entry at its first position.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    private void removeFromStack(Activity activity) {
        // Vector.remove counts as a change even when the activity is absent, which would break the
        // finish loops below (an activity's finish comes back here after the iterator removed it).
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 获取当前活动的Activity
     */
    public Activity currentActivity() {
        Activity activity = null;
        try {
            // lastElement throws on an empty list; the catch turns that into a null result, which
            // isCurrent then reports as false.
            activity = activities.lastElement();
        } catch (Exception e) {
        }

        return activity;
    }

    /**
     * 判断Activity是不是队列顶部元素
     */
    public boolean isCurrent(Activity activity) {
        return activity != null && currentActivity() == activity;
    }

    /**
     * 当前堆栈是否为空
     */
    public boolean isEmpty() {
        return activities.isEmpty();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivitiesOf(Class<?> cls) {
        try {
            for (ListIterator<Activity> iterator = activities.listIterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                // This is an exact class match, so instances of subclasses of cls are left
                // running.
                if (activity.getClass() == cls) {
                    iterator.remove();
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束与指定Activity同class的其他Activity
     */
    public void finishOthersOfSameClass(Activity exceptActivity) {
        try {
            for (ListIterator<Activity> iterator = activities.listIterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                // Example: three copies of the same screen class leave only exceptActivity, which
                // is matched by identity.
                if (activity.getClass() == exceptActivity.getClass() && activity != exceptActivity) {
                    iterator.remove();
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束所有的Activity
     */
    public void finishAll() {
        try {
            // Removing through the iterator keeps the loop valid; calling activities.remove
            // directly here would make the next call to next() throw.
            for (ListIterator<Activity> iterator = activities.listIterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                iterator.remove();
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束除指定 Class 之外的所有 Activity
     */
    public void finishAllExceptClass(Class<?> exceptClass) {
        try {
            for (ListIterator<Activity> iterator = activities.listIterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                // This is also an exact class comparison, so subclasses of exceptClass are
                // finished.
                if (activity.getClass() != exceptClass) {
                    iterator.remove();
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束除指定 Activity 之外的所有 Activity
     */
    public void finishAllExcept(Activity exceptActivity) {
        try {
            for (ListIterator<Activity> iterator = activities.listIterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                // Comparison is by identity, so every other instance is finished, including other
                // instances of the same class.
                if (activity != exceptActivity) {
                    iterator.remove();
                    activity.finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
