/*
 * Binds readings to list rows: the base ArrayAdapter fills each row's text view with the entity's
 * toString, and getView then wires the row's play and edit buttons to the listener given through
 * setListener. resetItems swaps the whole content at once.
 */
package com.selsaro.android.tellme.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selsaro.android.tellme.R;
import com.selsaro.android.tellme.api.classes.LectureEntity;

import java.util.List;

/**
 * Rows of readings, each with play and edit, which are reported to the listener.
 */
public abstract class LecturesAdapter extends ArrayAdapter<LectureEntity> {

	public interface LecturesAdapterListener {
		void onPlay(LectureEntity lecture);
		void onEdit(LectureEntity lecture);
	}

	private LecturesAdapterListener listener = null;

	public LecturesAdapter(Context context) {
		super(context, R.layout.row_lecture, R.id.textview_lecture_text);
	}

	public void setListener(LecturesAdapterListener listener) {
		this.listener = listener;
	}

	public void resetItems(List<LectureEntity> items) {
		// clear and addAll each notify the list by default, so the old rows go before the new ones
		// arrive.
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Final so each click reports the reading bound at this position; a recycled row gets
		// fresh listeners on its next bind, which replace the old ones.
		final LectureEntity lecture = getItem(position);
		row.findViewById(R.id.button_lecture_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks do nothing.
				if (listener != null) {
					listener.onPlay(lecture);
				}
			}
		});
		row.findViewById(R.id.button_lecture_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit(lecture);
				}
			}
		});
		return row;
	}
}
