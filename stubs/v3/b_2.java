package v3;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身：Flutter 的消息通道（BinaryMessenger）。按通道名保存处理器，并把 Dart 一侧的方法调用交给它。
 */
public class b_2 {
    private final Map<String, k_2.c_2> handlers = new HashMap<>();

    /**
     * 注册通道的处理器
     *
     * @param channel 通道名
     * @param handler 处理器
     */
    void a(String channel, k_2.c_2 handler) {
        handlers.put(channel, handler);
    }

    /**
     * Dart 一侧调用方法，没有处理器时回复未实现
     *
     * @param channel   通道名
     * @param method    方法名
     * @param arguments 参数
     * @param result    回复
     */
    public void invokeMethod(String channel, String method, Map<String, ?> arguments, k_2.d_2 result) {
        k_2.c_2 handler = handlers.get(channel);
        if (handler == null) {
            result.c();
        } else {
            handler.a(new j_2(method, arguments), result);
        }
    }
}
