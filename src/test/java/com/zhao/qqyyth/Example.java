/*
 * Demo run under Robolectric: sets up MainActivity, puts one file in a cache music folder and
 * prints the replies of five channel calls without asserting anything.
 */
package com.zhao.qqyyth;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动示例：在 Robolectric 中启动 MainActivity，像 Dart 一侧那样在通道上调用方法并打印回复。
 * 运行：mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File music = new File(activity.getCacheDir(), "music");
        music.mkdirs();
        // openFloatWindow needs at least one file in the folder; MainActivityTest shows an empty
        // folder gets an error reply.
        Files.writeString(new File(music, "song.mp3").toPath(), "song");
        System.out.println("getExternalRootStorage -> " + DartSide.call(activity, "getExternalRootStorage"));
        System.out.println("isPermission -> " + DartSide.call(activity, "isPermission"));
        System.out.println("isFloatWindowPermission -> " + DartSide.call(activity, "isFloatWindowPermission"));
        // Arguments go as alternating names and values: musicFilePath with the folder, then qq
        // with the number.
        System.out.println("openFloatWindow -> " + DartSide.call(activity, "openFloatWindow", "musicFilePath", music.getPath(), "qq", "10000"));
        System.out.println("closeFloatWindow -> " + DartSide.call(activity, "closeFloatWindow"));
    }
}
