/*
 * Runs one voice replacement for the list row at position and shows a short toast with the
 * outcome.
 */
package app.dorlato;

import android.widget.Toast;

/**
 * 用于执行替换文件操作
 */
class ReplaceVoiceThread extends Thread {
    final FileItemClickListener itemClickListener;
    final int position;

    ReplaceVoiceThread(FileItemClickListener itemClickListener, int position) {
        this.itemClickListener = itemClickListener;
        this.position = position;

    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was given; the work below runs on
        // whichever thread calls run().
        super.run();
        // 获取用户选择的音乐文件路径
        String musicFilePathStr = itemClickListener.fileList.get(position).getPath();
        // 执行替换
        if (itemClickListener.fileListWindow.replacer.replaceVoice(itemClickListener.fileListWindow.qq, musicFilePathStr, itemClickListener.fileListWindow.storageHelper, itemClickListener.fileListWindow.tag)) {
            Toast.makeText(itemClickListener.fileListWindow.activity, "替换成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(itemClickListener.fileListWindow.activity, "替换失败", Toast.LENGTH_SHORT).show();
        }
    }
}
