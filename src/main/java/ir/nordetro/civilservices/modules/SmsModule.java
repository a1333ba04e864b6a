/*
 * Renders a form that composes a text message. getData reads the target number, a format pattern,
 * the button label and a list of typed input fields. render then builds one EditText per input
 * plus a send button, both tinted with the item's category color. Each field writes its text into
 * inputsValue as the user types, and values are saved per item and index in preferences so the
 * form is refilled next time. Pressing the button, for subscribers only, formats the pattern with
 * the field values and opens the messaging app with the number and body prefilled; others get the
 * purchase dialog.
 */
package ir.nordetro.civilservices.modules;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldedex.android.utildroid.PermissionRequest;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Dialogs;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsModule extends BaseModule {
	/**
	 * pattern is a String.format template with one %s per input; these defaults apply when the
	 * JSON omits pattern or text.
	 */
	private String number = null, pattern = "%s";
	private String[] inputs = null, inputsValue;
	private int[] inputsType;
	private String buttonText = "ارسال";

	@Override
	public View render(final Context context, LayoutInflater inflater, ViewGroup parent, JSONObject itemParams) {

		getData(itemParams);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (inputs != null)
			for (int x = 0; x < inputs.length; x++) {
				// The listener needs a final copy of the index to know which slot of inputsValue
				// to update.
				final int finalX = x;
				View view = inflater.inflate(R.layout.element_edittext, null);
				EditText editText = view.findViewById(R.id.editText);
				editText.setHint(inputs[x]);
				editText.setInputType(inputsType[x]);
				editText.setText(inputsValue[x]);
				editText.getBackground().setColorFilter(item.getMenu().getCategory().getColor(), PorterDuff.Mode.SRC_ATOP);
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Keeps inputsValue in step with the field on every edit, so the click
						// handler reads current values without querying the views.
						inputsValue[finalX] = s.toString();
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				linearLayout.addView(view);
			}

		final View view = inflater.inflate(R.layout.element_button, null);
		Button button = view.findViewById(R.id.button);
		button.setText(buttonText);
		button.setBackgroundColor(item.getMenu().getCategory().getColor());
		Utility.setFont(1, button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (Purchase.getInstance().isSubscribed()) {
					String text = pattern;

					if (inputsValue != null) {
						// Each value fills the next %s in order; for example, pattern "%s %s" with
						// values "12" and "ab" gives "12 ab". When there are no inputs the pattern
						// is sent unchanged.
						text = String.format(pattern, (Object[]) inputsValue);
					}

					cacheInputsValues(inputsValue);
					sendSMSViaIntent(number, text);
				} else {
					Dialogs.buy();
				}
			}
		});

		linearLayout.addView(view);
		return linearLayout;
	}

	/**
	 * Only number is required, and its absence returns false; pattern, text and inputs keep their
	 * defaults when missing. If an inputs entry lacks title or type, the exception ends parsing
	 * there and the stored values are not restored.
	 */
	public boolean getData(JSONObject data) {
		/**
		 * Getting number, pattern, button text and inputs of the item
		 */
		try {
			number = data.getString("number");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		try {
			pattern = data.getString("pattern");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			buttonText = data.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray inputs = data.getJSONArray("inputs");
			this.inputs = new String[inputs.length()];
			this.inputsValue = new String[inputs.length()];
			this.inputsType = new int[inputs.length()];
			for (int x = 0; x < inputs.length(); x++) {
				JSONObject input = inputs.getJSONObject(x);
				this.inputs[x] = input.getString("title");
				this.inputsType[x] = getInputType(input.getString("type"));
			}
			// Runs after the arrays are sized, since it fills inputsValue in place and render then
			// copies those values into the fields.
			restoreInputsValues();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}


	/**
	 * Opens the user's messaging app through an ACTION_SENDTO smsto: intent with the body
	 * prefilled; the user still sends the message from there.
	 */
	private void sendSMSViaIntent(String phoneNumber, String message) {
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		i.putExtra("sms_body", message);
		MainActivity.instance.startActivity(i);
	}

	/**
	 * Sends directly through SmsManager. Without SEND_SMS permission it only requests it and
	 * returns, so a second call is needed once the permission is granted. The sent and delivered
	 * broadcasts use the resource strings as their actions, and each receiver shows a toast for
	 * the result code.
	 */
	private void sendSMS(String phoneNumber, String message) {
		PermissionRequest permissionRequest = new PermissionRequest(MainActivity.instance, Manifest.permission.SEND_SMS);

		if (!permissionRequest.isGranted()) {
			permissionRequest.send();
			return;
		}

		final String SENT = MainActivity.instance.getResources().getString(R.string.sms_sent);
		final String DELIVERED = MainActivity.instance.getResources().getString(R.string.sms_delivery);

		PendingIntent sentPI = PendingIntent.getBroadcast(MainActivity.instance, 0,
			new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(MainActivity.instance, 0,
			new Intent(DELIVERED), 0);

		//---when the SMS has been sent---

		MainActivity.instance.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(MainActivity.instance.getBaseContext(), SENT,
							Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(MainActivity.instance.getBaseContext(), "Generic failure",
							Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(MainActivity.instance.getBaseContext(), "No service",
							Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(MainActivity.instance.getBaseContext(), "Null PDU",
							Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(MainActivity.instance.getBaseContext(), "Radio off",
							Toast.LENGTH_LONG).show();
						break;
				}
			}
		}, new IntentFilter(SENT));

		//---when the SMS has been delivered---
		MainActivity.instance.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(MainActivity.instance.getBaseContext(), DELIVERED,
							Toast.LENGTH_LONG).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(MainActivity.instance.getBaseContext(), "SMS not delivered",
							Toast.LENGTH_LONG).show();
						break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

	/**
	 * Maps a type name to an Android input class; any unrecognized name falls back to plain text.
	 */
	private int getInputType(String input) {
		switch (input) {
			case "TEXT":
				return InputType.TYPE_CLASS_TEXT;
			case "PHONE":
				return InputType.TYPE_CLASS_PHONE;
			case "NUMBER":
				return InputType.TYPE_CLASS_NUMBER;
			case "DATETIME":
				return InputType.TYPE_CLASS_DATETIME;
		}

		return InputType.TYPE_CLASS_TEXT;
	}

	/**
	 * Stores each value under the item id, an underscore and the index; for example, item 42 field
	 * 0 becomes key "42_0".
	 */
	private void cacheInputsValues(String[] inputs) {
		if (this.inputs == null)
			return;

		for (int x = 0; x < inputs.length; x++) {
			DataLoader.setPreferences(item.getId() + "_" + x, inputs[x]);
		}
	}

	/**
	 * Reads the same keys that cacheInputsValues writes, defaulting each field to an empty string.
	 */
	private void restoreInputsValues() {
		if (this.inputs == null)
			return;

		for (int x = 0; x < this.inputsValue.length; x++) {
			this.inputsValue[x] = DataLoader.getPreferences(item.getId() + "_" + x, "");
		}
	}
}
