/*
 * Checked exception whose message is the caller-supplied error text; analysisRow may throw it.
 */
package com.cyrovo.util.upload.exception;

public class ExcelUploadContrastError extends Exception{

	public ExcelUploadContrastError(String error) {
		super(error);
	}
}
