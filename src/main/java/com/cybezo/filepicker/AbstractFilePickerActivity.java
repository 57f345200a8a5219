/*
 * Base class for file-picker screens: its onCreate requests an action bar, sizes the window like a
 * dialog when the theme marks it as one, and presets a cancelled result. Subclasses read the four
 * protected option fields and implement openPicker to show the picker.
 */
package com.cybezo.filepicker;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.pousheng.R;

public abstract class AbstractFilePickerActivity<T> extends BaseActionBarActivity implements AbstractFilePickerFragment.OnFilePickedListener,FragmentStackManageInterface {
	protected String startPath = null;
	protected int mode = 0;
	protected boolean allowCreateDir = false;
	protected boolean allowMultiple = false;

	protected abstract void openPicker(String startPath, int mode, boolean allowMultiple, boolean allowCreateDir);

	// 仿照Dialog的样式,配置我们的Activity属性,实现Dialog的效果
	protected void adjustDialogWindow() {
		TypedValue typedValue = new TypedValue();
		// Runs only when the theme defines isDialog and sets it to a non-zero value; otherwise the
		// window keeps its default size.
		if (getTheme().resolveAttribute(R.attr.isDialog, typedValue, true)) {
			if (typedValue.data != 0) {
				DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
				WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
				p.width = getResources().getDimensionPixelSize(R.dimen.configure_dialog_width);
				// Height is capped at three quarters of the screen, for example a 1920 px tall
				// display allows at most 1440 px even if the dimen is larger.
				p.height = Math.min(getResources().getDimensionPixelSize(R.dimen.configure_dialog_max_height), d.heightPixels * 3 / 4);
				p.alpha = 1.0f; // 设置本身透明度
				p.dimAmount = 0.5f; // 设置黑暗度
				getWindow().setAttributes(p); // 设置生效
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		adjustDialogWindow();
		super.onCreate(savedInstanceState);
		// A back press without a pick therefore reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
