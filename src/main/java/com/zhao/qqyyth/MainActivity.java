/*
 * Starts the native side of the app: onCreate builds an engine object, a float window on the
 * application context and a StorageHelper, and passes them with the channel name to
 * DorlaToReplacer. onActivityResult finishes the folder-picker flow by persisting the folder
 * grant.
 */
package com.zhao.qqyyth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.dorlato.DorlaToReplacer;
import app.dorlato.StorageHelper;

import e3.e_2;

import io.flutter.embedding.engine.a_2;

/**
 * 启动页：创建 Flutter 引擎、悬浮窗和存储帮助类，并在方法通道上注册 DorlaToReplacer
 */
public class MainActivity extends Activity {
    /** 方法通道名 */
    public static final String CHANNEL = "com.zhao.qqyyth/dorlato";
    a_2 flutterEngine;
    e_2<?> floatWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new a_2();
        floatWindow = new e_2<>(getApplication());
        new DorlaToReplacer(this, flutterEngine, floatWindow, new StorageHelper(this), CHANNEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 保存文件夹选择器返回的 Android/data 目录权限
        if (requestCode == StorageHelper.REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Persists whatever folder was picked; StorageHelper.hasDataDirPermission later
            // accepts only the Android/data tree, so other grants are kept but never count.
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
