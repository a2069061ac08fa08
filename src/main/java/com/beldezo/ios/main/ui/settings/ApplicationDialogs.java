/*
 * Builds two MaterialDialog prompts that write straight to the SettingsManager singleton. The
 * single-choice dialog preselects the item matching the current sound flag and maps its first item
 * to sound on and any other item to sound off. The input dialog stores the typed text as custom
 * text when the positive button is pressed and resets the custom text when the negative button is
 * pressed.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;

public class ApplicationDialogs {
    public static void showSoundDialog(Context context, boolean isSoundEnabled) {
        // Preselected item: 0 when sound is enabled, 1 when disabled, matching the order the
        // callback reads back.
        int itemPos = 0;
        if (isSoundEnabled) {
            itemPos = 0;
        } else {
            itemPos = 1;
        }
        new MaterialDialog.Builder(context)
                .title(R.string.sort_order_title)
                .autoDismiss(true)
                .items(R.array.abc_input_method_navigation_guard)
                .itemsCallbackSingleChoice(itemPos, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Index 0 enables sound; any other index, including 1, disables it.
                        if (which == 0) {
                            SettingsManager.getInstance().setSoundEnabled(true);
                        } else {
                            SettingsManager.getInstance().setSoundEnabled(false);
                        }
                        // Returning true accepts the choice; with autoDismiss set, the dialog then
                        // closes.
                        return true;
                    }
                })
                .show();
    }

    public static void showInputDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.input)
                .autoDismiss(true)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(R.string.input_hint, R.string.input_prefill, new MaterialDialog.InputCallback() {
                    // Left empty because the text is read from the input field only when the
                    // positive button is pressed.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                }).positiveText(R.string.settings)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Empty input changes nothing.
                        if (!TextUtils.isEmpty(dialog.getInputEditText().getText().toString())) {
                            // Stored as typed, without trimming, so input of only spaces passes
                            // the empty check and replaces the custom text.
                            SettingsManager.getInstance().setCustomText(dialog.getInputEditText().getText().toString());
                        }
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel always restores the default text, whatever was typed.
                        SettingsManager.getInstance().resetCustomText();
                    }
                })
                .show();
    }
}
