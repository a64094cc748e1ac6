/*
 * Stand-in for the alert dialog library that the job list and WaitingDialog use and that no
 * registry serves here: written from its callers, with only the members that they call.
 */
package jp.co.recruit_lifestyle.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a confirm button (android.R.id.button1) and, once it has a text, a cancel
 * button (android.R.id.button2). Each button calls its listener, or closes the dialog when it has
 * none. A warning shows its confirm button in red.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView title;
    private final Button confirm;
    private final Button cancel;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        setCancelable(false);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(18);
        title.setPadding(0, 0, 0, padding);
        content.addView(title);

        LinearLayout buttons = new LinearLayout(context);
        cancel = button(context, android.R.id.button2, Color.GRAY);
        cancel.setVisibility(View.GONE);
        confirm = button(context, android.R.id.button1, alertType == WARNING_TYPE ? 0xFFD32F2F : 0xFF1976D2);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        setContentView(content);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(SweetAlertDialog.this);
                else dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(SweetAlertDialog.this);
                else dismiss();
            }
        });
    }

    private static Button button(Context context, int id, int colour) {
        Button button = new Button(context);
        button.setId(id);
        button.setBackgroundColor(colour);
        button.setTextColor(Color.WHITE);
        button.setText("OK");
        return button;
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancel.setText(text);
        cancel.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }
}
