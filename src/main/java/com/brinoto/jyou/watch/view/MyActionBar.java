/*
 * A title bar inflated from my_action_bar into this LinearLayout. It forwards clicks on back and
 * commit to the one listener its screen sets. The back and battery views share a slot, swapped by
 * showBatteryOrBackView. showCommitView gives the commit button its image and shows it, and
 * hideCommitView takes the button out of the layout.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.jyou.R;

/**
 * The title bar of every screen: back (or the battery in its place), the title and a commit
 * button.
 */
public class MyActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * Screens such as SettingEditDetail implement this; both calls come from click events on the
     * main thread.
     */
    public interface OnActionBarListener {
        void onActionBarBackClicked();

        void onActionBarCommitClicked();
    }

    private final View backView;
    private final View batteryView;
    private final TextView titleView;
    private final View commitView;
    private OnActionBarListener listener;

    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this bar as root adds the layout's children to it, so the findViewById
        // lookups below search those children.
        LayoutInflater.from(context).inflate(R.layout.my_action_bar, this);
        backView = findViewById(R.id.action_bar_back);
        batteryView = findViewById(R.id.action_bar_battery);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        commitView = findViewById(R.id.action_bar_commit);
        // Only back and commit get this listener; clicks on the battery view or the title call
        // nothing.
        backView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the commit button with the given image. */
    public void showCommitView(int drawable) {
        commitView.setBackgroundResource(drawable);
        commitView.setVisibility(View.VISIBLE);
    }

    public void hideCommitView() {
        // GONE, unlike INVISIBLE, also frees the button's space.
        commitView.setVisibility(View.GONE);
    }

    /** true shows the battery in place of back, false shows back. */
    public void showBatteryOrBackView(boolean battery) {
        batteryView.setVisibility(battery ? View.VISIBLE : View.GONE);
        backView.setVisibility(battery ? View.GONE : View.VISIBLE);
    }

    public void setOnActionBarListener(OnActionBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before setOnActionBarListener are dropped.
        if (listener == null) {
            return;
        }
        if (v == backView) {
            listener.onActionBarBackClicked();
        } else {
            listener.onActionBarCommitClicked();
        }
    }
}
