/*
 * Stores Server records in coc_table and clears that table, opening a database through
 * DatabaseHelper for each call and closing it afterwards. insert works out the next _id itself
 * from max(_id) before binding the record's fields.
 */
package com.weldevo.cocprivateswitcher.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.weldevo.cocprivateswitcher.database.ColumnValue;
import com.weldevo.cocprivateswitcher.database.DatabaseHelper;
import com.weldevo.cocprivateswitcher.model.Server;

public class CocRecordDao {

	public int insert(Server vo) {
		int id = 1;

		String query = "SELECT max(_id) from coc_table";
		ColumnValue[][] array = DatabaseHelper.query(query);

		// Next id is max(_id) + 1; an empty result yields 0
		if (array != null && array.length > 0) {
			Object maxId = array[0][0].value;
			// An empty table gives max(_id) as SQL NULL, so numbering starts at 1; a max of 7
			// gives id 8.
			if (maxId == null || maxId.toString().equalsIgnoreCase("")) {
				id = 1;
			} else {
				id = Integer.parseInt(maxId.toString()) + 1;
			}
		} else {
			id = 0;
		}

		SQLiteDatabase database = DatabaseHelper.openDatabase();
		String sql = "INSERT INTO coc_table(_id, title, image, status,usc,ip) VALUES(?,?,?,?,?,?)";
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			// All six values are bound as text, including the id, into the ? slots by 1-based
			// position.
			statement.bindString(1, id + "");
			statement.bindString(2, vo.title);
			statement.bindString(3, vo.imageUrl);
			statement.bindString(4, vo.status);
			statement.bindString(5, vo.ucs);
			statement.bindString(6, vo.ip);
			System.out.println("xxxxx : " + vo.ip);
			statement.executeInsert();
			Log.e("insert", "You have submitted sucessfully");
		} catch (Exception e) {
			// A failed insert is only printed, and the computed id is still returned.
			e.printStackTrace();
		} finally {
			statement.close();
			// Closing database connection
			if (database != null)
				database.close();
		}
		System.out.println("nnnnn insert id is : " + id);
		return id;
	}

	/**
	 * Returns false if the delete threw.
	 */
	public boolean deleteAll() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = DatabaseHelper.openDatabase();
			String sql = "delete from coc_table";
			// Removes every row but keeps the table, so the next insert sees a NULL max and uses
			// id 1.
			database.execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return true;
	}
}
