/*
 * Plain ad entry holding a type code and a string value, filling in PagerItem's accessors so ad
 * entries can be shown by the auto-scroll pager.
 */
package cn.talsalia.crazyfit.entity;

import com.fenrivex.widget.autoscrollviewpager.adapter.PagerItem;

public class AdItem extends PagerItem {
	private int type;
	private String value;

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void setValue(String val) {
		this.value = val;
	}

}
