// Stand-in for irvingryan's VerifyCodeView (not served by any reachable registry): an OTP field, one EditText child.
package com.github.irvingryan;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class VerifyCodeView extends FrameLayout {
    public interface OnTextChangListener {
        void afterTextChanged(String text);
    }

    private final EditText editText;
    private OnTextChangListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.afterTextChanged(s.toString());
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnTextChangListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }
}
