/*
 * Holds a label and a view id; given a layout's root view, it finds that view, casts it to
 * TextView and sets the label.
 */
package app.dorlato;

import android.view.View;
import android.widget.TextView;

import e3.e_2;

/**
 * 悬浮窗按钮
 */
class FloatButton implements e_2.b_2 {
    final String text;
    final int viewId;

    FloatButton(String text, int viewId) {
        this.text = text;
        this.viewId = viewId;
    }

    @Override
    public void a(View content) {
        // 设置按钮文字
        ((TextView) content.findViewById(viewId)).setText(text);
    }
}
