/*
 * Collects a dialog's title, message, icon, cancelable flag, and two button labels with their
 * callbacks, then turns them into an AlertDialog that build() both creates and shows. Each alias
 * writes the same field as its base setter, so the last call wins. The colour and animation
 * setters store nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the fancy alert dialog library, which no registry serves: a plain AlertDialog with
 * the title and the message (HTML, as the library shows them), icon and the two buttons, whose clicks
 * call the given callbacks. The screens call the builder's setters under several names; each name
 * sets one of the same few values.
 * Colours and the animation are accepted and not drawn.
 */
public class PopupDialog {

    public static class Builder {
        private final Context context;
        private String title, message, positiveText, negativeText;
        private Drawable icon;
        private boolean cancelable = true;
        private DialogCallback positive, negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setTitle(CharSequence title) { return setTitle(String.valueOf(title)); }
        public Builder setMessage(CharSequence message) { return setMessage(String.valueOf(message)); }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder isCancellable(boolean cancelable) { return setCancelable(cancelable); }
        public Builder setAnimation(DialogAnimation animation) { return this; }
        public Builder setIcon(Drawable icon, IconVisibility visibility) { this.icon = icon; return this; }

        public Builder setPositiveText(String text) { positiveText = text; return this; }
        public Builder setPositiveButtonText(String text) { return setPositiveText(text); }
        public Builder setPositiveBtnText(String text) { return setPositiveText(text); }
        public Builder setPositiveLabel(String text) { return setPositiveText(text); }
        public Builder setOkButtonText(String text) { return setPositiveText(text); }
        public Builder setConfirmText(String text) { return setPositiveText(text); }
        public Builder setSecondaryText(String text) { return setPositiveText(text); }

        public Builder setNegativeText(String text) { negativeText = text; return this; }
        public Builder setNegativeButtonText(String text) { return setNegativeText(text); }
        public Builder setNegativeBtnText(String text) { return setNegativeText(text); }
        public Builder setNegativeLabel(String text) { return setNegativeText(text); }
        public Builder setCancelButtonText(String text) { return setNegativeText(text); }
        public Builder setButtonText(String text) { return setNegativeText(text); }

        public Builder onPositiveClicked(DialogCallback callback) { positive = callback; return this; }
        public Builder setOnPositiveClicked(DialogCallback callback) { return onPositiveClicked(callback); }
        public Builder setPositiveCallback(DialogCallback callback) { return onPositiveClicked(callback); }
        public Builder setPositiveListener(DialogCallback callback) { return onPositiveClicked(callback); }
        public Builder onPositive(DialogCallback callback) { return onPositiveClicked(callback); }
        public Builder setOnPositiveClick(DialogCallback callback) { return onPositiveClicked(callback); }
        public Builder setOnPositive(DialogCallback callback) { return onPositiveClicked(callback); }
        public Builder setOkListener(DialogCallback callback) { return onPositiveClicked(callback); }

        public Builder onNegativeClicked(DialogCallback callback) { negative = callback; return this; }
        public Builder setOnNegativeClicked(DialogCallback callback) { return onNegativeClicked(callback); }
        public Builder setNegativeCallback(DialogCallback callback) { return onNegativeClicked(callback); }
        public Builder setNegativeListener(DialogCallback callback) { return onNegativeClicked(callback); }
        public Builder onNegative(DialogCallback callback) { return onNegativeClicked(callback); }
        public Builder onPositiveClick(DialogCallback callback) { return onPositiveClicked(callback); }
        public Builder onNegativeClick(DialogCallback callback) { return onNegativeClicked(callback); }
        public Builder setOnNegativeClick(DialogCallback callback) { return onNegativeClicked(callback); }
        public Builder setOnNegative(DialogCallback callback) { return onNegativeClicked(callback); }
        public Builder setCancelListener(DialogCallback callback) { return onNegativeClicked(callback); }

        // Colours: the header, the buttons and the message colour are not drawn by this stand-in.
        public Builder setBackgroundColor(int color) { return this; }
        public Builder setHeaderColor(int color) { return this; }
        public Builder setTitleColor(int color) { return this; }
        public Builder setMessageColor(int color) { return this; }
        public Builder setAccentColor(int color) { return this; }
        public Builder setButtonColor(int color) { return this; }
        public Builder setSecondaryColor(int color) { return this; }
        public Builder setPositiveColor(int color) { return this; }
        public Builder setPositiveButtonColor(int color) { return this; }
        public Builder setPositiveTextColor(int color) { return this; }
        public Builder setPositiveBackgroundColor(int color) { return this; }
        public Builder setPositiveBackground(int color) { return this; }
        public Builder setPositiveBtnBackground(int color) { return this; }
        public Builder setPositiveBtnBgColor(int color) { return this; }
        public Builder setOkButtonColor(int color) { return this; }
        public Builder setNegativeColor(int color) { return this; }
        public Builder setNegativeButtonColor(int color) { return this; }
        public Builder setNegativeTextColor(int color) { return this; }
        public Builder setNegativeBackgroundColor(int color) { return this; }
        public Builder setNegativeBackground(int color) { return this; }
        public Builder setNegativeBtnBackground(int color) { return this; }
        public Builder setNegativeBtnBgColor(int color) { return this; }
        public Builder setCancelButtonColor(int color) { return this; }

        /** Shows the dialog. */
        public AlertDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title == null ? null : Html.fromHtml(title)).setMessage(message == null ? null : Html.fromHtml(message)).setIcon(icon).setCancelable(cancelable);
            // A button appears only when its label was set. A callback given without a label is
            // kept but never called, and a label without a callback gives a button that only
            // closes the dialog.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (dialog, which) -> {
                    if (positive != null) positive.onClick();
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (dialog, which) -> {
                    if (negative != null) negative.onClick();
                });
            }
            return builder.show();
        }

        /**
         * Does the same as build(): each call creates and shows a new dialog, so calling both
         * build() and show() opens two.
         */
        public AlertDialog show() {
            return build();
        }
    }
}
