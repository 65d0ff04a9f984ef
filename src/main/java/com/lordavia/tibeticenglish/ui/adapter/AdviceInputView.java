/*
 * Wraps one inflated text-entry layout in a LinearLayout and exposes its EditText's text, line
 * limits and hint, so adapters can configure each input row.
 */
package com.lordavia.tibeticenglish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordavia.xiaomi.tibeticenglish2.R;

public class AdviceInputView extends LinearLayout{

    EditText input;

    public AdviceInputView(Context context) {
        super(context);
        // The layout is inflated unattached and then added as the only child, so the lookup below
        // finds it.
        addView(LayoutInflater.from(context).inflate(R.layout.item_text_content, this, false));
        input = findViewById(R.id.advice_content);
    }

    public String getText() {
        return input.getText().toString();
    }

    public void configure(int minLine,int maxLine,String hint){
        input.setMaxLines(maxLine);
        input.setMinLines(minLine);
        input.setHint(hint);
    }
}
