/*
 * Sets the type field inherited from GonggaoFragment from its constructor argument. Everything
 * else comes from the parent class.
 */
package com.selnolin.flframe;

import android.annotation.SuppressLint;

import com.cysara.fragment.GonggaoFragment;

/**
 * One news tab: the article list of GonggaoFragment for the tab's type ("0" all, "2".."7" one kind of parent).
 */
@SuppressLint("ValidFragment")
public class NewsFragment_F extends GonggaoFragment {

	@SuppressLint("ValidFragment")
	public NewsFragment_F(String type) {
		this.type = type;
	}
}
