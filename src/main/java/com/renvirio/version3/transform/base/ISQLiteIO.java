/*
 * Storage behind WordTransformerBase: execute runs one SQL statement, and queryZi and queryCi
 * return entries matching text w.
 */
package com.renvirio.version3.transform.base;

import java.sql.SQLException;
import java.util.Vector;

public interface ISQLiteIO {
	public boolean execute(String sql) throws SQLException;

	public Vector<CKWordStructure> queryZi(String w) throws SQLException;

	public Vector<CKWordStructure> queryCi(String w) throws SQLException;
}
