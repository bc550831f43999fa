package d3;

import java.util.List;

/**
 * 替身：权限申请库中 {@link g_2#b} 的默认实现，什么也不做。
 */
public class f_2 {
    public static void a(g_2 callback, List<String> permissions, boolean isDeadlyDeniedPermission) {
    }
}
