/*
 * Holds one Wi-Fi list row. It caches the name view and radio button and exposes the row's checked
 * state through Checkable by passing each call to the radio button.
 */
package com.zalvenix.i9211tmci.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class WifiItemHolder extends RecyclerView.ViewHolder implements Checkable {
    private TextView nameView;
    private RadioButton choiceView;

    /**
     * The row layout must provide wifi_name and wifi_title_choice; otherwise the fields are null
     * and the setters fail.
     */
    public WifiItemHolder(View itemView) {
        super(itemView);
        nameView=(TextView)itemView.findViewById(R.id.wifi_name);
        choiceView=(RadioButton)itemView.findViewById(R.id.wifi_title_choice);
    }

    public void setName(String name){
        nameView.setText(name);
    }

    @Override
    public void setChecked(boolean checked) {
        choiceView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return choiceView.isChecked();
    }

    @Override
    public void toggle() {
        choiceView.toggle();
    }
}
