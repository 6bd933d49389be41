/*
 * Declares the read side of an Excel download: the finished HSSF workbook, its bytes as an
 * in-memory stream, and a file name whose building may throw an encoding error.
 */
package com.cyrovo.util.download;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface IExcelDownloadUtils {
	
	/**
	 * 获取下载excel的文件流
	 * @return
	 */
	public ByteArrayInputStream getBookInputStream();

	/**
	 * 获取下载excel的工作薄
	 * @return
	 */
	public HSSFWorkbook getBook();
	
	/**
	 * 获取下载excel的文件名
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String getFileName() throws UnsupportedEncodingException;
}
