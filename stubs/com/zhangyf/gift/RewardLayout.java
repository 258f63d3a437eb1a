// Stand-in for RewardLayout (com.zhangyf.gift), the app's modified version (3-argument onUpdate, String ids):
// shows up to max_gift rows inflated from gift_item_layout, merges combos via checkUnique and ends each row theGiftStay ms after its last update.
package com.zhangyf.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zhangyf.gift.bean.GiftIdentify;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RewardLayout extends LinearLayout {
    public interface GiftAdapter<T extends GiftIdentify> {
        View onInit(View view, T bean);

        View onUpdate(View view, T oldBean, T newBean);

        void addAnim(View view);

        AnimationSet outAnim();

        boolean checkUnique(T o, T t);

        T generateBean(T bean);

        void onComboEnd(T bean);

        void onKickEnd(T bean);
    }

    private final class Row implements Runnable {
        final GiftIdentify bean;
        final List<GiftIdentify> merged = new ArrayList<>();
        View view;
        long refreshed;
        boolean leaving;

        Row(GiftIdentify bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            if (leaving) return;
            long left = refreshed + bean.getTheGiftStay() - SystemClock.uptimeMillis();
            if (left > 0) handler.postDelayed(this, left);
            else end(this);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Row> shown = new ArrayList<>(), waiting = new ArrayList<>();
    private int maxGift = 3, itemLayout;
    private GiftAdapter adapter;
    private boolean paused;

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("max_gift".equals(attrs.getAttributeName(i))) maxGift = attrs.getAttributeIntValue(i, maxGift);
            else if ("gift_item_layout".equals(attrs.getAttributeName(i))) itemLayout = attrs.getAttributeResourceValue(i, 0);
        }
    }

    public void setGiftAdapter(GiftAdapter adapter) {
        this.adapter = adapter;
    }

    public void put(GiftIdentify bean) {
        GiftIdentify copy = adapter.generateBean(bean);
        if (copy == null) copy = bean;
        for (Row r : shown) {
            if (!r.leaving && adapter.checkUnique(r.bean, copy)) {
                adapter.onUpdate(r.view, r.bean, copy);
                touch(r);
                return;
            }
        }
        for (Row r : waiting) {
            if (adapter.checkUnique(r.bean, copy)) {
                r.merged.add(copy);
                return;
            }
        }
        Row r = new Row(copy);
        if (shown.size() < maxGift) show(r);
        else waiting.add(r);
    }

    public void onPause() {
        paused = true;
        for (Row r : shown) handler.removeCallbacks(r);
    }

    public void onResume() {
        paused = false;
        for (Row r : shown) {
            handler.removeCallbacks(r);
            handler.post(r);
        }
    }

    private void show(Row r) {
        FrameLayout frame = new FrameLayout(getContext());
        LayoutInflater.from(getContext()).inflate(itemLayout, frame, true);
        r.view = adapter.onInit(frame, r.bean);
        shown.add(r);
        addView(r.view);
        adapter.addAnim(r.view);
        for (GiftIdentify later : r.merged) adapter.onUpdate(r.view, r.bean, later);
        touch(r);
    }

    private void touch(Row r) {
        r.refreshed = SystemClock.uptimeMillis();
        handler.removeCallbacks(r);
        if (!paused) handler.postDelayed(r, r.bean.getTheGiftStay());
    }

    private void end(final Row r) {
        r.leaving = true;
        adapter.onComboEnd(r.bean);
        AnimationSet out = adapter.outAnim();
        long duration = 0;
        if (out != null) {
            r.view.startAnimation(out);
            duration = out.computeDurationHint();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(r.view);
                shown.remove(r);
                if (!waiting.isEmpty()) show(waiting.remove(0));
            }
        }, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        for (Row r : shown) if (!r.leaving) adapter.onKickEnd(r.bean);
        for (Row r : waiting) adapter.onKickEnd(r.bean);
        shown.clear();
        waiting.clear();
        removeAllViews();
    }
}
