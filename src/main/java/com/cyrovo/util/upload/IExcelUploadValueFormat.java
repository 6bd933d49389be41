package com.cyrovo.util.upload;

import com.cyrovo.util.upload.beans.ExcelUploadTableData;
import com.cyrovo.util.upload.exception.ExcelUploadRowReturnError;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * 上传值格式化转换
 */
public interface IExcelUploadValueFormat {
	
	/**
	 * @param row
	 * @param tableDataModel
	 * @param cell
	 * @param value
	 * @return 格式化后的值
	 * @throws ExcelUploadRowReturnError 
	 */
	public String valueFormat(Row row, ExcelUploadTableData.TableDataModel tableDataModel, Cell cell, String value) throws ExcelUploadRowReturnError;

}
