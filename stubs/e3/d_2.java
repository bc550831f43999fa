package e3;

/**
 * 替身：悬浮窗库中 {@link e_2.a_2} 的默认实现，什么也不做。
 */
public class d_2 {
    public static void a(e_2.a_2 callback, e_2<?> window) {
    }

    public static void b(e_2.a_2 callback, e_2<?> window) {
    }
}
