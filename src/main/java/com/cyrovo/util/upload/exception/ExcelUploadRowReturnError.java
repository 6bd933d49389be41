/*
 * Checked exception a format callback throws to drop the current row, not the file.
 */
package com.cyrovo.util.upload.exception;

public class ExcelUploadRowReturnError extends Exception{

	public ExcelUploadRowReturnError() {
		super("跳过本行！");
	}
}
