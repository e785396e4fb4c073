package com.garrono.soft.android.ijoy.running40.activity.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部 RadioGroup 切换 Fragment 的适配器.
 * The i-th child of the RadioGroup shows fragments.get(i).
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;		// 一个 tab 页面对应一个 Fragment
	private RadioGroup rgs;					// 用于切换 tab
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;			// Activity 中要被替换的区域的 id
	private int currentTab;					// 当前 tab 页面的索引
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * flag has no behaviour here; the one caller passes false.
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, boolean flag) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		// 默认显示第一页
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				break;
			}
		}
	}

	/**
	 * 隐藏当前页面, 显示 idx 页面 (第一次显示时添加)
	 */
	private void showTab(int idx) {
		FragmentManager fm = fragmentActivity.getSupportFragmentManager();
		// Earlier commits are run first, so isAdded is up to date.
		fm.executePendingTransactions();
		Fragment fragment = fragments.get(idx);
		FragmentTransaction ft = fm.beginTransaction();
		if (idx != currentTab) {
			ft.hide(fragments.get(currentTab));
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		currentTab = idx;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 切换 tab 时的额外回调
	 */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
