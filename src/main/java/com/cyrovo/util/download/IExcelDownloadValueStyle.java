package com.cyrovo.util.download;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 修改需要赋值和length不同的值得样式
 *
 */
public interface IExcelDownloadValueStyle<E> {
	/**
	 * 修改需要赋值和length不同的值得样式
	 * @param sheet
	 * @param cell
	 * @param value 单元格的值
	 * @param data 本行数据对象
	 * @param index 数据下标（从0开始）
	 * @param format
	 * @param cellStyle
	 * @param font
	 */
	public void setValueAndStyle(HSSFSheet sheet, HSSFCell cell,Object value, E data,int index,String format,HSSFCellStyle cellStyle, HSSFFont font);

}
