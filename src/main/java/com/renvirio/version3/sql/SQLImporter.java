/*
 * Defines three kinds of importable content as shared constants. Each holds a name passed to
 * SymbolStructure, a user-facing format tip, and two report codes for success and failure.
 * importTo trims the text, lets SymbolStructure check it and build the import statement, runs that
 * statement on the SQLBuffer database and reports the outcome through ReportProvider.
 */
package com.renvirio.version3.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.provider.ReportProvider;
import com.renvirio.version3.structure.SymbolStructure;

public class SQLImporter {
	private static String tipForCiku = 	" 格式要求：以搜狗拼音输入法的格式为参考，拼音在前，词条在后，中间用空格隔开，拼音间用单引号'隔开；";
	private static String tipForSingleSymbol =
										" 格式要求：导入项按行排列；\n注意：单项内容长度应为1；";
	private static String tipForEmotion =
									"    格式要求：导入项按行排列；\n注意：单项内容字符串长度不超过20，如超过，程序将自动忽略该项内容；";

	public static final SQLImporter CIKU = new SQLImporter("ci",SQLImporter.tipForCiku,16,16);
	public static final SQLImporter SINGLE_SYMBOL = new SQLImporter("singlesymbol",
																	tipForSingleSymbol,5,4);
	public static final SQLImporter EMOTION = new SQLImporter("emotion",tipForEmotion,7,6);

	private String cikuName = null;
	private String tip = null;
	private int sucessReport;
	private int failReport;

	SQLImporter(String name, String tip, int sucessReport, int failReport){
		this.cikuName = name;
		this.tip = tip;
		this.sucessReport = sucessReport;
		this.failReport = failReport;
	}

	public String getCikuName(){
		return cikuName;
	}

	public int getFailReport(){
		return failReport;
	}

	public int getSucessReport(){
		return sucessReport;
	}

	/**
	 * Returns false with no report when the check fails, and false with the fail report when no
	 * command is built. An empty command returns true silently; only a non-empty one is executed
	 * and followed by the success report.
	 */
	public boolean importTo(Context context, String string){
		string = string.trim();
		if (!SymbolStructure.isFitSymbol(getCikuName(), string))
			return false;
		SQLiteDatabase db = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
		StringBuilder importCommand = SymbolStructure.getImportCommand(getCikuName(), string, db);
		if (importCommand != null) {
			// nothing new to import
			if (importCommand.toString().equals(""))
				return true;
			db.execSQL(importCommand.toString());
			ReportProvider.report(context, getSucessReport());
			return true;
		}
		ReportProvider.report(context, getFailReport());
		return false;
	}

	public String getTip() {
		return tip;
	}
}
