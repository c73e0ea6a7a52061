package com.common.design;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the MaterialDialog library of com.common.design, which no package registry serves:
 * a small working dialog on the platform's own AlertDialog, with only the calls the app makes.
 * A button's listener returns true to keep the dialog open, false to let it close.
 */
public class MaterialDialog {

    public interface OnClickListener {
        boolean onClick(DialogInterface dialog, int which);
    }

    public static class Builder {

        private final AlertDialog.Builder builder;
        private OnClickListener neutralListener;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            builder.setNeutralButton(text, null);
            neutralListener = listener;
            return this;
        }

        public AlertDialog show() {
            final AlertDialog dialog = builder.show();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (neutralListener == null || !neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)) {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
