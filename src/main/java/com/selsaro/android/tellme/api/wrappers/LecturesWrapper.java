/*
 * Keeps a log of readings in one SQLite table, a row per reading with the text and the time in
 * milliseconds, and builds both lists from it by grouping rows by text. anotateLecture adds a row,
 * discardLecture removes every row of a text, and both getters go through query, which turns the
 * first column of each result row into a LectureEntity.
 */
package com.selsaro.android.tellme.api.wrappers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selsaro.android.tellme.api.classes.LectureEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Readings stored in SQLite, one row each time a text is read.
 */
public class LecturesWrapper extends SQLiteOpenHelper {

	public LecturesWrapper(Context context) {
		super(context, "lectures.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lectures (text TEXT NOT NULL, read_at INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void anotateLecture(String text) {
		getWritableDatabase().execSQL("INSERT INTO lectures (text, read_at) VALUES (?, ?)", new Object[] { text, System.currentTimeMillis() });
	}

	public List<LectureEntity> getMostUsedLectures(long days) {
		// Days in milliseconds: 2 days gives 2 × 86400000 = 172800000 ms before now.
		long since = System.currentTimeMillis() - days * 86400000L;
		// Among texts read equally often, the one read last comes first.
		return query("SELECT text FROM lectures WHERE read_at >= ? GROUP BY text ORDER BY COUNT(*) DESC, MAX(read_at) DESC", String.valueOf(since));
	}

	public List<LectureEntity> getLecturesActivity() {
		return query("SELECT text FROM lectures GROUP BY text ORDER BY MAX(read_at) DESC");
	}

	public void discardLecture(LectureEntity lecture) {
		getWritableDatabase().delete("lectures", "text = ?", new String[] { lecture.getText() });
	}

	private List<LectureEntity> query(String sql, String... args) {
		List<LectureEntity> result = new ArrayList<LectureEntity>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				result.add(new LectureEntity(cursor.getString(0)));
			}
		}
		finally {
			cursor.close();
		}
		return result;
	}
}
