/*
 * Renders a heading from the item's text, which is empty when the key is missing, sized from a 16
 * sp base through Utility.getFontSize.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleModule extends BaseModule {
	private String text = "";
	private int defaultTextSize = 16;

	@Override
	public View render(Context context, LayoutInflater inflater, ViewGroup parent, JSONObject itemParams) {
		getData(itemParams);

		View view = inflater.inflate(R.layout.module_title, parent);

		final TextView textView = view.findViewById(R.id.text);

		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utility.getFontSize(defaultTextSize));

		Utility.setFont(1, textView);

		// Hands the view and its unscaled base size to Utility for later text-size updates.
		Utility.addTextViewToUpdate(textView, defaultTextSize);

		return view;
	}

	/**
	 * A missing text key is only logged, and text stays empty.
	 */
	private void getData(JSONObject itemParams) {
		/**
		 * Getting text parameter of menu item
		 */
		try {
			text = itemParams.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
