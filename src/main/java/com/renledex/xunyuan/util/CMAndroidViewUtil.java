/*
 * Resolves colours and drawables against the application context, sets backgrounds and one-sided
 * compound drawables, and ties a clear button to an EditText through focus and text listeners.
 */
package com.renledex.xunyuan.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renledex.xunyuan.app.FindFateApplication;

/**
 * View helpers: colours, drawables, and a clear button that follows its EditText.
 */
public class CMAndroidViewUtil {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(FindFateApplication.getInstance(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(FindFateApplication.getInstance(), drawableRes);
    }

    public static void setBackgroundOfVersion(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setTextViewLeftDrawable(TextView textView, int drawableRes) {
        // Passing 0 for the other sides removes any drawable already there; the bounds come from
        // the drawable's own size.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public static void setTextViewRightDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    /** The clear button shows while the field has focus and text; a tap on it clears the field. */
    public static void setEditTextFocouseContentShowDeleteListener(final EditText editText, final View clearView) {
        // Starts hidden; INVISIBLE keeps the button's space in the layout, so the field does not
        // shift when it appears.
        clearView.setVisibility(View.INVISIBLE);
        // Clearing the text fires afterTextChanged below, which hides the button again.
        clearView.setOnClickListener(v -> editText.setText(""));
        // This replaces any focus listener the field already had.
        editText.setOnFocusChangeListener((v, hasFocus) ->
                clearView.setVisibility(hasFocus && editText.length() > 0 ? View.VISIBLE : View.INVISIBLE));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both focus and text are needed, so text set by code while the field is
                // unfocused, e.g. setText("abc"), leaves the button hidden until focus arrives.
                clearView.setVisibility(editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
