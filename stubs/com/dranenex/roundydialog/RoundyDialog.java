// Stand-in for the roundydialog library, which no registry here serves: a dialog on a rounded
// CardView with a title, a message and two text buttons.
package com.dranenex.roundydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dranenex.fontableviews.FontableTextView;

public class RoundyDialog {

    /**
     * A question with a negative and a positive answer. A button without a listener does nothing.
     */
    public static class AlertType extends Dialog {
        private CardView background;
        private FontableTextView title;
        private FontableTextView message;
        private FontableTextView negativeButton;
        private FontableTextView positiveButton;

        public AlertType(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            negativeButton = button(context, buttons, padding);
            positiveButton = button(context, buttons, padding);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, 0);
            title = new FontableTextView(context);
            message = new FontableTextView(context);
            content.addView(title);
            content.addView(message);
            content.addView(buttons);

            background = new CardView(context);
            background.addView(content);
            setContentView(background);
        }

        private static FontableTextView button(Context context, LinearLayout parent, int padding) {
            FontableTextView button = new FontableTextView(context);
            button.setPadding(padding, padding, padding, padding);
            parent.addView(button);
            return button;
        }

        public CardView getDialogBackground() {
            return background;
        }

        public FontableTextView getTitleView() {
            return title;
        }

        public FontableTextView getMessageView() {
            return message;
        }

        public FontableTextView getNegativeButton() {
            return negativeButton;
        }

        public FontableTextView getPositiveButton() {
            return positiveButton;
        }

        public void setNegativeButton(String text, View.OnClickListener listener) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(listener);
        }

        public void setPositiveButton(String text, View.OnClickListener listener) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(listener);
        }
    }
}
