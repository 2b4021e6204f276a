/*
 * Plain bean: an absent type key leaves type at 0. AdView shows image and passes type and the
 * whole item to the delegate. It never reads value itself and leaves it to the delegate.
 */
package com.fenrivex.widget.autoscrollviewpager.adapter;

/**
 * One page of an AdView: the picture shown, and the type and value that a tap hands to the
 * AdClickDelegate. fastjson builds it from the ad list ({"image": url, "type": int, "value": text}).
 */
public class PagerItem {
	private String image;
	private int type;
	private String value;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
