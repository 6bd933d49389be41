/*
 * Checked exception with a fixed file-type message; the upload constructors declare it.
 */
package com.cyrovo.util.upload.exception;

public class ExcelUploadFileTypeError extends Exception{

	public ExcelUploadFileTypeError() {
		super("文件类型错误！");
	}
}
