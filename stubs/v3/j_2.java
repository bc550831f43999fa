package v3;

import java.util.Map;

/**
 * 替身：Flutter 的方法调用（MethodCall）。
 */
public class j_2 {
    /** 方法名 */
    public final String a;
    private final Map<String, ?> arguments;

    public j_2(String method, Map<String, ?> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /**
     * 获取参数
     *
     * @param key 参数名
     * @return 参数值，没有时为 null
     */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}
