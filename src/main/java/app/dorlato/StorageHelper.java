/*
 * Reads and writes files under the shared Android/data folder through a storage-access tree grant
 * instead of plain file paths. requestDataDirPermission opens the system folder picker at that
 * folder; the activity must then persist the returned grant (MainActivity's onActivityResult
 * does), after which hasDataDirPermission finds it among the persisted grants. listFiles and
 * copyFile both resolve their paths through find, which starts at the Android/data tree and walks
 * down one name at a time.
 */
package app.dorlato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.DocumentsContract;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储帮助类，通过 Android/data 目录的授权读写其中的文件
 */
public class StorageHelper {
    /** 文件夹选择器的请求码 */
    public static final int REQUEST_CODE = 1001;
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String DATA_DIR = "Android/data";
    private static final String DATA_DOCUMENT_ID = "primary:" + DATA_DIR;
    /**
     * hasDataDirPermission compares persisted grants with this URI by exact equality, so a grant
     * for a parent, child or any other folder does not count.
     */
    private static final Uri DATA_TREE_URI = DocumentsContract.buildTreeDocumentUri(AUTHORITY, DATA_DOCUMENT_ID);
    private final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    /**
     * 打开系统文件夹选择器，请求 Android/data 目录权限
     *
     * @param activity activity
     */
    public static void requestDataDirPermission(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The initial location is a document URI rather than the tree URI and only sets where the
        // picker opens; the user may still choose another folder.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(AUTHORITY, DATA_DOCUMENT_ID));
        // The persistable flag is what lets onActivityResult keep the grant with
        // takePersistableUriPermission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 是否已保存 Android/data 目录权限
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean hasDataDirPermission(Activity activity) {
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(DATA_TREE_URI)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 列出 Android/data 下的目录
     *
     * @param dirStr 相对外部存储的目录
     * @return 目录中的文件，目录不存在时为 null
     */
    public k0.a_2[] listFiles(String dirStr) {
        k0.a_2 dir = find(dirStr);
        return dir == null ? null : dir.j();
    }

    /**
     * 复制文件，覆盖 Android/data 下的目标文件
     *
     * @param from   源文件路径
     * @param toPath 目标文件的绝对路径
     * @return 成功为1，失败为0
     */
    public int copyFile(String from, String toPath) {
        // Drops the external storage root and the slash after it, e.g.
        // /storage/emulated/0/Android/data/x/a.slk becomes Android/data/x/a.slk; toPath must start
        // with that root followed by a slash.
        k0.a_2 target = find(toPath.substring(Environment.getExternalStorageDirectory().getPath().length() + 1));
        if (target == null) {
            // A missing folder or file on the path gives 0; the target is not created.
            return 0;
        }
        // Mode "wt" truncates the target, so a source shorter than the old file leaves none of the
        // old bytes behind.
        try (InputStream in = new FileInputStream(from);
             OutputStream out = context.getContentResolver().openOutputStream(target.g(), "wt")) {
            FileUtils.copy(in, out);
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 从 Android/data 目录的授权逐级查找
     *
     * @param path 相对外部存储的路径，以 Android/data/ 开头
     * @return 文件，路径上有不存在的部分时为 null
     */
    private k0.a_2 find(String path) {
        k0.a_2 file = k0.a_2.d(context, DATA_TREE_URI);
        // Skips "Android/data/" (the folder name's length plus one for the slash) since the walk
        // already starts at that folder; Android/data/x/a.slk walks x, then a.slk.
        for (String name : path.substring(DATA_DIR.length() + 1).split("/")) {
            // Checked before each step, so a missing middle part stops the walk; a missing last
            // part is returned as null by the final line.
            if (file == null) {
                return null;
            }
            file = file.c(name);
        }
        return file;
    }
}
