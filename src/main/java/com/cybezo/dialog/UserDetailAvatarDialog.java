/*
 * Presents a small menu for changing the avatar inside a dialog fragment: a title and two rows,
 * one to pick from photos and one to take a photo. The click listener is handed in through the
 * constructor. Tapping a row forwards the row view and its position to the listener and then
 * dismisses the dialog. onCreateDialog removes the title and sets the animation and outside-touch
 * dismissal, onCreateView builds the list, and onStart sizes the window to 90 percent of the
 * screen width.
 */
package com.cybezo.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.config.ScreenParams;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改头像的菜单对话框
 */
public class UserDetailAvatarDialog extends DialogFragment {

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    OnMenuItenClickListener listener;

    @SuppressLint("ValidFragment")
    public UserDetailAvatarDialog(OnMenuItenClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ValidFragment")
    public UserDetailAvatarDialog() {

    }

    /**
     * @see DialogFragment#onCreateDialog(Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested on the window right after the dialog is created,
        // because a window feature must be requested before any content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.Animations_Dialog_center);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_menu_upload, null);
        TextView titlename = (TextView) view.findViewById(R.id.title_name);
        titlename.setText(getString(R.string.update_avatar));
        ListView menuListview = (ListView) view.findViewById(R.id.menu_list);
        // Row order fixes the positions the listener receives: 0 is pick from photos, 1 is take a
        // photo.
        ArrayList<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
        Map<String, Object> uploadfile = new HashMap<String, Object>();
        uploadfile.put("text", getResources().getString(R.string.select_form_photo));
        uploadfile.put("icon", R.drawable.menu_photo_select);
        listitem.add(uploadfile);
        Map<String, Object> uploadphoto = new HashMap<String, Object>();
        uploadphoto.put("text", getResources().getString(R.string.take_photo_and_upload));
        uploadphoto.put("icon", R.drawable.menu_photo);
        listitem.add(uploadphoto);
        // SimpleAdapter copies each map's "icon" value into R.id.icon and its "text" value into
        // R.id.settingtext, pairing the two arrays by index.
        SimpleAdapter sim_adapter_1 = new SimpleAdapter(getActivity(), listitem,// 加载数据源
                R.layout.profilelistitem, // LISTITEM的XML
                new String[]{"icon", "text"},
                new int[]{R.id.icon, R.id.settingtext});// 绘定
        menuListview.setAdapter(sim_adapter_1);
        menuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The listener is called first and the dialog then dismisses itself, so callers
                // need not close it.
                listener.onMenuItemClick(itemView, position);
                UserDetailAvatarDialog.this.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 控制dialog 显示大小的
        Dialog dialog = getDialog();
        if (dialog != null) {
            /** 窗体的宽度是手机屏幕宽度的90% */
            DisplayMetrics dm = SystemHelper.getDisplayMetrics(getActivity());
            int width = dm.widthPixels;
            Configuration myConfig = getResources().getConfiguration();

            if (myConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = ScreenParams.screenWidth;
            }

            double hwScale = 0.9;
            dialog.getWindow().setLayout((int) (width * hwScale), WindowManager.LayoutParams.WRAP_CONTENT);

        }
    }

    public interface OnMenuItenClickListener {
        void onMenuItemClick(View v, int itemPosition);
    }
}
