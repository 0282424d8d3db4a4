/*
 * Splits text into dictionary entries by greedy longest-prefix matching and joins them into one
 * CKWordStructure. CiBatchProcess reads a file line by line, runs ciTransform, and sends the
 * joined entry through toString and transformToInsertSQl to sqlObject.execute. printLog is the
 * subclass hook for progress messages.
 */
package com.renvirio.version3.transform.base;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.SQLException;
import java.util.Vector;

public abstract class WordTransformerBase {
	ISQLiteIO sqlObject;

	public WordTransformerBase(ISQLiteIO sqlIO) {
		sqlObject = sqlIO;
	}

	/**
	 * Any exception, including a file that cannot be opened, ends the whole batch after printing
	 * its stack trace.
	 */
	public void CiBatchProcess(String cikuPath) {
		try (BufferedReader bufferedReader = new BufferedReader(new FileReader(
				cikuPath))) {
			String currentString;

			while ((currentString = bufferedReader.readLine()) != null) {
				CKWordStructure cw = ciTransform(currentString);
				if (cw == null) {
					printLog("解译失败！！！");
				} else
					if (sqlObject.execute(transformToInsertSQl(cw.toString(),
							","))) {
						printLog("解译并成功保存！！！");
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * split drops trailing empty fields, so a joined entry such as "ab,a,b,3," yields four fields
	 * and spe is written as ''.
	 */
	protected static String transformToInsertSQl(String str, String separator) {
		StringBuilder result = new StringBuilder();
		String[] strs = str.split(separator);
		if (strs.length > 4)
			result.append("insert into ci(str,sheng,yun,fre,spe) values('")
					.append(strs[0]).append("','").append(strs[1])
					.append("','").append(strs[2]).append("','")
					.append(strs[3]).append("','").append(strs[4])
					.append("');\n");
		else
			result.append("insert into ci(str,sheng,yun,fre,spe) values('")
					.append(strs[0]).append("','").append(strs[1])
					.append("','").append(strs[2]).append("','")
					.append(strs[3]).append("','").append("');\n");
		return result.toString();
	}

	/**
	 * The first character must pass queryZi, then longer prefixes are tried with queryCi until one
	 * fails; for "abc" with "ab" known and "abc" unknown, "ab" is taken and "c" is transformed
	 * recursively. null means some part could not be matched.
	 */
	public CKWordStructure ciTransform(String w) throws SQLException {
		CKWordStructure cw = null;
		Vector<CKWordStructure> queryResult = sqlObject.queryZi(w.substring(0,
				1));
		// grow the prefix as long as it is still a known word
		int index = 1;
		while (queryResult != null) {
			if (index++ < w.length()) {
				Vector<CKWordStructure> ciResult = sqlObject.queryCi(w.substring(0,
						index));
				if (ciResult != null) {
					queryResult = ciResult;
				} else
					break;
			} else {
				break;
			}
		}

		if (queryResult != null && queryResult.size() > 0) {
			// Takes the first row; SQLiteIOPhone orders rows by fre descending, so that is the
			// most frequent match.
			cw = queryResult.get(0);
			// The loop leaves index one past the matched length, both on a failed lookup and at
			// the end of the string.
			index--;
			if (index < w.length()) {
				CKWordStructure result = ciTransform(w.substring(index,
						w.length()));
				if (result == null)
					return null;
				else {
					cw.appand(result);
				}
			}
		}

		return cw;
	}

	public abstract void printLog(String s);
}
