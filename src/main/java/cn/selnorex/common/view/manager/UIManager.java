/*
 * Hosts one screen at a time inside the activity's rl_ui container. Screens are BaseUI subclasses,
 * created through their public Context constructor and cached by simple class name for reuse.
 * changeUI pauses the outgoing screen, records its name in lastUI, swaps the view, posts the new
 * screen's ID on the default EventBus and resumes the new screen. The notify and activity methods
 * forward lifecycle events either to every cached screen or only to the current one. Until init
 * provides the container, changeUI can create and cache screens but cannot show them.
 */
package cn.selnorex.common.view.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理各种ui的切换类(枚举单例)
 */
public enum UIManager {
    /**
     * 实例
     */
    INSTANCE;
    private static final String TAG = UIManager.class.getSimpleName();
    private Activity activity;
    private RelativeLayout rl_ui;
    /**
     * The screen whose view is in rl_ui. It is updated only after a successful swap and is null
     * before the first one or after onDestroy.
     */
    public BaseUI currentUI;
    public String lastUI;
    /**
     * Keyed by getSimpleName, so two BaseUI classes with the same simple name in different
     * packages would share one entry.
     */
    private Map<String, BaseUI> UICache = new HashMap<>();
    private int isFirstTry = 0;

    public Map<String, BaseUI> getUICache() {
        return UICache;
    }

    /**
     * Does not touch the cache, so screens cached earlier survive unless onDestroy or clearAllUI
     * ran.
     */
    public void init(Activity activity) {
        isFirstTry = 0;
        this.activity = activity;
        rl_ui = activity.findViewById(R.id.rl_ui);
    }

    public void onDestroy() {
        clearAllUI();
        activity = null;
        rl_ui = null;
        currentUI = null;
        lastUI = "";
    }

    /**
     * Calls onDestroy on each cached screen before emptying the map. An exception from any screen
     * stops the loop, leaves the cache uncleared and is only logged.
     */
    public void clearAllUI() {
        try {
            for (Map.Entry<String, BaseUI> stringBaseUIEntry : UICache.entrySet()) {
                stringBaseUIEntry.getValue().onDestroy();
            }
            UICache.clear();
            // gc 下
            System.gc();
        } catch (Exception e) {
            LogUtil.i(TAG, "清除所有UI异常...");
        }
    }

    public RelativeLayout getUIView() {
        LogUtil.i(TAG, "getUIView() rl_ui : " + (rl_ui != null));
        return rl_ui;
    }

    /**
     * 删除 UI 缓存
     *
     * @param delUI 要删除的 UI 类
     */
    public void deleteUI(Class delUI) {
        // Removes the entry without calling the screen's onDestroy, and leaves currentUI alone.
        // The next changeUI to that class builds a fresh instance. A null class is a no-op.
        try {
            String className = "";
            if (delUI != null) {
                className = delUI.getSimpleName();
            }
            if (UICache == null || TextUtils.isEmpty(className) || !UICache.containsKey(className)) {
                return;
            }
            UICache.remove(className);
            LogUtil.i(TAG, "删除" + className);
        } catch (Exception e) {
            LogUtil.i(TAG, "删除UI异常...");
        }
    }

    public void notifyOnStart() {
        // Reaches every cached screen, including the ones not currently shown.
        for (Map.Entry<String, BaseUI> stringBaseUIEntry : UICache.entrySet()) {
            stringBaseUIEntry.getValue().onStart();
        }
    }

    public void notifyOnStop() {
        for (Map.Entry<String, BaseUI> stringBaseUIEntry : UICache.entrySet()) {
            stringBaseUIEntry.getValue().onStop();
        }
    }

    // 只暂停当前 UI,不暂停所有缓存 UI
    public void notifyOnPause() {
        if (currentUI != null) {
            currentUI.onPause();
        }
    }

    /**
     * Unlike clearAllUI, this keeps the cache, so the same instances can still be shown
     * afterwards.
     */
    public void notifyOnDestroy() {
        for (Map.Entry<String, BaseUI> stringBaseUIEntry : UICache.entrySet()) {
            stringBaseUIEntry.getValue().onDestroy();
        }
    }

    public void onActivityResume() {
        if (currentUI != null) {
            currentUI.onActivityResume();
        }
    }

    public void onActivityPause() {
        if (currentUI != null) {
            currentUI.onActivityPause();
        }
    }

    /**
     * 只处理当前的ui的逻辑
     */
    public void onActivityDestroy() {
        if (currentUI != null) {
            currentUI.onActivityDestroy();
        }
    }

    public float getMiddleViewY() {
        // Needs init first; before it, or after onDestroy, rl_ui is null.
        return rl_ui.getY();
    }

    public View getMiddleView() {
        return rl_ui;
    }

    public void changeUI(Class<? extends BaseUI> newUIClass) {
        changeUI(newUIClass, null, true);
    }

    public void changeUI(Class<? extends BaseUI> newUIClass, Bundle bundle, boolean isAddToCache) {
        // 保证不管是还没有初始化,还是第一次初始化成功之后,都不在切换成 当前的ui了,
        if (null != newUIClass && (currentUI == null || currentUI.getClass() != newUIClass)) {
            BaseUI newUI;
            // The simple name is the cache key; see UICache.
            String className = newUIClass.getSimpleName();
            // 存在
            if (UICache.containsKey(className)) {
                LogUtil.i(TAG, "缓存中存在(" + className + ")UI...!!!");
                newUI = UICache.get(className);
            } else {
                try {
                    LogUtil.i(TAG, "缓存中没有(" + className + ")UI...!!!");
                    // getConstructor finds only public constructors. If the class has none taking
                    // a Context, or construction throws, the error is logged and the screen does
                    // not change.
                    Constructor<? extends BaseUI> constructor = newUIClass.getConstructor(Context.class);
                    // Falls back to the container's context; before init both are null and a null
                    // Context is passed.
                    newUI = constructor.newInstance(activity != null ? activity : getContext());
                    UICache.put(className, newUI);
                } catch (Exception e) {
                    LogUtil.e(TAG, "创建构造器(" + className + ")失败...!!!");
                    if (isFirstTry > 0) {
                        isFirstTry++;
                        changeUI(newUIClass, bundle, isAddToCache);
                    }
                    e.printStackTrace();
                    return;
                }
            }
            // Before init rl_ui is null, so a newly built screen is cached but not shown.
            if (newUI != null && rl_ui != null) {
                try {
                    newUI.setBundle(bundle);
                    // getView runs before the current UI is paused and the container cleared. A null
                    // view leaves the current UI shown and running.
                    View newView = newUI.getView();
                    // 有可能为 null
                    if (newView != null) {
                        if (currentUI != null) {
                            currentUI.onPause();
                            // Records the simple name of the screen being left.
                            lastUI = currentUI.getClass().getSimpleName();
                        }
                        rl_ui.removeAllViews();
                        // A view can have only one parent, and addView rejects a view that already
                        // has one. Note that this clears every child of that old parent.
                        if (newView.getParent() != null) {
                            ((ViewGroup) newView.getParent()).removeAllViews();
                        }
                        rl_ui.addView(newView);
                        currentUI = newUI;
                        // Posted after currentUI is updated and before onResume, so subscribers
                        // handling the ID see the new screen as current.
                        EventBus.getDefault().post(currentUI.getID());
                        newUI.onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.i(TAG, "当前UI和要切换的UI一致,不需要切换...!!!");
        }
    }

    /**
     * Returns null when rl_ui is null or has no context.
     */
    private Context getContext() {
        LogUtil.i(TAG, "getContext() rl_ui : " + (rl_ui != null));
        return null != rl_ui && rl_ui.getContext() != null ? rl_ui.getContext() : null;
    }

    public void changeUI(Class<? extends BaseUI> newUIClass, boolean isAddToCache) {
        changeUI(newUIClass, null, isAddToCache);
    }
}
