/*
 * Builds a contact form in code, with a name field, a six-line description field and a send button
 * in the bottom-start corner. Pressing the button checks that the description is not blank. It
 * then builds a message body from the name, the description and app, Android and device details,
 * and hands it to an email app chooser addressed to the contact_email string. Both fields are
 * created in onCreateView and read in onClick, so the click path depends on the view having been
 * built.
 */
package ir.nordetro.civilservices.fragments.contactUs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.Utility;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read when the send button is clicked.
     */
    private TextView name;
    private TextView description;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setActionBarTitle(getString(R.string.contact_title));
        this.setScreenName(getString(R.string.contact_title));

        CoordinatorLayout layout = new CoordinatorLayout(getContext());
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.windowBackground));
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Full-size params for the input column inside the coordinator layout.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);

        LinearLayout inputWrapper = new LinearLayout(getContext());
        inputWrapper.setOrientation(LinearLayout.VERTICAL);
        layout.addView(inputWrapper, layoutParams);

        name = this.getInput(R.string.contact_name);
        name.setSingleLine();
        // When the name field gains focus the soft keyboard is forced open; requestFocus below
        // gives this field focus first.
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        name.requestFocus();
        inputWrapper.addView(name);

        description = this.getInput(R.string.contact_description);
        // Six lines tall; the top gravity set in getInput keeps its text at the top.
        description.setLines(6);
        inputWrapper.addView(description);

        CoordinatorLayout.LayoutParams fabParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        // A 16dp margin on every side keeps the button off the screen edges, and the gravity pins
        // it to the bottom-start corner, which follows the layout direction.
        fabParams.setMargins(Utility.dp(16), Utility.dp(16), Utility.dp(16), Utility.dp(16));
        fabParams.gravity = Gravity.BOTTOM | Gravity.START;
        fabParams.anchorGravity = Gravity.BOTTOM | Gravity.START;

        FloatingActionButton sendButton = new FloatingActionButton(getContext());
        sendButton.setImageResource(android.R.drawable.ic_dialog_email);
        sendButton.setOnClickListener(this);

        layout.addView(sendButton, fabParams);

        return layout;
    }

    /**
     * Creates a form input: full width, with its hint from the given string resource, 16sp text,
     * top-aligned text, and padding of 12dp on the left and 24dp on the other sides.
     */
    private EditText getInput(@StringRes int hintRes) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        EditText input = new EditText(getContext());
        input.setLayoutParams(layoutParams);
        input.setHint(hintRes);
        input.setGravity(Gravity.TOP);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // setTextDirection exists from API 17. ANY_RTL makes the paragraph right-to-left as soon
        // as it holds any right-to-left character, and older devices keep the default direction.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            input.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
        input.setHintTextColor(0xff919191);
        input.setTextColor(ContextCompat.getColor(getContext(), R.color.input_textColor));
        input.setFocusable(true);
        input.setPadding(Utility.dp(12), Utility.dp(24), Utility.dp(24), Utility.dp(24));

        Utility.setFont(1, input);

        return input;
    }

    @Override
    public void onClick(View v) {
        // Only the description is required. A description of three spaces trims to empty, shows
        // the error toast and sends nothing, while an empty name is allowed.
        if (description.getText().toString().trim().isEmpty()) {
            Toast.makeText(getContext(), R.string.contact_description_error, Toast.LENGTH_LONG).show();
            return;
        }

        // The body holds the labelled name, then the description, then, after blank lines, fixed
        // app version text, the Android release and the device name, each on its own line.
        String text = " نام: " + name.getText().toString();
        text += "\n" + description.getText().toString();
        text += "\n\n\n\nنسخه نرم افزار: 3.8.157-ap";
        text += "\nنسخه اندروید: " + Build.VERSION.RELEASE;
        text += "\nمدل دستگاه: " + Utility.getDeviceName(true);

        String email = getString(R.string.contact_email);

        // ACTION_SENDTO with a mailto URI targets email apps, and the address is also passed in
        // EXTRA_EMAIL.
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        i.putExtra(Intent.EXTRA_SUBJECT, "@example_support");
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setData(Uri.parse("mailto:" + email));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The chooser lets the user pick an email app, and the keyboard is hidden only once it
            // has started. If no app can handle the intent, a short toast is shown instead.
            startActivity(Intent.createChooser(i, "Send mail..."));
            Utility.hideKeyboard(getActivity());
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
