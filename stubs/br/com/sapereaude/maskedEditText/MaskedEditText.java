// A small replacement of the MaskedEditText library (br.com.sapereaude), which no registry serves:
// an EditText that shows its digits through the layout's app:mask, where '#' is a digit slot.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    private String mask;
    private boolean formatting;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attr is looked up by name, so this class does not need the app's R class.
        int maskAttr = context.getResources().getIdentifier("mask", "attr", context.getPackageName());
        if (attrs != null && maskAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{maskAttr});
            mask = a.getString(0);
            a.recycle();
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || mask == null) {
                    return;
                }
                String masked = applyMask(s.toString());
                if (!masked.contentEquals(s)) {
                    // A number input type's filter would reject the mask's literals.
                    InputFilter[] filters = s.getFilters();
                    formatting = true;
                    s.setFilters(new InputFilter[0]);
                    s.replace(0, s.length(), masked);
                    s.setFilters(filters);
                    Selection.setSelection(s, s.length());
                    formatting = false;
                }
            }
        });
        // Text given in the layout is shown through the mask too.
        if (length() > 0) {
            setText(getText());
        }
    }

    /**
     * Puts the digits of text into the mask's '#' slots, with the literals between them, up to the
     * last digit: "0930" and "09:30" give "09:30" for "##:##", "093" gives "09:3", "" gives "".
     * Digits beyond the slots are dropped.
     */
    private String applyMask(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char c = mask.charAt(i);
            masked.append(c == '#' ? digits.charAt(next++) : c);
        }
        return masked.toString();
    }
}
