/*
 * Runs the inherited place search unchanged, except that saveHistory has an empty body, so a
 * picked place is never added to search history.
 */
package com.calsavan.calltaxi.fragment;

import com.calsavan.calltaxi.db.model.TDBMapSearchWords;

/**
 * 设置常用地址(家/公司)：同地点搜索,选中的地点由调用者保存
 */
public class TSetUseablePoiFragement extends TSearhPoiFragement {
	@Override
	protected void saveHistory(TDBMapSearchWords poi) {
	}
}
