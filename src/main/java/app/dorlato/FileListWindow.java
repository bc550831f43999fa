/*
 * Fills the floating window: b() copies the audio listing passed in, drops directories, orders the
 * rest newest first with LastModifiedComparator, and binds it to the ListView with id list through
 * MusicFileAdapter. It then attaches FileItemClickListener, which shares that same list, to the
 * rows and ToggleButtonListener to the window's button. The fields hold what those listeners and
 * ReplaceVoiceThread read back later.
 */
package app.dorlato;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.zhao.qqyyth.R;

import e3.d_2;
import e3.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 悬浮窗回调，加载音乐文件列表
 */
class FileListWindow implements e_2.a_2 {
    final DorlaToReplacer replacer;
    final File[] musicFiles;
    final e_2 floatWindow;
    final Activity activity;
    final String qq;
    final StorageHelper storageHelper;
    final String tag;

    FileListWindow(DorlaToReplacer replacer, File[] musicFiles, e_2 floatWindow, Activity activity, String qq, StorageHelper storageHelper, String TAG) {
        this.replacer = replacer;
        this.musicFiles = musicFiles;
        this.floatWindow = floatWindow;
        this.activity = activity;
        this.qq = qq;
        this.storageHelper = storageHelper;
        this.tag = TAG;
    }

    @Override
    public void a(e_2<?> window) {
        // Only forwards to d_2.a; no setup happens here.
        d_2.a(this, window);
    }

    @Override
    public void b(e_2<?> window) {
        d_2.b(this, window);

        // 获取传入的文件列表
        List<File> fileList = new ArrayList<>(Arrays.asList(musicFiles));
        Iterator<File> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            // 移出文件夹
            if (iterator.next().isDirectory()) {
                iterator.remove();
            }
        }

        // 按修改时间降序排序
        Collections.sort(fileList, new LastModifiedComparator(this));
        // 设置ID 加载文件列表组件
        ListView table = (ListView) floatWindow.e(R.id.list);
        // Throws NullPointerException with this message when the layout has no view with id list,
        // before any adapter or listener is set.
        Objects.requireNonNull(table, "list等于null [没有找到list组件]");
        // 设置文件列表数据适配器
        table.setAdapter(new MusicFileAdapter(fileList, activity));
        // 设置列表动画
        Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
        // 动画延迟为动画时长的0.5倍
        layoutAnimationController.setDelay(0.5f);
        // 动画播放顺序排列
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // 加载列表动画
        table.setLayoutAnimation(layoutAnimationController);
        // 设置列表单击监听事件
        table.setOnItemClickListener(new FileItemClickListener(this, fileList));
        // 悬浮窗开关功能
        floatWindow.e(R.id.button).setOnClickListener(new ToggleButtonListener(this));
    }
}
