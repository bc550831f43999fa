package d3;

import java.util.List;

/**
 * 替身：权限申请库的回调。
 */
public interface g_2 {
    /**
     * 有权限被授予
     *
     * @param permissions 被授予的权限
     * @param allGranted  是否全部授予
     */
    void a(List<String> permissions, boolean allGranted);

    /**
     * 有权限被拒绝
     *
     * @param permissions              被拒绝的权限
     * @param isDeadlyDeniedPermission 是否被永久拒绝
     */
    void b(List<String> permissions, boolean isDeadlyDeniedPermission);
}
