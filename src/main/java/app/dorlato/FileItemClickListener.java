/*
 * Turns a tap on a row of the floating window's list into a voice replacement for the file at that
 * row.
 */
package app.dorlato;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.List;

/**
 * 列表单击事件
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileListWindow fileListWindow;
    /**
     * The same filtered, sorted list that was given to the adapter, so position indexes the tapped
     * file.
     */
    final List<File> fileList;

    FileItemClickListener(FileListWindow fileListWindow, List<File> fileList) {
        this.fileListWindow = fileListWindow;
        this.fileList = fileList;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // run() is called directly, so the replacement runs on the thread delivering the click,
        // not on a new thread.
        new ReplaceVoiceThread(this, position).run();
    }
}
