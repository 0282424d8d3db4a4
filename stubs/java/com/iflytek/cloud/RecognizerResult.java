package com.iflytek.cloud;

/**
 * Stand-in for the cloud speech SDK's recognition result: the result as a JSON string.
 */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
