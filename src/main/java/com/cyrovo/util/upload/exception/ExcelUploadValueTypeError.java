/*
 * Checked exception with a fixed cell-value message; analysisRow catches it and skips that row.
 */
package com.cyrovo.util.upload.exception;

public class ExcelUploadValueTypeError extends Exception{

	public ExcelUploadValueTypeError() {
		super("单元格值错误！");
	}
}
