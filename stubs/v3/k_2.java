package v3;

/**
 * 替身：Flutter 的方法通道（MethodChannel）。
 */
public class k_2 {
    private final b_2 messenger;
    private final String name;

    public k_2(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * 设置方法调用处理器
     *
     * @param handler 处理器
     */
    public void e(c_2 handler) {
        // Stores the handler as given, with no codec, unlike Flutter's MethodChannel.
        messenger.a(name, handler);
    }

    /**
     * 方法调用处理器（MethodCallHandler）
     */
    public interface c_2 {
        void a(j_2 call, d_2 result);
    }

    /**
     * 方法调用的回复（Result）
     */
    public interface d_2 {
        /** 成功 */
        void a(Object result);

        /** 未实现 */
        void c();
    }
}
