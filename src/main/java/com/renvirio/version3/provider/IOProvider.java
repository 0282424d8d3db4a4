/*
 * File helpers for the input method: a backup folder on external storage, stream copying, reading
 * raw resources or streams line by line, appending text to files, and guessing a text encoding
 * from the first two bytes. Failures are reported and swallowed. Callers then see false, an empty
 * Vector or a partial result instead of an exception.
 */
package com.renvirio.version3.provider;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.renvirio.version3.myInterface.IDealLine;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

public class IOProvider {
	public final static String FOLDER_NAME = "岁寒输入法词库备份文件夹";
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	public final static String EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FOLDER_NAME;

	public static final String BITMAP_PATH = EXTERNAL_DIRECTORY + "/temp";

	/**
	 * Copies in 1 KB chunks and closes both streams after the copy, so the caller hands over in.
	 */
	public static void copyInputStreamToFile(final InputStream in, final File file) {
		OutputStream out = null;

		byte[] buf = new byte[1024];
		int len;
		try {
			out = new FileOutputStream(file);

			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * readLine drops line terminators and lines are joined with no separator, so "a\nb" becomes
	 * "ab".
	 */
	public static String ReadTextById(Context context, int id) {

		InputStream in = context.getResources().openRawResource(id);
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
		StringBuilder builder = new StringBuilder();
		String line = null;
		try {
			while ((line = bufReader.readLine()) != null) {
				builder.append(line);
			}
			bufReader.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return builder.toString();
	}

	/**
	 * mkdir creates only the last level. True means the folder existed or was just created.
	 */
	public static boolean CheckExternalDiretory() {

		File file = new File(EXTERNAL_DIRECTORY);
		if (!file.exists()) {
			if (file.mkdir()) {
				return true;
			} else
				return false;
		} else
			return true;
	}

	public static boolean OutputToFileInExternalDiretory(String FileName, String Content) {
		CheckExternalDiretory();

		File FILE = new File(EXTERNAL_DIRECTORY, FileName);

		FileWriter fileWriter;
		try {
			// Appends to an existing file. The method returns false when the write fails.
			fileWriter = new FileWriter(FILE, true);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			writer.write(Content);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	@NonNull
	public static Vector<String> ReadFileByLine(final InputStream input) {// 按行读取输入流，返回所有行

		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
			String text = null;
			Vector<String> lines = new Vector<String>();
			while ((text = reader.readLine()) != null) {
				lines.add(text);
			}
			reader.close();
			return lines;
		} catch (IOException e) {
			ErrorReportProvider.report(e);
		}
		return new Vector<String>();
	}

	/**
	 * Closes reader once every line has been dealt with; an IOException stops reading and is
	 * reported.
	 */
	public static void ReadFileByLineAndDeal(final BufferedReader reader, final IDealLine delObj) {// 逐行读取，每行交给delObj处理
		try {
			String text = null;
			while ((text = reader.readLine()) != null) {
				delObj.deal(text);
			}
			reader.close();
		} catch (IOException e) {
			ErrorReportProvider.report(e);
		}
	}

	public static void CopyFileToExterndDiretory(final String PATH) {
		try {
			// A file already directly inside the backup folder is not copied onto itself. A PATH
			// with no separator makes substring throw, which is reported below.
			if (PATH.substring(0, PATH.lastIndexOf(File.separator)).equals(EXTERNAL_DIRECTORY))
				return;

			CheckExternalDiretory();

			File nowFile = new File(PATH);
			// The name keeps its leading separator, e.g. "/sdcard/a/w.txt" gives "/w.txt";
			// File(parent, child) still resolves it inside the folder.
			String fileName = PATH.substring(PATH.lastIndexOf(File.separator));
			File FILE = new File(EXTERNAL_DIRECTORY, fileName);

			copyInputStreamToFile(new FileInputStream(nowFile), FILE);
		} catch (final Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	public static String codeString(final InputStream inputStream) throws Exception {
		String code = null;
		BufferedInputStream bin = new BufferedInputStream(inputStream);

		// Reads two bytes big-endian, e.g. EF BB gives 0xefbb and so "UTF-8". An empty stream
		// gives -257, which falls to the default. The stream is closed afterwards, so it cannot be
		// re-read.
		int p = (bin.read() << 8) + bin.read();

		switch (p) {
		case 0xefbb:
			code = "UTF-8";
			break;
		case 0xfffe:
			code = "Unicode";
			break;
		case 0xfeff:
			code = "UTF-16BE";
			break;
		default:
			code = "UTF-8";
		}

		bin.close();
		return code;
	}
}
