/*
 * Base adapter for grids that use one layout per item. It keeps the caller's list and layout id,
 * inflates a cell only when no recycled one is offered, and passes each cell with its item to the
 * subclass's bind.
 */
package com.cysara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 格子适配器的公共部分：每项用同一个布局，子类只负责把数据填进格子
 */
public abstract class CellAdapter<T> extends BaseAdapter {
	private List<T> list;
	private LayoutInflater inflater;
	private int layout;

	public CellAdapter(List<T> list, Context context, int layout) {
		this.list = list;
		this.layout = layout;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		// Bind also runs on recycled cells, so a subclass must set every view it uses and not rely
		// on the values the layout inflates with.
		bind(convertView, list.get(position));
		return convertView;
	}

	/** 把一项数据填进格子 */
	protected abstract void bind(View cell, T item);
}
