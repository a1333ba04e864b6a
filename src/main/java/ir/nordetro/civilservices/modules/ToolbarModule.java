/*
 * Renders the toolbar of an item page with favorite and font-size buttons; the share button is
 * hidden. A favorite tap vibrates, toggles the item in DataLoader, updates the star icon and logs
 * an analytics event. A font-size tap calls Utility.changeFontSize and, once per module instance,
 * logs the resulting size three seconds later. onSendClick builds a share chooser for an
 * email-style message.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.DataLoader;

import org.json.JSONObject;

public class ToolbarModule extends BaseModule {
	private String sendText = "";
	private AppCompatImageView favorite;
	private AppCompatImageView send;
	private AppCompatImageView fontSize;
	private Vibrator vibrator;
	/**
	 * Set by the first font-size tap and never cleared, so only one font-size analytics event is
	 * sent per instance.
	 */
	private boolean isFontSizeCheckerTiger = false;

	@Override
	public View render(Context context, LayoutInflater inflater, ViewGroup parent, JSONObject itemParams) {
		getData(itemParams);

		View view = inflater.inflate(R.layout.module_toolbar, parent);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		initializeLayout(view);

		return view;
	}

	private void getData(JSONObject itemParams) {
		/**
		 * Getting text parameter of menu item
		 */
		sendText = itemParams.optString("sendText", "");

		// A missing or blank sendText becomes the item title followed by the default share text
		// formatted with the app name.
		if (sendText.trim().isEmpty())
			sendText = item.getTitle() + MainActivity.instance.getString(R.string.default_share_text, MainActivity.instance.getString(R.string.app_name));
	}

	private void initializeLayout(View view) {

		favorite = view.findViewById(R.id.btn_toolbar_favorite);
		send = view.findViewById(R.id.btn_toolbar_send);
		fontSize = view.findViewById(R.id.btn_toolbar_fontSize);

		// hide share button on toolbar
		send.setVisibility(View.GONE);

		// Shows the stored favorite state before any tap.
		FavoriteStyle(DataLoader.getInstance().isFavoriteItem(item.getId()));

		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(40);
				// toggleFavorite returns the new state, which drives both the icon and the Add or
				// Remove label.
				boolean favorite = DataLoader.getInstance().toggleFavorite(item.getId());
				FavoriteStyle(favorite);

				Analytics.event("Favorite", (favorite ? "Add" : "Remove") + " Item: " + item.getTitle());
			}
		});

		fontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.changeFontSize();

				if (!isFontSizeCheckerTiger) {
					isFontSizeCheckerTiger = true;

					// The event reads Utility.getFontSize(100f) after 3 seconds, so it reports the
					// size left by every tap made in that window.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Analytics.event("Font Size", "Changed to %" + Utility.getFontSize(100f));
						}
					}, 3000);
				}
			}
		});
	}

	public void FavoriteStyle(boolean favorite) {
		this.favorite.setImageResource(favorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
	}

	/**
	 * text is converted from HTML for the body and sendText becomes the subject; the
	 * message/rfc822 type limits the chooser to email-capable apps.
	 */
	public void onSendClick(String text, String sendText) {
		Analytics.event("Share", "Share: " + item.getTitle());

		Intent email = new Intent();
		email.setAction(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, sendText);
		email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
		email.setType("message/rfc822");

		MainActivity.getActivity().startActivity(Intent.createChooser(email, MainActivity.instance.getResources().getString(R.string.send_title)));
	}
}
