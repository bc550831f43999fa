package k0;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * 替身：androidx 的 DocumentFile，连同设备的外部存储文档提供者。文档ID为 "primary:路径" 的树 Uri 代表外部存储下的该路径。
 */
public class a_2 {
    private final File file;

    private a_2(File file) {
        this.file = file;
    }

    /**
     * 由树 Uri 得到文档
     *
     * @param context context
     * @param treeUri 树 Uri
     * @return 文档
     */
    public static a_2 d(Context context, Uri treeUri) {
        String path = DocumentsContract.getTreeDocumentId(treeUri).substring("primary:".length());
        return new a_2(new File(Environment.getExternalStorageDirectory(), path));
    }

    /**
     * 查找子文档
     *
     * @param name 名称
     * @return 子文档，没有时为 null
     */
    public a_2 c(String name) {
        File child = new File(file, name);
        return child.exists() ? new a_2(child) : null;
    }

    /**
     * 列出子文档
     *
     * @return 子文档
     */
    public a_2[] j() {
        File[] files = file.listFiles();
        a_2[] children = new a_2[files == null ? 0 : files.length];
        for (int i = 0; i < children.length; i++) {
            children[i] = new a_2(files[i]);
        }
        return children;
    }

    /**
     * 文档的 Uri，可由 ContentResolver 打开
     *
     * @return Uri
     */
    public Uri g() {
        return Uri.fromFile(file);
    }

    /** 名称 */
    public String e() {
        return file.getName();
    }

    /** 是否文件夹 */
    public boolean h() {
        return file.isDirectory();
    }

    /** 是否文件 */
    public boolean i() {
        return file.isFile();
    }
}
