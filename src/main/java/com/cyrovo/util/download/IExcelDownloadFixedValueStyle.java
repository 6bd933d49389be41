package com.cyrovo.util.download;

import com.cyrovo.util.download.beans.ExcelFixed;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 修改固定值得样式
 *
 */
public interface IExcelDownloadFixedValueStyle {
	/**
	 * 修改默认固定样式
	 * @param sheet
	 * @param cell
	 * @param fixedData
	 * @param index 数据下标（从0开始）
	 * @param cellStyle
	 * @param font
	 */
	public void setValueAndStyle(HSSFSheet sheet, HSSFCell cell,ExcelFixed fixedData,int index,HSSFCellStyle cellStyle, HSSFFont font);

}
