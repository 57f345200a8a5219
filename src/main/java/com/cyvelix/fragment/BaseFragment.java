package com.cyvelix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvelix.utils.ResourceIDFinder;

import android.support.v4.app.Fragment;

/**
 * kf5 fragment 基类
 */
public abstract class BaseFragment extends Fragment {

	private String layoutName;
	private View rootView;
	private LayoutInflater inflater;

	/**
	 * Runs initView before initData, so initData can rely on the views that initView sets up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		layoutName = getLayoutName();
		// Inflated with no parent. rootView is kept so that findView can search it later.
		rootView = inflater.inflate(ResourceIDFinder.getLayoutId(layoutName), null, false);
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * 初始化相关数据
	 */
	protected void initData() {

	}

	/**
	 * 初始化view
	 */
	protected abstract void initView(View rootView);

	/**
	 * 根据不同的Fragment指定不同的布局
	 */
	protected abstract String getLayoutName();

	/**
	 * initAfterCreate runs only after the superclass onCreate(Bundle) has returned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAfterCreate();
	}

	/**
	 * 父类 onCreate(Bundle) 回调执行后初始化一些信息。
	 */
	protected void initAfterCreate() {

	}

	/**
	 * 根据view的id名称寻找view，rootView 为 null 时在根布局中寻找
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewByResName(View rootView, String idName) {
		// An id of 0 counts as a missing name and throws with the layout name, instead of
		// returning null.
		int id = getViewId(idName);
		if (id == 0) {
			throw new IllegalArgumentException("布局" + layoutName + "中，Id名称为：" + idName + "的组件不存在！\n请检查您的代码");
		}
		return (T) (rootView != null ? rootView.findViewById(id) : this.rootView.findViewById(id));
	}

	/**
	 * 根据view的id名称在根布局中寻找view
	 */
	protected <T extends View> T findView(String idName) {
		return findViewByResName(null, idName);
	}

	/**
	 * Uses the inflater saved in onCreateView(...), so it must only be called after the view has been
	 * created.
	 */
	protected View inflateLayout(String layoutName) {
		return inflater.inflate(ResourceIDFinder.getLayoutId(layoutName), null, false);
	}

	/**
	 * 获取对应id命名的字符串资源ID
	 */
	public int getStringId(String resourceName) {
		 return ResourceIDFinder.getStringId(resourceName);
	}

	/**
	 * 获取ViewId
	 */
	protected int getViewId(String resourceName) {
		return ResourceIDFinder.getViewId(resourceName);
	}

	/**
	 * 获取对应id命名的Drawable资源ID
	 */
	protected int getDrawableId(String resourceName) {
		return ResourceIDFinder.getDrawableId(resourceName);
	}

	/**
	 * Toast 提示
	 */
	protected void showToast(String msg) {
		// Shows nothing when isAdded() is false or when the message is null or empty.
		if (isAdded() && !TextUtils.isEmpty(msg)) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
