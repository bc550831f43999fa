/*
 * Shows or hides the floating window's root view on each button press.
 */
package app.dorlato;

import android.util.Log;
import android.view.View;

import com.zhao.qqyyth.R;

/**
 * 切换按钮的监听器类
 */
class ToggleButtonListener implements View.OnClickListener {
    final FileListWindow fileListWindow;

    ToggleButtonListener(FileListWindow fileListWindow) {
        this.fileListWindow = fileListWindow;
    }
    @Override
    public void onClick(View v) {
        // 获取悬浮窗根布局组件的可视状态
        int visibility = fileListWindow.floatWindow.e(R.id.root).getVisibility();
        // 切换可见性
        fileListWindow.floatWindow.e(R.id.root).setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        Log.i(fileListWindow.tag, "点击了移动按钮");
    }
}
