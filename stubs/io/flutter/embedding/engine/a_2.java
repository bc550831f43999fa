package io.flutter.embedding.engine;

import v3.b_2;

/**
 * 替身：Flutter 引擎（FlutterEngine）。本仓库没有 Flutter，Dart 一侧由 {@link b_2} 的 invokeMethod 代替。
 */
public class a_2 {
    private final c_2 dartExecutor = new c_2();

    /**
     * 获取 Dart 执行器
     *
     * @return Dart 执行器
     */
    public c_2 h() {
        return dartExecutor;
    }

    /**
     * 替身：Dart 执行器（DartExecutor），持有引擎的消息通道。
     */
    public static class c_2 {
        private final b_2 messenger = new b_2();

        /**
         * 获取消息通道
         *
         * @return 消息通道
         */
        public b_2 k() {
            return messenger;
        }
    }
}
