/*
 * Bridges method calls from a Flutter engine to Android-side work: storage permission checks and
 * requests, directory lookups, zip extraction, and a floating window that lists audio files. On a
 * tap in that window, the chosen file is copied over the newest stream_<number>.slk file in the
 * ptt folder for the current date, under the account directory named by qq inside another app's
 * Android/data folder. The constructor registers handleMethodCall, which dispatches on the call
 * name. Replies are either a plain value or a map with code 1 for success or 0 for failure and a
 * data message. openFloatWindow passes this object to FileListWindow, so later taps come back into
 * replaceVoice, which picks the target through substringBetween and writes it with copyFile up to
 * Android 10 or with storageHelper.copyFile from Android 11 on.
 */
package app.dorlato;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.zhao.qqyyth.R;

import d3.f_2;
import d3.g_2;
import d3.w_2;

import e3.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import v3.j_2;
import v3.k_2;

import x1.g0_2;

public class DorlaToReplacer {
    /**
     * 初始化，设置方法调用处理
     *
     * @param activity   activity
     * @param flutterEngine  flutterEngine
     * @param floatWindow    floatWindow
     * @param storageHelper  storageHelper
     * @param TAG            TAG
     */
    public DorlaToReplacer(Activity activity, io.flutter.embedding.engine.a_2 flutterEngine, e_2 floatWindow, StorageHelper storageHelper, String TAG) {
        // Every call arriving on the handler goes to handleMethodCall with the objects captured
        // here; TAG is handed to k_2 and also reused by every handler below as the Android log
        // tag.
        new k_2(flutterEngine.h().k(), TAG).e((call, result) ->
                handleMethodCall(activity, TAG, floatWindow, storageHelper, call, result));
    }

    /**
     * 方法调用处理
     *
     * @param call           call
     * @param result         result
     * @param floatWindow    floatWindow
     * @param activity       activity
     * @param storageHelper  storageHelper
     * @param TAG            TAG
     */
    private void handleMethodCall(Activity activity, String TAG, e_2 floatWindow, StorageHelper storageHelper, j_2 call, k_2.d_2 result) {
        // Stays null for the cases that reply and return early; only the four path-producing cases
        // assign it before the shared reply at the end.
        File file = null;
        // 判断访问类型
        switch (call.a) {
            // The permission cases reply from their own helpers and return, so the shared path
            // reply below is skipped.
            case "requestPermission_Android_data":
                requestAndroidDataPermission(activity, TAG, result);
                return;
            case "isPermission":
                checkAndroidDataPermission(activity, TAG, result);
                return;
            case "isFloatWindowPermission":
                requestFloatWindowPermission(activity, TAG, result);
                return;
            case "openFloatWindow":
                // Both arguments are required and a missing one is reported as code 0 without
                // touching the window; musicFilePath is checked first, so a call missing both gets
                // the path message.
                String musicFilePath = call.a("musicFilePath");
                String qq = call.a("qq");
                if (musicFilePath == null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 0);
                    map.put("data", "音乐文件路径为空");
                    result.a(map);
                } else if (qq == null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 0);
                    map.put("data", "QQ为空");
                    result.a(map);
                } else {
                    openFloatWindow(activity, TAG, result, floatWindow, storageHelper, musicFilePath, qq);
                }
                return;
            case "closeFloatWindow":
                closeFloatWindow(floatWindow);
                // Replies with null whether or not a window was showing.
                result.a(null);
                return;
            case "getExternalRootStorage":
                file = Environment.getExternalStorageDirectory();
                break;
            case "getExternalFilesDir":
                file = activity.getExternalFilesDir(null);
                break;
            case "getExternalCacheDir":
                file = activity.getExternalCacheDir();
                break;
            case "unzipZip":
                String zipFilePath = call.a("zipFilePath");
                String unzipDirPath = call.a("unzipDirPath");
                // Whatever g0_2.d returns is replied with as an absolute path, the same way as the
                // directory cases.
                file = g0_2.d(zipFilePath, unzipDirPath);
                break;
            default:
                // Any method name not listed above is answered with result.c() instead of a value.
                result.c();
                return;
        }
        // Reached only from the cases that break out of the switch, each of which has assigned
        // file.
        result.a(file.getAbsolutePath());
    }

    /**
     * 请求android/data目录权限
     *
     * @param activity   activity
     * @param TAG    TAG
     * @param result result
     */
    public void requestAndroidDataPermission(Activity activity, String TAG, k_2.d_2 result) {
        try {
            // From Android 10 (Q) on, the request is started and true is replied at once, before
            // the user answers, so the actual grant is only known through isPermission; earlier
            // versions reply true without any request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StorageHelper.requestDataDirPermission(activity);
                result.a(true);
                return;
            }
            result.a(true);
        } catch (Exception e) {
            // Any exception from the request is logged and turned into a false reply rather than
            // passed on to Flutter.
            e.printStackTrace();
            Log.i(TAG, "获取【Android/data目录】 权限失败,错误信息: \n" + e.getMessage());
            result.a(false);
        }
    }

    /**
     * 判断android/data目录权限
     *
     * @param activity   activity
     * @param TAG    TAG
     * @param result result
     */
    public void checkAndroidDataPermission(Activity activity, String TAG, k_2.d_2 result) {
        try {
            // Below Android 10 the reply is always true because no check is made; from Q on it
            // mirrors StorageHelper.hasDataDirPermission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (StorageHelper.hasDataDirPermission(activity)) {
                    Log.i(TAG, "已经获取【Android/data目录】 权限");
                    result.a(true);
                } else {
                    Log.i(TAG, "没有【Android/data目录】 权限");
                    result.a(false);
                }
                return;
            }
            result.a(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "判断【Android/data目录】 权限失败,错误信息: \n" + e.getMessage());
            result.a(false);
        }
    }

    /**
     * 请求悬浮窗权限
     *
     * @param activity   activity
     * @param TAG    TAG
     * @param result result
     */
    public void requestFloatWindowPermission(Activity activity, String TAG, k_2.d_2 result) {
        Log.i(TAG, "--------------------请求悬浮窗权限--------------------");
        try {
            // Each callback replies once with the shared map shape: a() sends code 1 only when
            // allGranted is true, and b() always sends code 0.
            w_2.h(activity).d("android.permission.SYSTEM_ALERT_WINDOW").e(new g_2() {
                @Override
                public void a(List<String> permissions, boolean allGranted) {
                    if (!allGranted) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", 0);
                        map.put("data", "有权限单部分权限未授予");
                        result.a(map);
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 1);
                    map.put("data", "获取权限成功");
                    result.a(map);
                }

                @Override
                public void b(List<String> permissions, boolean isDeadlyDeniedPermission) {
                    // Runs f_2.a with the same arguments before this method's own handling.
                    f_2.a(this, permissions, isDeadlyDeniedPermission);

                    // A permanent denial also calls w_2.f with the denied permissions before the
                    // code 0 reply; an ordinary denial only replies.
                    if (isDeadlyDeniedPermission) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", 0);
                        map.put("data", "被永久拒绝授权，请手动授予权限");
                        w_2.f(activity, permissions);
                        result.a(map);
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 0);
                    map.put("data", "获取权限失败");
                    result.a(map);
                }
            });
        } catch (Exception e) {
            // Errors thrown while building or starting the request are replied in the same map
            // shape, with code 0 and the exception message.
            Log.i(TAG, "获取悬浮窗权限失败,错误信息: \n" + e.getMessage());
            Map<String, Object> map = new HashMap<>();
            map.put("code", 0);
            map.put("data", "获取悬浮窗权限失败,错误信息: \n" + e.getMessage());
            result.a(map);
        }
    }

    /**
     * 打开悬浮窗
     *
     * @param activity       activity
     * @param TAG        TAG
     * @param result     result
     * @param floatWindow    floatWindow
     * @param storageHelper  storageHelper
     * @param musicFilePath  musicFilePath
     * @param qq             qq
     */
    public void openFloatWindow(Activity activity, String TAG, k_2.d_2 result, e_2 floatWindow, StorageHelper storageHelper, String musicFilePath, String qq) {
        Log.i(TAG, "--------------------打开悬浮窗--------------------");
        try {
            // 获取是否已经打开悬浮窗
            boolean isOpen = floatWindow.h();
            // listFiles returns null when musicFilePath is not a readable directory; the listing
            // is taken before the open check but only used after it.
            File[] musicFiles = new File(musicFilePath).listFiles();
            // A window that is already showing is reported as code 0 and left as it is, so a
            // second open does not rebuild it.
            if (isOpen) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("data", "悬浮窗已显示");
                result.a(map);
                return;
            }
            // Both a null listing and an empty one are thrown so that the catch below reports them
            // as code 0 with their message.
            if (musicFiles == null) {
                throw new NullPointerException("音乐文件列表为" + Arrays.toString(musicFiles));
            }
            if (musicFiles.length == 0) {
                throw new NullPointerException("音乐文件列表为空" + Arrays.toString(musicFiles));
            }
            // 设置悬浮窗布局
            floatWindow.o(R.layout.window);
            // 设置悬浮窗按钮
            floatWindow.q(new FloatButton("测试", R.id.button));
            // 悬浮窗开关动画
            floatWindow.n(android.R.style.Animation_Activity);
            floatWindow.s(true);
            // 设置悬浮窗类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Below Android 8 (O), t is not called at all.
                floatWindow.t(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            // 设置悬浮窗回调
            floatWindow.r(new FileListWindow(this, musicFiles, floatWindow, activity, qq, storageHelper, TAG));
            //生成悬浮窗
            floatWindow.u();
            // Code 1 is sent only once the configuration calls and u() have all returned without
            // throwing.
            Map<String, Object> map = new HashMap<>();
            map.put("code", 1);
            map.put("data", "打开悬浮窗成功");
            result.a(map);
        } catch (Exception e) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 0);
            map.put("data", "打开悬浮窗异常：" + e.getMessage());
            result.a(map);
        }
    }

    /**
     * 关闭悬浮窗
     *
     * @param floatWindow    floatWindow
     */
    public void closeFloatWindow(e_2 floatWindow) {
        // c() is called only while h() reports true, so closing again after a close skips it.
        if (floatWindow.h()) {
            floatWindow.c();
        }
    }

    /**
     * 复制文件
     *
     * @param oldPath 旧文件地址
     * @param newPath 新文件地址
     * @return boolean
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            // The three checks run in order, and each one logs and returns false, so a bad source
            // never creates or truncates the target.
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  旧文件不存在。");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  旧文件不是文件。");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  旧文件无法读取。");
                return false;
            }

            // Opening the target truncates an existing file, so the voice file is overwritten
            // under its own name. Both streams are closed even when a read or write throws.
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                // Copies in 1024-byte chunks; read returns -1 at end of stream, and write uses
                // byteRead so a short final chunk is not padded.
                byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
            }

            // Reached only after the copy loop finished and both streams closed without error.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O failure, such as a missing target directory or no write access, yields false
            // instead of an exception.
            return false;
        }
    }

    /**
     * 字符串截取
     *
     * @param str   需要截取的字符串
     * @param strStart  截取起始位置
     * @param strEnd  截取结束位置
     * @return String
     */
    public String substringBetween(String str, String strStart, String strEnd) {
        /* 找出指定的2个字符在 该字符串里面的 位置 */
        int strStartIndex = str.indexOf(strStart);
        // Both searches start at the beginning of str, so the end marker is matched at its first
        // occurrence anywhere, not necessarily after strStart.
        int strEndIndex = str.indexOf(strEnd);
        /* index 为负数 即表示该字符串中 没有该字符 */
        if (strStartIndex < 0) {
            // If either marker is missing, the result is an empty string. For stream_1234.slk,
            // start is 0 and end is 11, so substring(7, 11) gives 1234. An end marker found before
            // the start marker ends makes substring throw StringIndexOutOfBoundsException.
            return "";
        }
        if (strEndIndex < 0) {
            return "";
        }
        /* 开始截取 */
        return str.substring(strStartIndex + strStart.length(), strEndIndex);

    }

    /**
     * 替换语音
     *
     * @param qq 账号
     * @param musicPathStr 音频文件路径
     * @return boolean
     */
    public boolean replaceVoice(String qq, String musicPathStr, StorageHelper storageHelper, String TAG) {
        // Up to Android 10 the day folder is read through java.io.File; above it, through
        // storageHelper with a path relative to external storage.
        int androidVersion = Build.VERSION.SDK_INT;
        Log.i(TAG, "开始替换语音 当前QQ号：" + qq + " 当前音乐文件路径：" + musicPathStr + " 当前Android版本：" + androidVersion);
        try {
            Calendar calendar = Calendar.getInstance();
            int yearInt = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
            int monthInt = calendar.get(Calendar.MONTH) + 1;
            String month = monthInt < 10 ? "0" + monthInt : String.valueOf(monthInt);
            // The month is zero-padded but the day is not: month 3 and day 5 give the folder parts
            // <year>03/5.
            String day = String.valueOf(calendar.get(Calendar.DATE));
            // pathStr is absolute for java.io.File; dirStr is the same location relative to the
            // external storage root, as handed to storageHelper.
            String pathStr = Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/" + qq + "/ptt/" + yearInt + month + "/" + day;
            String dirStr = "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/" + qq + "/ptt/" + yearInt + month + "/" + day;
            // Android 版本低于等于10 使用 file 权限
            if (androidVersion <= Build.VERSION_CODES.Q) {
                Log.i(TAG, "------ 当前Android版本小于等于10 ------");
                File dir = new File(pathStr);
                // listFiles is null when the day folder does not exist or cannot be read, which
                // ends the attempt as a failure.
                File[] fileArr = dir.listFiles();
                if (fileArr == null) {
                    throw new Exception("当前QQ语音文件为空");
                } else {
                    Map<String, Object> dirMap = new HashMap<>();
                    List<Long> dirKeyList = new ArrayList<>();
                    for (File subDir : fileArr) {
                        // Directories inside the day folder are only logged and take no part in
                        // choosing the target.
                        if (subDir.isDirectory()) {
                            if (subDir.getName() != null) {
                                if (subDir.getName().length() > 0) {
                                    Log.i(TAG, "DirName:" + subDir.getName());
                                }
                            }
                        }
                        if (subDir.isFile()) {
                            // 判断是文件时
                            if (subDir.getName() != null) {
                                // 判断名称存在
                                String key = substringBetween(subDir.getName(), "stream_", ".slk").trim();
                                // An empty key comes from a name lacking stream_ or .slk, or with
                                // nothing between them, and is skipped; the map keeps one entry
                                // per key.
                                if (key.length() > 0) {
                                    dirMap.put(key, dir);
                                }
                            }
                        }
                    }
                    // 遍历文件名
                    for (Map.Entry<String, Object> entry : dirMap.entrySet()) {
                        Log.i(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
                        // Keys are compared as numbers, not text, so 9 sorts below 17; a key that
                        // is not a valid long throws NumberFormatException, which the outer catch
                        // turns into false.
                        if (entry.getKey() != null) {
                            if (entry.getKey().length() > 0) {
                                // 文件名称排序前是字符串，排序时需要转换成long
                                dirKeyList.add(Long.parseLong(entry.getKey()));
                            }
                        }
                    }
                    // 降序排序
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 倒序
                        dirKeyList.sort(Collections.reverseOrder());
                    } else {
                        // Bubble sort for versions without List.sort, which arrived in Android 7
                        // (N), giving the same descending order: [17, 205, 9] becomes [205, 17,
                        // 9].
                        for (int i = 0; i < dirKeyList.size() - 1; i++) {
                            for (int j = 0; j < dirKeyList.size() - 1 - i; j++) {
                                if (dirKeyList.get(j) < dirKeyList.get(j + 1)) {
                                    long temp = dirKeyList.get(j);
                                    dirKeyList.set(j, dirKeyList.get(j + 1));
                                    dirKeyList.set(j + 1, temp);
                                }
                            }
                        }
                    }
                    // 获取最新的文件
                    if (dirKeyList.size() > 0) {
                        // 文件路径
                        pathStr = pathStr + "/stream_" + dirKeyList.get(0) + ".slk";
                        // Index 0 holds the largest number, so with keys 17, 205 and 9 the file
                        // overwritten is stream_205.slk in today's folder.
                        Log.i(TAG, "当前QQ语音路径：" + pathStr);
                        Log.i(TAG, "当前音乐路径路径：" + musicPathStr);
                        return copyFile(musicPathStr, pathStr);
                    } else {
                        throw new Exception("当前QQ语音文件为空");
                    }
                }
            } else {
                Log.i(TAG, "------ 当前Android版本大于等于11 ------");
                // A null listing fails the same way as in the File branch.
                k0.a_2[]  documentFileArr = storageHelper.listFiles(dirStr);
                if (documentFileArr == null) {
                    throw new Exception("当前QQ语音文件为空");
                } else {
                    Map<String, k0.a_2> dirMap = new HashMap<>();
                    List<Long> dirKeyList = new ArrayList<>();
                    for (k0.a_2 subDocumentFile : documentFileArr) {
                        // h() only gates logging of the name from e(); entries for which i() is
                        // true supply keys parsed from e() exactly as above.
                        if (subDocumentFile.h()) {
                            if (subDocumentFile.e() != null) {
                                if (subDocumentFile.e().length() > 0) {
                                    Log.i(TAG, "DirName:" + subDocumentFile.e());
                                }
                            }

                        }
                        if (subDocumentFile.i()) {
                            // 判断是文件时
                            if (subDocumentFile.e() != null) {
                                // 判断名称存在
                                String key = substringBetween(subDocumentFile.e(), "stream_", ".slk").trim();
                                if (key.length() > 0) {
                                    dirMap.put(key, subDocumentFile);
                                }
                            }
                        }
                    }
                    // Converts keys exactly as in the File branch, with the same
                    // NumberFormatException path to false.
                    for (Map.Entry<String, k0.a_2> entry : dirMap.entrySet()) {
                        Log.i(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
                        if (entry.getKey() != null) {
                            if (entry.getKey().length() > 0) {
                                // 文件名称排序时需要转换成long
                                dirKeyList.add(Long.parseLong(entry.getKey()));
                            }
                        }
                    }
                    // 降序排序
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 倒序
                        dirKeyList.sort(Collections.reverseOrder());
                    } else {
                        // Same descending fallback sort as in the File branch.
                        for (int i = 0; i < dirKeyList.size() - 1; i++) {
                            for (int j = 0; j < dirKeyList.size() - 1 - i; j++) {
                                if (dirKeyList.get(j) < dirKeyList.get(j + 1)) {
                                    long temp = dirKeyList.get(j);
                                    dirKeyList.set(j, dirKeyList.get(j + 1));
                                    dirKeyList.set(j + 1, temp);
                                }
                            }
                        }
                    }
                    // 获取最新的文件
                    if (dirKeyList.size() > 0) {
                        // 文件路径
                        pathStr = Environment.getExternalStorageDirectory().getPath() + "/" + dirStr + "/stream_" + dirKeyList.get(0) + ".slk";
                        Log.i(TAG, "当前QQ语音路径：" + pathStr);
                        Log.i(TAG, "当前音乐路径路径：" + musicPathStr);
                        // The target is rebuilt as an absolute path from dirStr, and
                        // storageHelper.copyFile counts as success only when it returns 1.
                        return storageHelper.copyFile(musicPathStr, pathStr) == 1;
                    } else {
                        throw new Exception("当前QQ语音文件为空");
                    }
                }
            }
        } catch (Exception e) {
            // Every failure in either branch, including the explicit empty-folder exceptions, is
            // logged and reported as false.
            Log.e(TAG, "替换失败:\n" + e.getMessage());
            return false;
        }
    }
}
