/*
 * EditText helpers: one sets text with the cursor at the end, and two attach watchers that rewrite
 * the text after each change.
 */
package com.garvalio.baseframe.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框工具
 */
public class EditTextUtil {

    /**
     * 设置文字并把光标移到末尾
     */
    public static void setText(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    /**
     * 密码框：输入的空白字符被去掉
     */
    public static void setPwdWatcher(final EditText editText) {
        editText.addTextChangedListener(new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Editing s inside the watcher fires it again. The equality check stops that
                // second pass, because by then the text has no whitespace.
                String password = text.replaceAll("\\s", "");
                if (!password.equals(text)) {
                    s.replace(0, s.length(), password);
                }
            }
        });
    }

    /**
     * 金额框：小数点后最多 digits 位，以小数点开头时补 0
     */
    public static void setDecimal(final EditText editText, final int digits) {
        editText.addTextChangedListener(new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Example: typing "." becomes "0.". The insert fires the watcher again, and that
                // pass applies the digit limit.
                if (text.startsWith(".")) {
                    s.insert(0, "0");
                    return;
                }
                int dot = text.indexOf('.');
                // Example with digits 2: "12.345" has its dot at index 2 and three decimals, so
                // characters from index 5 on are cut, giving "12.34". With digits 0, a trailing
                // "." stays.
                if (dot >= 0 && text.length() - dot - 1 > digits) {
                    s.delete(dot + digits + 1, text.length());
                }
            }
        });
    }

    /**
     * Empty bodies for the two other callbacks, so each watcher only implements afterTextChanged.
     */
    private abstract static class AfterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
