package com.cyvelix.adapter.listener;

import android.content.Context;
import android.view.View;

import com.cyvelix.base.BaseLongClickListener;
import com.cyvelix.view.ChatDialog;

public class CopyTextLongClickListener extends BaseLongClickListener {
    String text;
    private ChatDialog dialog;


    public CopyTextLongClickListener(Context context, String text) {
        super(context);
        this.text = text;
    }


    @Override
    public boolean onLongClick(View v) {
        // The dialog is built once and reused on later long presses. Its copy button stays bound
        // to the text given at construction.
        if (dialog == null) {
            dialog = new ChatDialog(context);
            dialog.setMessage("是否复制文本内容?")
                    .setLeftButton("取消", null)
                    .setRightButton("复制", new CopyTextLongClickListener$1(this));
        }
        dialog.show();
        return true;
    }
}
