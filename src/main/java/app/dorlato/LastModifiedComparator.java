/*
 * Orders files by last-modified time, newest first.
 */
package app.dorlato;

import java.io.File;
import java.util.Comparator;

/**
 * 文件排序类
 */
class LastModifiedComparator implements Comparator<File> {
    final FileListWindow fileListWindow;

    LastModifiedComparator(FileListWindow fileListWindow) {
        this.fileListWindow = fileListWindow;
    }
    @Override
    public int compare(File o1, File o2) {
        // An older o1 returns 1 so it sorts after o2; ties return 0, and Collections.sort, being
        // stable, keeps them in listing order.
        if (o1.lastModified() < o2.lastModified()) {
            return 1;
        } else if (o1.lastModified() == o2.lastModified()) {
            return 0;
        } else {
            return -1;
        }
    }
}
