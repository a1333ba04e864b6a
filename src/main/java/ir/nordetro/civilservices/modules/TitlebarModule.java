/*
 * Renders the title bar of a menu page. The label comes from the item's text or, when that is
 * empty or missing, from the menu title, and both the label and the icon use the category color.
 * The icon is fetched by Downloader and drawn as a tinted SVG when the file arrives.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.cache.Downloader;

import java.io.File;

import org.json.JSONObject;

public class TitlebarModule extends BaseModule {
	private String text;
	private String icon;
	private int color;

	@Override
	public View render(Context context, LayoutInflater inflater, ViewGroup parent, JSONObject itemParams) {
		getData(itemParams);

		View view = inflater.inflate(R.layout.module_titlebar, parent);

		final TextView textView = view.findViewById(R.id.text);
		textView.setText(text);
		textView.setTextColor(color);
		final AppCompatImageView iconView = view.findViewById(R.id.icon);

		Downloader.get(icon, new Downloader.Listener() {
			@Override
			public void onProgressUpdate(int percent) {

			}

			@Override
			public void taskCompleted(File file, Object object) {
				Utility.setImageSVG(iconView, file, color);
			}

			// Progress and errors are ignored, so on failure the icon view keeps whatever the
			// layout gave it.
			@Override
			public void onError() {

			}
		});

		Utility.setFont(1, textView);

		return view;
	}

	private void getData(JSONObject itemParams) {
		/**
		 * Getting text parameter of menu item
		 */
		String title = itemParams.optString("text", "");
		text = title.isEmpty() ? item.getMenu().getTitle() : title;

		// Color and icon always come from the category, never from the JSON.
		color = item.getMenu().getCategory().getColor();
		icon = item.getMenu().getCategory().getIcon();
	}
}
