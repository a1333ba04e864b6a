/*
 * Builds one navigation drawer entry from a JSON item: render reads the fields with getData,
 * inflates either the plain or the feature layout, then setData fills it in and wires the click.
 * Plain entries show a drawer icon. Feature entries show a GIF that replays every 2.5 seconds
 * while the drawer is open and stops when it closes. A click closes the drawer and hands the
 * on_click value to Fragments.show.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.Stylish;
import ir.nordetro.civilservices.helpers.Utility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MenuModule extends BaseModule {
	private String text = null;
	private int icon = 0;
	private boolean is_feature = false;
	private String onClick = "";
	private Context context;


	/**
	 * Returns null and inflates nothing when any required key is missing; the context is kept for
	 * the icon lookup in setData.
	 */
	@Override
	public View render(Context context, LayoutInflater inflater, ViewGroup parent, JSONObject itemParams) {
		this.context = context;

		if (!getData(itemParams))
			return null;

		View view = inflater.inflate(is_feature ? R.layout.module_menu_feature : R.layout.module_menu, parent);

		setData(view);

		return view;
	}

	/**
	 * text, icon and is_feature are required, and any one of them missing makes this return false;
	 * on_click is optional and stays an empty string when absent.
	 */
	private boolean getData(JSONObject itemParams) {
		/**
		 * Getting text parameter of menu item
		 */
		try {
			text = itemParams.getString("text");
			icon = itemParams.getInt("icon");
			is_feature = itemParams.getBoolean("is_feature");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		try {
			onClick = itemParams.getString("on_click");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	private void setData(View view) {
		final TextView textView = (TextView) view.findViewById(R.id.textView);
		LinearLayout parentView = (LinearLayout) view.findViewById(R.id.parent);

		textView.setText(text);

		if (!is_feature) {
			((AppCompatImageView) view.findViewById(R.id.imageView)).setImageDrawable(Stylish.drawerIcon(context, icon, false));
		} else {
			// Setting the loop count to 1 and stopping at once leaves the GIF still until the
			// drawer opens.
			final GifDrawable gifDrawable = (GifDrawable) ((GifImageView) view.findViewById(R.id.gif)).getDrawable();
			gifDrawable.setLoopCount(1);
			gifDrawable.stop();

			MainActivity.instance.getDrawerLayout().addDrawerListener(new DrawerLayout.DrawerListener() {
				Timer timer;

				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {

				}

				@Override
				public void onDrawerOpened(View drawerView) {
					if (timer == null)
						timer = new Timer();
					// Runs at once and then every 2500 ms. Each tick restarts the GIF from frame 0
					// only if its single pass has finished, so it plays once, rests, and plays
					// again.
					timer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							if (!gifDrawable.isRunning()) {
								gifDrawable.seekToFrameAndGet(0);
								gifDrawable.start();
							}
						}
					}, 0L, 2500L);

				}

				@Override
				public void onDrawerClosed(View drawerView) {
					if (timer != null) {
						timer.cancel();
						timer.purge();
						// A cancelled Timer cannot take new tasks, so the field is cleared and the
						// next opening creates a fresh one.
						timer = null;
					}
					gifDrawable.stop();
				}

				@Override
				public void onDrawerStateChanged(int newState) {

				}
			});
		}

		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showItemFragment();
			}
		});

		// Feature entries use font style 2 and plain ones style 1.
		Utility.setFont(is_feature ? 2 : 1, textView);
	}

	private void showItemFragment() {
		/**
		 * Close drawer before the fragment transaction
		 */
		MainActivity.instance.closeDrawer();

		Fragments.show(onClick);
	}


}
