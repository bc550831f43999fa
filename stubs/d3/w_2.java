package d3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：权限申请库。只申请悬浮窗权限，按设备的实际状态回答；该权限只能在设置页手动授予，所以未授予即永久拒绝。
 */
public class w_2 {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private w_2(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开始申请
     *
     * @param activity activity
     * @return 申请
     */
    public static w_2 h(Activity activity) {
        return new w_2(activity);
    }

    /**
     * 添加权限
     *
     * @param permission 权限
     * @return 申请
     */
    public w_2 d(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * 申请并回调
     *
     * @param callback 回调
     */
    public void e(g_2 callback) {
        if (Settings.canDrawOverlays(activity)) {
            callback.a(permissions, true);
        } else {
            callback.b(permissions, true);
        }
    }

    /**
     * 打开悬浮窗权限设置页
     *
     * @param activity    activity
     * @param permissions 被拒绝的权限
     */
    public static void f(Activity activity, List<String> permissions) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
    }
}
