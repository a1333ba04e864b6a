/*
 * Renders a drawer entry whose label reflects the subscription state. It reads an icon and an
 * optional on_click target, inflates the plain menu layout, and shows subscribe or unsubscribe
 * depending on Purchase. A listener registered with Purchase relabels the entry whenever the state
 * changes, and a click closes the drawer and shows the fragment named by on_click.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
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
import ir.nordetro.civilservices.helpers.purchase.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionModule extends BaseModule {
	private int icon = 0;

	private String onClick = "";
	private Context context;

	/**
	 * Returns null when the icon key is missing.
	 */
	@Override
	public View render(Context context, LayoutInflater inflater, ViewGroup parent, JSONObject itemParams) {
		this.context = context;

		if (!getData(itemParams))
			return null;

		View view = inflater.inflate(R.layout.module_menu, parent);

		setData(view);

		return view;
	}

	/**
	 * icon is required; on_click is optional and stays an empty string.
	 */
	private boolean getData(JSONObject itemParams) {
		/**
		 * Getting icon and click target of menu item
		 */
		try {
			icon = itemParams.getInt("icon");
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
		final TextView textView = view.findViewById(R.id.textView);
		LinearLayout parentView = view.findViewById(R.id.parent);

		textView.setText(Purchase.getInstance().isSubscribed() ? R.string.unsubscribe : R.string.subscribe);

		((AppCompatImageView) view.findViewById(R.id.imageView)).setImageDrawable(Stylish.drawerIcon(context, icon, false));

		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showItemFragment();
			}
		});

		// A listener is added on each setData call, so every rendered entry updates its own
		// TextView.
		Purchase.getInstance().addOnSubscriptionChangeListener(new Purchase.OnSubscriptionChangeListener() {
			@Override
			public void onChange(boolean subscribe) {
				Log.d("OnSubscriptionChange", "onChange: " + subscribe);
				textView.setText(subscribe ? R.string.unsubscribe : R.string.subscribe);
			}
		});

		Utility.setFont(1, textView);
	}

	/**
	 * Closes the drawer first, then shows the fragment for onClick, which is empty if the JSON had
	 * none.
	 */
	private void showItemFragment() {
		/**
		 * Close drawer before the fragment transaction
		 */
		MainActivity.instance.closeDrawer();

		Fragments.show(onClick);
	}


}
