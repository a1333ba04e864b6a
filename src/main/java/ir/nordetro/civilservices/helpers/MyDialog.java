/*
 * Builds a vertical panel with a centered message and, below it, a row or column of buttons.
 * Callers set the text with setMessage and add buttons one at a time. addButton reads the button
 * text size, text color and orientation at the moment each button is created. Those setters
 * therefore have to be called before the buttons they should affect are added.
 * setButtonsOrientation also switches the button container at once, but buttons added earlier keep
 * the layout params they were given.
 */
package ir.nordetro.civilservices.helpers;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.nordetro.civilservices.R;

public class MyDialog extends LinearLayout {

    private TextView message;
    /**
     * Text size in dip, applied to each button as it is created; changing it later leaves existing
     * buttons unchanged.
     */
    private int buttonTextSize = 16;
    private int buttonTextColor = Color.WHITE;
    /**
     * Chooses how addButton sizes each button. It has to match btnParent's orientation, which
     * starts as HORIZONTAL in the constructor and is kept in step by setButtonsOrientation.
     */
    private int buttonsOrientation = LinearLayout.HORIZONTAL;
    private LinearLayout btnParent;

    public MyDialog(Context context) {
        super(context);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setPadding(com.eldedex.android.utildroid.Utility.dp(20), com.eldedex.android.utildroid.Utility.dp(20),
                com.eldedex.android.utildroid.Utility.dp(20), com.eldedex.android.utildroid.Utility.dp(14));
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(p);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.windowBackground));

        LinearLayout.LayoutParams mp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mp.gravity = Gravity.CENTER_HORIZONTAL;
        message = new TextView(getContext());
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        // Text direction and alignment calls need API 17; older devices keep the TextView's
        // default direction and alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            message.setTextDirection(View.TEXT_DIRECTION_RTL);
            message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        message.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_textColor));
        message.setLineSpacing(0, 1.2f);
        addView(message, mp);

        // Margin and gravity for the button container, which is added after the message so the
        // buttons sit below it.
        LinearLayout.LayoutParams sp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sp.topMargin = com.eldedex.android.utildroid.Utility.dp(18);
        sp.gravity = Gravity.CENTER_HORIZONTAL;
        btnParent = new LinearLayout(getContext());
        btnParent.setOrientation(LinearLayout.HORIZONTAL);
        btnParent.setGravity(Gravity.CENTER);
        addView(btnParent, sp);
        Utility.setFont(1, message);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    public void addButton(@StringRes int res_text, int color, OnClickListener olc) {
        addButton(getContext().getString(res_text), color, olc);
    }

    public void addButton(String text, int color, OnClickListener olc) {
        LinearLayout.LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.eldedex.android.utildroid.Utility.dp(48));
        p.bottomMargin = com.eldedex.android.utildroid.Utility.dp(6);
        // In a vertical layout each button fills the width. In a horizontal layout a weightSum of
        // 1 and a weight of 0.5 per button give each of two buttons half the row.
        if (getButtonsOrientation() == VERTICAL) {
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            btnParent.setWeightSum(1);
            p.weight = 0.5f;
        }
        Button btn = new Button(getContext());
        btn.setTextColor(getButtonTextColor());
        btn.setBackgroundColor(color);
        btn.setText(text);
        btn.setOnClickListener(olc);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getButtonTextSize());
        btn.setPadding(com.eldedex.android.utildroid.Utility.dp(12), 0, com.eldedex.android.utildroid.Utility.dp(12), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            btn.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        Utility.setFont(1, btn);
        btnParent.addView(btn, p);
        // Margins are recomputed over every child after each horizontal add, because a button that
        // was last becomes a middle one once another is added. With three buttons, the first gets
        // a right margin, the last a left margin, and the middle one both. A single button gets no
        // side margins, and margins set in earlier passes are never cleared.
        if (getButtonsOrientation() == LinearLayout.HORIZONTAL) {
            int pos = btnParent.getChildCount();
            if (pos > 1) {

                for (int i = 0; i < pos; i++) {
                    if (i == 0){
                        ((LayoutParams) btnParent.getChildAt(i).getLayoutParams()).rightMargin = com.eldedex.android.utildroid.Utility.dp(6);
                    } else if (i == pos-1){
                        ((LayoutParams) btnParent.getChildAt(i).getLayoutParams()).leftMargin = com.eldedex.android.utildroid.Utility.dp(6);
                    }else {
                        ((LayoutParams) btnParent.getChildAt(i).getLayoutParams()).rightMargin = com.eldedex.android.utildroid.Utility.dp(6);
                        ((LayoutParams) btnParent.getChildAt(i).getLayoutParams()).leftMargin = com.eldedex.android.utildroid.Utility.dp(6);
                    }
                }
            }
        }
    }

    /**
     * Adds the send button with a fixed color, then gives child 0 a weight of 1. Child 0 is this
     * send button only if no other button was added first. The logo ImageView is added after
     * addButton runs, so the margin loop never touches it and it gets its own left margin here.
     */
    public void addSendButton(OnClickListener ocl) {
        addButton(R.string.dialog_btn_send, -13393190, ocl);
        ((LayoutParams) btnParent.getChildAt(0).getLayoutParams()).weight = 1.0f;
        LayoutParams dp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dp.leftMargin = com.eldedex.android.utildroid.Utility.dp(6);
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.t_logo);
        btnParent.addView(iv, dp);
    }

    public int getButtonTextSize() {
        return buttonTextSize;
    }

    public void setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public int getButtonsOrientation() {
        return buttonsOrientation;
    }

    /**
     * Existing buttons keep the width, weight and margins chosen for the old orientation.
     */
    public void setButtonsOrientation(int buttonsOrientation) {
        this.buttonsOrientation = buttonsOrientation;
        btnParent.setOrientation(getButtonsOrientation());
    }

}
