// Stand-in for BottomDialog (me.shaohui.bottomdialog) on androidx: a DialogFragment that inflates getLayoutRes() and sits full width at the bottom.
package me.shaohui.bottomdialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseBottomDialog extends DialogFragment {
    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    public int getHeight() {
        return -1;
    }

    public float getDimAmount() {
        return 0.2f;
    }

    public boolean getCancelOutside() {
        return true;
    }

    public String getFragmentTag() {
        return "base_bottom_dialog";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme, so there is no slide-up animation. The library
        // applies its own BottomDialog style here.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(getCancelOutside());
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = getHeight() > 0 ? getHeight() : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());
    }
}
