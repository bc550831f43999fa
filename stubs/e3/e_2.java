package e3;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 替身：悬浮窗库的窗口。把布局加到 WindowManager 上显示，显示和关闭时通知回调。
 */
public class e_2<X> {
    private final WindowManager windowManager;
    private final Context context;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    private View content;
    private a_2 callback;
    private boolean showing;

    public e_2(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 设置布局
     *
     * @param layoutId 布局
     */
    public void o(int layoutId) {
        content = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * 设置按钮
     *
     * @param button 按钮
     */
    public void q(b_2 button) {
        button.a(content);
    }

    /**
     * 设置开关动画
     *
     * @param animStyle 动画样式
     */
    public void n(int animStyle) {
        params.windowAnimations = animStyle;
    }

    /**
     * 设置窗口外的触摸是否交给下面的应用
     *
     * @param outsideTouchable 是否交给下面的应用
     */
    public void s(boolean outsideTouchable) {
        if (outsideTouchable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
    }

    /**
     * 设置窗口类型
     *
     * @param type 窗口类型
     */
    public void t(int type) {
        params.type = type;
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void r(a_2 callback) {
        this.callback = callback;
    }

    /**
     * 显示
     */
    public void u() {
        windowManager.addView(content, params);
        showing = true;
        callback.b(this);
    }

    /**
     * 关闭
     */
    public void c() {
        windowManager.removeView(content);
        showing = false;
        callback.a(this);
    }

    /**
     * 是否正在显示
     *
     * @return 是否正在显示
     */
    public boolean h() {
        return showing;
    }

    /**
     * 查找布局中的组件
     *
     * @param id 组件ID
     * @return 组件，没有时为 null
     */
    public View e(int id) {
        return content.findViewById(id);
    }

    /**
     * 窗口的回调
     */
    public interface a_2 {
        /** 已关闭 */
        void a(e_2<?> window);

        /** 已显示 */
        void b(e_2<?> window);
    }

    /**
     * 窗口的按钮：窗口设置布局后交给它
     */
    public interface b_2 {
        void a(View content);
    }
}
