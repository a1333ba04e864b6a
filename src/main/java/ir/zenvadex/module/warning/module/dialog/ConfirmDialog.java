/*
 * Shows a two-button confirmation dialog with a message and reports the outcome to a listener when
 * it closes. Callers chain setMessage and setListener, then show the dialog. onCreate inflates the
 * layout, applies the configured font and wires each button to record a result and dismiss.
 * dismiss reads that recorded result, so any close other than the accept button, such as a touch
 * outside, is reported as a cancel.
 */
package ir.zenvadex.module.warning.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.zenvadex.Config;
import ir.zenvadex.R;
import ir.zenvadex.library.FontChangeCrawler;

public class ConfirmDialog extends Dialog{
    String mMessage;
    Button cancel_button, accept_button;
    TextView message_text;
    /**
     * Optional: when null, the dialog closes without notifying anyone.
     */
    OnResaultListener mListener;
    enum DialogResault {
        OK,
        CANCEL,
        NONE
    }
    Context mContext;
    /**
     * Starts as NONE and only the two button handlers change it; dismiss treats NONE the same as
     * CANCEL.
     */
    DialogResault mDialogResault = DialogResault.NONE;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        mContext =  context;
    }

    public ConfirmDialog setListener(OnResaultListener listener){
        mListener = listener;
        return this;
    }

    public ConfirmDialog setMessage(String message){
        mMessage = message;
        // The views exist only after onCreate, so an earlier call just stores the text and
        // onCreate applies it later.
        if(message_text != null)
            message_text.setText(message);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.zenvadex_dialog_confirm);
        cancel_button = (Button) findViewById(R.id.cancel_button);
        accept_button = (Button) findViewById(R.id.accept_button);
        message_text = (TextView) findViewById(R.id.message_text);
        message_text.setText(mMessage);
        FontChangeCrawler mFontChanger = new FontChangeCrawler(mContext.getAssets(), Config.getInstance().getFont());
        // Replaces the typefaces of the views under the container layout with the font named by
        // the global Config.
        mFontChanger.replaceFonts( (android.view.ViewGroup)this.findViewById(R.id.container_layout));
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogResault = DialogResault.CANCEL;
                dismiss();
            }
        });
        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogResault = DialogResault.OK;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Only OK calls onAccept; CANCEL and NONE both call onCancel. The listener runs before the
        // dialog is actually dismissed.
        if(mDialogResault == DialogResault.OK){
            if(mListener != null)
                mListener.onAccept();
        } else {
            if(mListener != null)
                mListener.onCancel();
        }
        super.dismiss();
    }

    public interface OnResaultListener{
        void onCancel();
        void onAccept();
    }
}
