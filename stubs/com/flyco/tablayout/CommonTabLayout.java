// Stand-in for FlycoTabLayout (com.flyco.tablayout): a row of tabs; with fragments, the selected tab's fragment is shown in the container.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.flyco.tablayout.listener.CustomTabEntity;
import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        for (Fragment fragment : fragments) fragmentManager.beginTransaction().add(containerViewId, fragment).hide(fragment).commit();
        tabs = tabEntitys;
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> setCurrentTab(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0);
    }

    /**
     * Private here, while the library's setCurrentTab is public, so only tab clicks and setTabData
     * change the tab.
     */
    private void setCurrentTab(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            CustomTabEntity entity = tabs.get(i);
            tab.setSelected(i == current);
            // Colours are fixed here; the library reads selected and unselected text colours from
            // layout attributes.
            tab.setTextColor(i == current ? 0xFFFFFFFF : 0xAAFFFFFF);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, i == current ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == current) ft.show(fragments.get(i));
            else ft.hide(fragments.get(i));
        }
        ft.commit();
    }
}
