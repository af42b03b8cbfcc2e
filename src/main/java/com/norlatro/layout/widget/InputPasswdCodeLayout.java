/*
 * Turns a row of up to six child TextViews into one code-entry field that takes soft-keyboard
 * input itself. onLayout collects the first six children into mListCode. The custom input
 * connection writes committed characters into the first empty boxes, and the delete key clears the
 * last filled box; getText joins the boxes in order. mListCode exists only after the first layout
 * pass, so getText or typed input before then finds it null.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 输入动态密码的界面
 */
public class InputPasswdCodeLayout extends LinearLayout {
    /**
     * Rebuilt on every layout pass; its order is the child order, which is the order of the code
     * digits.
     */
    private ArrayList<TextView> mListCode;

    public InputPasswdCodeLayout(Context context) {
        super(context);

    }

    public InputPasswdCodeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public InputPasswdCodeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputPasswdCodeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Empty boxes add nothing, so boxes holding "1", "2" and "" give "12".
     */
    public String getText() {
        String text = "";
        for (int i = 0; i < mListCode.size(); i++) {
            text = text + mListCode.get(i).getText().toString();
        }
        return text;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for the phone keypad and no full-screen extract editor, so the boxes stay visible
        // while typing.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = InputType.TYPE_CLASS_PHONE;
        return new MyInputConnection(this, false);
    }


    class MyInputConnection extends BaseInputConnection {

        public MyInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);

        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // An empty commit changes nothing but still reports success to the keyboard.
            if (TextUtils.isEmpty(text))
                return true;
            // Spaces are removed, then the text is cut to the number of boxes. With six boxes,
            // pasting "12 34 567" becomes "1234567" and then "123456".
            String codeStr = text.toString().replace(" ", "");
            if (codeStr.length() > mListCode.size()) {
                codeStr = codeStr.substring(0, mListCode.size());
            }
            // Each character goes into the first empty box. With two boxes already filled, the
            // first four characters fill the rest and the remaining ones are dropped.
            for (int j = 0; j < codeStr.length(); j++) {
                for (int i = 0; i < mListCode.size(); i++) {
                    if (TextUtils.isEmpty(mListCode.get(i).getText().toString())) {
                        mListCode.get(i).setText(String.valueOf(codeStr.charAt(j)));
                        break;
                    }
                }
            }
            postInvalidate();
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            return true;
        }

        @Override
        public boolean finishComposingText() {
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            Log.d("tag", "sendKeyEvent:KeyCode=" + event.getKeyCode());
            // Only key-down acts, so one press is not handled twice when the key is released.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    //删除
                    for (int i = mListCode.size() - 1; i >= 0; i--) {
                        if (!TextUtils.isEmpty(mListCode.get(i).getText().toString())) {
                            mListCode.get(i).setText("");
                            break;
                        }
                    }

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //回车
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Enter only hides the keyboard; it does not submit or read the code.
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);

                }

            }
            postInvalidate();
            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 收集子控件作为各位密码的输入框
        try {
            mListCode = new ArrayList<>();
            TextView tv_code1 = (TextView) this.getChildAt(0);
            if (tv_code1 !=null) {
                tv_code1.setInputType(InputType.TYPE_CLASS_PHONE);
                mListCode.add(tv_code1);
            }
            TextView tv_code2 = (TextView) this.getChildAt(1);
            if (tv_code2 !=null) {
                tv_code2.setInputType(InputType.TYPE_CLASS_PHONE);
                mListCode.add(tv_code2);
            }
            TextView tv_code3 = (TextView) this.getChildAt(2);
            if (tv_code3 !=null) {
                tv_code3.setInputType(InputType.TYPE_CLASS_PHONE);
                mListCode.add(tv_code3);
            }
            TextView tv_code4 = (TextView) this.getChildAt(3);
            if (tv_code4 !=null) {
                tv_code4.setInputType(InputType.TYPE_CLASS_PHONE);
                mListCode.add(tv_code4);
            }
            TextView tv_code5 = (TextView) this.getChildAt(4);
            if (tv_code5 !=null) {
                tv_code5.setInputType(InputType.TYPE_CLASS_PHONE);
                mListCode.add(tv_code5);
            }
            TextView tv_code6 = (TextView) this.getChildAt(5);
            if (tv_code6 !=null) {
                tv_code6.setInputType(InputType.TYPE_CLASS_PHONE);
                mListCode.add(tv_code6);
            }
        } catch (Exception e) {
            Log.e("InputPasswdCodeLayout", "init fali：子控件异常");
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down toggles the soft keyboard, so a second tap hides it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }
}
