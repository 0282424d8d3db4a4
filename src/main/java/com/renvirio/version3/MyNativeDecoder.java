/*
 * Wraps the JNI pinyin decoder from the "native-lib" library, which is loaded once when the class
 * is loaded. The constructor records the path of usr_dict.dat in the app's files directory and
 * creates an empty private file named "dummy". It then opens the engine on the raw resource
 * dict_pinyin and passes the user dictionary path as a zero-terminated byte array. imSearch runs a
 * search and returns choice 0, imGetChoice reads any other index, and UnloadNative closes the
 * static engine.
 */
package com.renvirio.version3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.renvirio.version3.provider.ErrorReportProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

/**
 * Class for the JNI interface for the native methods that perform decoding and
 * prediction.
 */
public class MyNativeDecoder {
	/**
	 * Max length of the file path to the user dictionary.
	 */
	private static final int MAX_PATH_FILE_LENGTH = 256;
	/**
	 * Whether the native decoder has been opened.
	 */
	private static boolean inited = false;

	/**
	 * Full path of usr_dict.dat under the app's private files directory.
	 */
	private String mUsr_dict_file;

	public MyNativeDecoder(Context myContext) {
		try {
			File file = myContext.getFileStreamPath("usr_dict.dat");
			mUsr_dict_file = file.getPath();

			// Touch the file to create one empty user dictionary.
			FileOutputStream fs = myContext.openFileOutput("dummy", Context.MODE_PRIVATE);
			fs.close();
			initPinyinEngine(myContext);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	private void initPinyinEngine(Context context) {
		try {
			byte[] usrDictFileName = new byte[MAX_PATH_FILE_LENGTH];
			AssetFileDescriptor afdDict = context.getResources().openRawResourceFd(R.raw.dict_pinyin);
			if (getUsrDictFileName(usrDictFileName)) {
				// The raw resource can sit inside the APK, so the native side gets the shared
				// descriptor plus the start offset and length of the dictionary within it. inited
				// changes only when the file name was copied.
				inited = nativeImOpenDecoderFd(afdDict.getFileDescriptor(), afdDict.getStartOffset(),
						afdDict.getLength(), usrDictFileName);
			}
			afdDict.close();
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * Copies the low byte of each char and writes a 0 right after the last one, giving a C-style
	 * string for the native side.
	 */
	private boolean getUsrDictFileName(byte[] fileName) {
		if (fileName == null) return (false);
		for (int i = 0; i < mUsr_dict_file.length(); i++) {
			fileName[i] = (byte) mUsr_dict_file.charAt(i);
		}
		fileName[mUsr_dict_file.length()] = 0;
		return (true);
	}

	/**
	 * The search result is not used here; the method returns the top candidate at index 0.
	 */
	public String imSearch(byte[] pyBuf, int len) {
		nativeImSearch(pyBuf, len);
		return nativeImGetChoice(0);
	}

	public String imGetChoice(int choiceId) {
		return nativeImGetChoice(choiceId);
	}

	/**
	 * Load the decoding engine library.
	 */
	static {
		try {
			System.loadLibrary("native-lib");
		} catch (Exception e) {
			Log.e("MyNativeDecoder", "WARNING: Could not load jni_pinyinime natives");
			ErrorReportProvider.report(e);
		}
	}

	public static void UnloadNative() {
		nativeImCloseDecoder();
	}

	// Native functions

	static native boolean nativeImOpenDecoderFd(FileDescriptor fd, long startOffset, long length, byte[] fnUsrDict);

	static native boolean nativeImCloseDecoder();

	static native int nativeImSearch(byte[] pyBuf, int pyLen);

	static native String nativeImGetChoice(int choicId);
}
