/*
 * Infers soft keyboard visibility from how far a view's height falls short of its root view's
 * height, checked on each layout change of the view. Only changes are reported, tracked per view
 * in a weak map, and the subscription ends with the lifecycle held by the SubscriptionHandler.
 */
package com.syrino.android.views.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import com.jakewharton.rxbinding2.view.RxView;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;

public class KeyboardHandler
{
    /**
     * Compared against raw pixel heights, without density scaling.
     */
    private static final int MIN_VISIBLE_KEYBOARD_SIZE = 300;

    /**
     * Last notified visibility for each bound view, so screens do not share one state.
     */
    private static final Map<View, Boolean> keyboardVisibleByView = new WeakHashMap<>();

    public static void bindKeyboardListener(View view, SubscriptionHandler subscriptionHandler, MNConsumer<Boolean> onKeyboardChangeVisibility)
    {
        // Layout changes keep arriving until the handler's lifecycle ends.
        RxView.layoutChanges(view)
              .compose(RxUtil.bindToLifecycle(subscriptionHandler))
              .subscribe(o -> notifyKeyboardVisibility(view, onKeyboardChangeVisibility, o));
    }

    private static void notifyKeyboardVisibility(View view, MNConsumer<Boolean> onKeyboardChangeVisibility, Object o) throws Exception
    {
        // Height taken from the root view by the soft keyboard
        int heightDiff = view.getRootView().getHeight() - view.getHeight();
        // A view with no entry counts as hidden, so the first report is made only when the
        // keyboard appears.
        boolean keyboardVisible = Boolean.TRUE.equals(keyboardVisibleByView.get(view));
        // Root 1920 px and view 1200 px gives 720 > 300, reported as true once; later layouts in
        // the same state report nothing.
        if (heightDiff > MIN_VISIBLE_KEYBOARD_SIZE && !keyboardVisible)
        {
            keyboardVisibleByView.put(view, true);
            onKeyboardChangeVisibility.accept(true);
        }
        else if (heightDiff <= MIN_VISIBLE_KEYBOARD_SIZE && keyboardVisible)
        {
            keyboardVisibleByView.put(view, false);
            onKeyboardChangeVisibility.accept(false);
        }
    }
}
