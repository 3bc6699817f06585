/*
 * Pairs a column name with the cell value that DatabaseHelper.query read for it.
 */
package com.weldevo.cocprivateswitcher.database;

/**
 * Holds the name and value of one column of a query result row.
 */
public class ColumnValue {
	public String columnName;
	public Object value;
}
