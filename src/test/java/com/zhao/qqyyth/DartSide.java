/*
 * Test helper that sends a method call over MainActivity's channel as the Dart side would and
 * returns the reply synchronously.
 */
package com.zhao.qqyyth;

import java.util.HashMap;
import java.util.Map;

import v3.k_2;

/**
 * 扮演 Dart 一侧：在 MainActivity 的方法通道上调用方法，返回回复
 */
final class DartSide {
    /** 未实现的回复 */
    static final Object NOT_IMPLEMENTED = new Object();
    /** 没有回复 */
    static final Object NO_REPLY = new Object();

    private DartSide() {
    }

    /**
     * 调用方法
     *
     * @param activity      已启动的 MainActivity
     * @param method        方法名
     * @param keysAndValues 参数名和参数值，交替排列
     * @return 回复，没有回复时为 NO_REPLY
     */
    static Object call(MainActivity activity, String method, String... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Pairs strings as name then value; an odd count makes the last name read past the array
        // end and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array lets the callback store the reply; the reply is read right after
        // invokeMethod, so only replies given before it returns are seen, else NO_REPLY.
        Object[] reply = {NO_REPLY};
        activity.flutterEngine.h().k().invokeMethod(MainActivity.CHANNEL, method, arguments, new k_2.d_2() {
            @Override
            public void a(Object result) {
                reply[0] = result;
            }

            @Override
            public void c() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        return reply[0];
    }
}
