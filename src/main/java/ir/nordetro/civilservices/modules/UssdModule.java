/*
 * Renders a button that dials a USSD code taken from the item data's "code", labelled by an
 * optional "text". A tap opens the phone's dialer with the code filled in, which the user still
 * has to confirm. For a paid item without a subscription, the tap shows the purchase dialog
 * instead.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Dialogs;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;

import org.json.JSONObject;

/**
 * A button that opens the dialer with the item's USSD code ("code"), e.g. *123#.
 */
public class UssdModule extends BaseModule {

  private String buttonText = "شماره‌گیری";

  @Override
  public View render(Context context, LayoutInflater inflater, ViewGroup main, JSONObject data) {
    final String code = data.optString("code");
    // Without a code there is nothing to dial, so no view is returned.
    if (code.isEmpty()) {
      return null;
    }
    // The fallback is the field's current value, so a label from an earlier render of the same
    // instance carries over to later ones.
    buttonText = data.optString("text", buttonText);

    View view = inflater.inflate(R.layout.element_button, main, false);
    Button button = view.findViewById(R.id.button);
    button.setText(buttonText);
    Utility.setFont(1, button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Free items and subscribers dial; others are offered the subscription.
        if (item == null || Purchase.getInstance().isSubscribed(item)) {
          // Uri.encode turns '#' into %23, so it is not read as the start of a URI fragment and
          // dropped from the number.
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(code)));
          MainActivity.instance.startActivity(intent);
        } else {
          Dialogs.buy();
        }
      }
    });
    return view;
  }
}
