/*
 * Renders the theme settings row: a switch for automatic theme and a GIF showing day or night.
 * Toggling the switch, directly or by tapping its row, picks a theme mode and passes it to
 * MainActivity.toggleTheme after a short delay. The item JSON is not read.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ThemeToggleModule extends BaseModule {
	@Override
	public View render(Context context, LayoutInflater inflater, ViewGroup parent, JSONObject itemParams) {

		if (!getData(itemParams))
			return null;

		View view = inflater.inflate(R.layout.module_theme_toggle, parent);

		setData(view);

		return view;
	}

	private void setData(View view) {
		view.findViewById(R.id.parentManual);
		View parentAuto = view.findViewById(R.id.parentAuto);
		TextView titleAuto = view.findViewById(R.id.titleAuto);
		TextView titleManual = view.findViewById(R.id.titleManual);
		final SwitchCompat btnAuto = view.findViewById(R.id.btnAuto);
		final GifImageView btnManual = view.findViewById(R.id.btnManual);

		// The day or night animation is chosen from the current mode; a loop count of 1 plus stop
		// keeps it on its first frame.
		btnManual.setImageResource(MainActivity.isNightMode() ? R.drawable.theme_switch_night : R.drawable.theme_switch_day);

		final GifDrawable gifDrawable = (GifDrawable) btnManual.getDrawable();
		gifDrawable.setLoopCount(1);
		gifDrawable.stop();

		btnAuto.setChecked(isAutoNightMode());
		btnAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 0: automatic, 2: night, 1: day
				final int status = isChecked ? 0 : MainActivity.isNightMode() ? 2 : 1;

				// For example, unchecking while night mode is active gives status 2 and keeps
				// night. The change is posted 200 ms later so it runs after this callback returns.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MainActivity.instance.toggleTheme(status);
					}
				}, 200);
			}
		});

		parentAuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the switch here fires the same change listener as a direct tap.
				btnAuto.setChecked(!btnAuto.isChecked());
			}
		});

		parentAuto.setLongClickable(true);
		Utility.setFont(1, titleAuto, titleManual);
	}

	private boolean getData(JSONObject itemParams) {
		return true;
	}

	/**
	 * Always returns false, so the switch starts unchecked.
	 */
	public boolean isAutoNightMode() {
		return false;
	}

}
