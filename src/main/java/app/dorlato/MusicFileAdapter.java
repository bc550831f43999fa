/*
 * Shows a list of File objects in the platform's one-line list row, replacing each row's default
 * text with the file's bare name.
 */
package app.dorlato;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * 音乐文件列表适配器，每行显示一个文件名
 */
class MusicFileAdapter extends ArrayAdapter<File> {

    MusicFileAdapter(List<File> fileList, Activity activity) {
        super(activity, android.R.layout.simple_list_item_1, fileList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The base adapter has already filled the row with the item's toString, which for a File
        // is its whole path; this overwrites it with the last path part only.
        view.setText(getItem(position).getName());
        return view;
    }
}
