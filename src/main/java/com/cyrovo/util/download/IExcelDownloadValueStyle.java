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
	 * @param title
	 * @param value
	 * @param column
	 * @param format
	 * @param cellStyle
	 * @param font
	 */
	public void setValueAndStyle(HSSFSheet sheet, HSSFCell cell,Object title, E value,int column,String format,HSSFCellStyle cellStyle, HSSFFont font);

}
