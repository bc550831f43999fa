/*
 * Robolectric tests that drive the channel handler through DartSide and check its replies and side
 * effects: storage paths, unzipping, the Android/data folder grant, the overlay permission, the
 * float window's list and toggle button, and overwriting the newest voice file with a tapped music
 * file. setUp gives each test a freshly set-up MainActivity. Status replies are maps of code and a
 * Chinese message, which reply builds for comparison; in these tests code 1 goes with success
 * messages and 0 with failures.
 */
package com.zhao.qqyyth;

import static com.zhao.qqyyth.DartSide.NOT_IMPLEMENTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String QQ = "10000";
    private static final String PROVIDER = "com.android.externalstorage.documents";
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Object call(String method, String... keysAndValues) {
        return DartSide.call(activity, method, keysAndValues);
    }

    /**
     * Map equality compares keys and values only, so the handler's map may be of any Map class.
     */
    private static Map<String, Object> reply(int code, String data) {
        return Map.of("code", code, "data", data);
    }

    /**
     * The modification time is set after writing because writing would reset it; the tests rely on
     * these times to fix the list order.
     */
    private static File write(File file, String text, long lastModified) throws IOException {
        Files.writeString(file.toPath(), text);
        file.setLastModified(lastModified);
        return file;
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /** 三个修改时间不同的音乐文件和一个子文件夹，打开悬浮窗 */
    private Object openMusicWindow() throws IOException {
        File music = new File(activity.getCacheDir(), "music");
        new File(music, "sub").mkdirs();
        // Written out of name order and out of time order, so only a sort by modification time,
        // newest first, gives new, mid, old.
        write(new File(music, "old.mp3"), "old", 1_000_000L);
        write(new File(music, "new.mp3"), "new", 3_000_000L);
        write(new File(music, "mid.mp3"), "mid", 2_000_000L);
        Object reply = call("openFloatWindow", "musicFilePath", music.getPath(), "qq", QQ);
        // Runs tasks posted to the main looper, so work the handler schedules there is done before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
        return reply;
    }

    private ListView list() {
        return (ListView) activity.floatWindow.e(R.id.list);
    }

    @Test
    public void storageDirsReplyAbsolutePaths() {
        // Each storage-folder method replies with a plain absolute path string, not a status map.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), call("getExternalRootStorage"));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), call("getExternalFilesDir"));
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), call("getExternalCacheDir"));
    }

    @Test
    public void unzipZipLeavesEntriesInFolder() throws IOException {
        File zip = new File(activity.getCacheDir(), "voice.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("A".getBytes());
            out.putNextEntry(new ZipEntry("sub/b.txt"));
            out.write("B".getBytes());
        }
        File dir = new File(activity.getCacheDir(), "unzipped");
        // unzipZip replies with the target folder's absolute path; the entry sub/b.txt checks that
        // subfolders inside the archive are created.
        assertEquals(dir.getAbsolutePath(), call("unzipZip", "zipFilePath", zip.getPath(), "unzipDirPath", dir.getPath()));
        assertEquals("A", read(new File(dir, "a.txt")));
        assertEquals("B", read(new File(dir, "sub/b.txt")));
    }

    @Test
    public void otherMethodIsNotImplemented() {
        // A method the handler does not know must end in notImplemented, which DartSide turns into
        // NOT_IMPLEMENTED.
        assertSame(NOT_IMPLEMENTED, call("playMusic"));
    }

    @Test
    public void requestPermissionOpensPickerAtAndroidData() {
        assertEquals(true, call("requestPermission_Android_data"));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker must open at the document id primary:Android/data.
        assertEquals("primary:Android/data",
                DocumentsContract.getDocumentId(picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.class)));
    }

    @Test
    public void startKeepsDataDirGrantFromPicker() {
        assertEquals(false, call("isPermission"));
        call("requestPermission_Android_data");
        Intent picker = shadowOf(activity).peekNextStartedActivity();
        // 选了别的目录不算
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(PROVIDER, "primary:Download")));
        assertEquals(false, call("isPermission"));
        // receiveResult runs onActivityResult, which persists each picked grant; only the exact
        // Android/data tree turns isPermission true.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(PROVIDER, "primary:Android/data")));
        assertEquals(true, call("isPermission"));
    }

    @Test
    public void floatWindowPermissionFollowsOverlaySetting() {
        // The reply follows the overlay setting alone; when it is off, the handler must also open
        // the overlay settings page.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(reply(1, "获取权限成功"), call("isFloatWindowPermission"));
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(reply(0, "被永久拒绝授权，请手动授予权限"), call("isFloatWindowPermission"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void openFloatWindowRefusesMissingArgumentsAndEmptyFolders() {
        File empty = new File(activity.getCacheDir(), "empty");
        empty.mkdirs();
        // The checks run in this order: missing music path, then missing QQ, then a folder that
        // does not exist (null list), then an existing empty folder (empty list).
        assertEquals(reply(0, "音乐文件路径为空"), call("openFloatWindow", "qq", QQ));
        assertEquals(reply(0, "QQ为空"), call("openFloatWindow", "musicFilePath", empty.getPath()));
        assertEquals(reply(0, "打开悬浮窗异常：音乐文件列表为null"),
                call("openFloatWindow", "musicFilePath", new File(empty, "none").getPath(), "qq", QQ));
        assertEquals(reply(0, "打开悬浮窗异常：音乐文件列表为空[]"),
                call("openFloatWindow", "musicFilePath", empty.getPath(), "qq", QQ));
        // None of the refused calls may leave the window showing.
        assertFalse(activity.floatWindow.h());
    }

    @Test
    public void openFloatWindowListsFilesNewestFirst() throws IOException {
        assertEquals(reply(1, "打开悬浮窗成功"), openMusicWindow());
        assertTrue(activity.floatWindow.e(R.id.button).isAttachedToWindow());
        assertEquals("测试", ((TextView) activity.floatWindow.e(R.id.button)).getText().toString());
        // Three rows, not four: the sub folder created by openMusicWindow must be left out of the
        // list.
        assertEquals(3, list().getAdapter().getCount());
        String[] names = {"new.mp3", "mid.mp3", "old.mp3"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list().getAdapter().getView(i, null, list())).getText().toString());
        }
        // Opening again while the window shows is refused with code 0.
        assertEquals(reply(0, "悬浮窗已显示"), openMusicWindow());
    }

    @Test
    public void closeFloatWindowRemovesWindow() throws IOException {
        openMusicWindow();
        View button = activity.floatWindow.e(R.id.button);
        // closeFloatWindow replies with null rather than a status map.
        assertEquals(null, call("closeFloatWindow"));
        ShadowLooper.idleMainLooper();
        assertFalse(button.isAttachedToWindow());
        // Opening succeeds again after closing, so the closed window is no longer counted as
        // showing.
        assertEquals(reply(1, "打开悬浮窗成功"), openMusicWindow());
    }

    @Test
    public void buttonTogglesListArea() throws IOException {
        openMusicWindow();
        View button = activity.floatWindow.e(R.id.button);
        // The list area starts visible; each click flips it between GONE and VISIBLE.
        button.performClick();
        assertEquals(View.GONE, activity.floatWindow.e(R.id.root).getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, activity.floatWindow.e(R.id.root).getVisibility());
    }

    /** 今天的三个语音文件中编号最大的被点击的音乐文件覆盖 */
    private void tapReplacesNewestVoiceFile() throws IOException {
        // Built as the voice folder is expected to be: the QQ number, then ptt, then year and
        // month as yyyyMM and the day of month without a leading zero.
        File voice = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/"
                + QQ + "/ptt/" + new SimpleDateFormat("yyyyMM/d").format(new Date()));
        voice.mkdirs();
        // All three share one time, so the newest must be picked by the number in the name: 250
        // beats 100 and 90, while a text sort would rank stream_90 first.
        File stream100 = write(new File(voice, "stream_100.slk"), "voice 100", 0);
        File stream250 = write(new File(voice, "stream_250.slk"), "voice 250 is long", 0);
        File stream90 = write(new File(voice, "stream_90.slk"), "voice 90", 0);
        openMusicWindow();
        // Row 0 is new.mp3, so stream_250 must then hold exactly "new"; its longer old text must
        // be gone, not just overwritten at the start.
        list().performItemClick(null, 0, 0);
        assertEquals("替换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new", read(stream250));
        assertEquals("voice 100", read(stream100));
        assertEquals("voice 90", read(stream90));
    }

    @Test
    public void tapReplacesNewestVoiceFileThroughStorageHelper() throws IOException {
        tapReplacesNewestVoiceFile();
    }

    @Test
    public void tapReplacesNewestVoiceFileOnAndroid10() throws IOException {
        // Runs the same scenario with SDK_INT set to Q (Android 10); the field is static and
        // shared, so finally sets it back for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            tapReplacesNewestVoiceFile();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void tapWithoutVoiceFileFails() throws IOException {
        // No voice folder exists here, so the tap must report failure in a toast.
        openMusicWindow();
        list().performItemClick(null, 0, 0);
        assertEquals("替换失败", ShadowToast.getTextOfLatestToast());
    }
}
