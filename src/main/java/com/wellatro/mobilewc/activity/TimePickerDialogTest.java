/*
 * Shows a prompt text centred on the screen and a button at the bottom centre, built in code
 * without a layout file. The first button tap creates a 24-hour time picker dialog preset to the
 * current hour and minute. Later taps show that same dialog again. A chosen time replaces the
 * prompt text.
 */
package com.wellatro.mobilewc.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePickerDialogTest extends Activity {
    private RelativeLayout mainView = null;
    private TextView tv = null;
    private Button button = null;
    /**
     * Stays null until the first tap, so the dialog and its preset time only exist once the button
     * has been pressed.
     */
    private TimePickerDialog tpd = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = new RelativeLayout(this);
        tv = new TextView(this);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(lp_tv);
        tv.setText("请设置时间");
        button = new Button(this);
        RelativeLayout.LayoutParams lp_button = new RelativeLayout.LayoutParams(
                                                   RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_button.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(lp_button);
        button.setText("设置");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is made only once, so its starting time is the time of the first tap,
                // not of later taps.
                if(tpd == null) {
                    tpd_init();
                }
                tpd.show();
            }
        });
        mainView.addView(tv);
        mainView.addView(button);
        setContentView(mainView);
    }
    void tpd_init() {
        TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute are printed without zero padding, e.g. 9:05 becomes "9时5分".
                tv.setText("您设置了时间：" + hourOfDay + "时" + minute + "分");
                // Closes the dialog through the field, which tpd_init has already set before any
                // time can be chosen.
                tpd.dismiss();
            }
        };
        // Reads the hour and minute in the device's default time zone so the picker opens at local
        // time.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The last argument selects 24-hour display, so the hour ranges 0 to 23.
        tpd = new TimePickerDialog(this, otsl, hourOfDay, minute, true);
    }
}
