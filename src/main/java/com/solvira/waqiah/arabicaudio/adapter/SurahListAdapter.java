/*
 * Builds each row of the ayah list from parallel lists read at the same position: the index and
 * Arabic lines always, and the English and Urdu lines only while translation is on and their list
 * is present. The row count comes from the Arabic list handed to ArrayAdapter, so every other list
 * must be at least as long. setSelectedItem only records a position and does not notify the list,
 * so the dark highlight shows on rows as they are next drawn.
 */
package com.solvira.waqiah.arabicaudio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvira.waqiah.arabicaudio.R;
import com.solvira.waqiah.arabicaudio.util.MyConstants;

import java.util.List;

public class SurahListAdapter extends ArrayAdapter<String> {
	private static final int COLOR_SELECTED = Color.parseColor("#26264d");
	private int rowLayout;
	private Boolean isTranslation;
	private List<String> listAyahIndex;
	private List<String> listArabic;
	private List<String> listEnglish;
	private List<String> listUrdu;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	private int selectedItem = -1;

	public SurahListAdapter(Context context, int rowLayout, Boolean isTranslation,
			List<String> listAyahIndex, List<String> listArabic) {
		this(context, rowLayout, isTranslation, listAyahIndex, listArabic, null, null);
	}

	// A null English or Urdu list is turned off in the preferences, and its line stays hidden.
	public SurahListAdapter(Context context, int rowLayout, Boolean isTranslation,
			List<String> listAyahIndex, List<String> listArabic, List<String> listEnglish,
			List<String> listUrdu) {
		// ArrayAdapter takes its count from listArabic, so for 97 Arabic lines getView is asked
		// for positions 0 to 96.
		super(context, rowLayout, listArabic);
		this.rowLayout = rowLayout;
		this.isTranslation = isTranslation;
		this.listAyahIndex = listAyahIndex;
		this.listArabic = listArabic;
		this.listEnglish = listEnglish;
		this.listUrdu = listUrdu;
	}

	public void setSelectedItem(int position) {
		selectedItem = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row still carries another position's text, visibility and background, which
		// is why every view below is set on both branches.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);

		((TextView) row.findViewById(R.id.txt_ayah_index)).setText(listAyahIndex.get(position));
		setLine(row, R.id.txt_arabic, listArabic, position, MyConstants.COLOR_ARABIC, true);
		// isTranslation is unboxed to boolean here, so it must not be null.
		setLine(row, R.id.txt_english, listEnglish, position, MyConstants.COLOR_ENGLISH, isTranslation);
		setLine(row, R.id.txt_urdu, listUrdu, position, MyConstants.COLOR_URDU, isTranslation);

		// Both colours are set because a recycled highlighted row would otherwise keep its
		// highlight.
		row.setBackgroundColor(position == selectedItem ? COLOR_SELECTED : Color.TRANSPARENT);
		return row;
	}

	/**
	 * A line is shown only when shown is true and lines is non-null; otherwise it is GONE and
	 * takes no space. The colour is a hex string parsed on each call.
	 */
	private void setLine(View row, int id, List<String> lines, int position, String color, boolean shown) {
		TextView txt = (TextView) row.findViewById(id);
		if (shown && lines != null) {
			txt.setText(lines.get(position));
			txt.setTextColor(Color.parseColor(color));
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setVisibility(View.GONE);
		}
	}
}
