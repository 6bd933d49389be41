package com.cyrovo.util.download;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;

/**
 * Adds style factories and setters for each row kind on top of the workbook access in
 * IExcelDownloadUtils.
 */
public interface IExcelDownloadStyleUtils extends IExcelDownloadUtils {
	
	/**
	 * 获取新的HSSFCellStyle
	 * @return
	 */
	public HSSFCellStyle getNewHSSFCellStyle();
	
	/**
	 * 获取新的HSSFFont
	 * @return
	 */
	public HSSFFont getNewHSSFFont();
	
	/**
	 * 设置顶部标题样式
	 * @param titleTopCellStyle
	 */
	public void setTitleTopCellStyle(HSSFCellStyle titleTopCellStyle);
	
	/**
	 * 设置标题样式
	 * @param titleCellStyle
	 */
	public void setTitleCellStyle(HSSFCellStyle titleCellStyle);
	
	/**
	 * 设置数据样式
	 * @param style
	 */
	public void setDataCellStyle(HSSFCellStyle style);
	
	/**
	 * 设置合计样式
	 * @param statisticsCellStyle
	 */
	public void setStatisticsCellStyle(HSSFCellStyle statisticsCellStyle);
}
