/*
 * Contract for an Excel upload that yields SQL text and a count of rejected rows.
 */
package com.cyrovo.util.upload;

import com.cyrovo.util.upload.exception.ExcelUploadContrastError;

public interface IExcelUploadUtils {
	
	/**
	 * 返回SQL
	 * @return
	 */
	public String getSql() throws ExcelUploadContrastError;

    /**
     * 返回错误条数
     * @return
     */
    public Integer getErrornum();
}
