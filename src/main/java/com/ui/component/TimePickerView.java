package com.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ui.wheelview.NumericWheelAdapter;
import com.ui.wheelview.OnWheelChangedListener;
import com.ui.wheelview.WheelView;

import java.util.Calendar;

/**
 * Five wheels side by side: year, month (1-12), day, hour and minute. It opens on the current date
 * and time. Every wheel change reports all five values to the OnDateTimeSetListener.
 */
public class TimePickerView extends LinearLayout implements OnWheelChangedListener {

	/** Years offered before and after the current one. */
	private static final int YEAR_SPAN = 10;

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
	}

	private OnDateTimeSetListener mCallBack;
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
	private int minYear;

	public TimePickerView(Context context) {
		super(context);
		init(context);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		minYear = year - YEAR_SPAN;
		yearWheel = addWheel(context, new NumericWheelAdapter(minYear, year + YEAR_SPAN, null),
				year - minYear);
		monthWheel = addWheel(context, new NumericWheelAdapter(1, 12, "%02d"),
				now.get(Calendar.MONTH));
		dayWheel = addWheel(context, new NumericWheelAdapter(1,
				now.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"),
				now.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel = addWheel(context, new NumericWheelAdapter(0, 23, "%02d"),
				now.get(Calendar.HOUR_OF_DAY));
		minuteWheel = addWheel(context, new NumericWheelAdapter(0, 59, "%02d"),
				now.get(Calendar.MINUTE));
	}

	private WheelView addWheel(Context context, NumericWheelAdapter adapter, int current) {
		WheelView wheel = new WheelView(context);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
		// Added after the first value is set, so building the picker reports nothing.
		wheel.addChangingListener(this);
		addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public void setmCallBack(OnDateTimeSetListener mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == yearWheel || wheel == monthWheel) {
			updateDays();
		}
		if (mCallBack != null) {
			mCallBack.onDateTimeSet(minYear + yearWheel.getCurrentItem(),
					monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1,
					hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
		}
	}

	/**
	 * Fits the day wheel to the chosen month; a day past the month's end becomes its last day.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(minYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (dayWheel.getAdapter().getItemsCount() != days) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		}
	}
}
