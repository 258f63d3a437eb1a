// Stand-in for BottomDialog (me.shaohui.bottomdialog) on androidx: a bottom dialog configured by chained setters.
package me.shaohui.bottomdialog;

import android.view.View;
import androidx.fragment.app.FragmentManager;

public class BottomDialog extends BaseBottomDialog {
    private FragmentManager fragmentManager;
    /**
     * These settings live only in memory. The library saves them in onSaveInstanceState, restores
     * them in onCreate, and also offers setHeight.
     */
    private int layoutRes;
    private ViewListener viewListener;
    private float dimAmount = super.getDimAmount();
    private boolean cancelOutside = super.getCancelOutside();
    private String tag = super.getFragmentTag();

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.fragmentManager = manager;
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public void bindView(View v) {
        if (viewListener != null) viewListener.bindView(v);
    }

    @Override
    public float getDimAmount() {
        return dimAmount;
    }

    @Override
    public boolean getCancelOutside() {
        return cancelOutside;
    }

    @Override
    public String getFragmentTag() {
        return tag;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        viewListener = listener;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        dimAmount = dim;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public BottomDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public BaseBottomDialog show() {
        show(fragmentManager);
        return this;
    }

    public interface ViewListener {
        void bindView(View v);
    }
}
