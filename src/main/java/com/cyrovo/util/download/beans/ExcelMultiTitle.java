/*
 * Builds a multi-row table header as an ordered list of column titles, each spanning some columns
 * and lines. A title is either a data column read by code (optionally with a statistic such as SUM
 * and a format), a fixed string value, or an ExcelFixed block, and may carry a style callback.
 * Every add call appends one title and updates two running totals: the summed column span and the
 * largest line span, which readers use to size the header area.
 */
package com.cyrovo.util.download.beans;

import com.cyrovo.util.download.IExcelDownloadFixedValueStyle;
import com.cyrovo.util.download.IExcelDownloadValueStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行表头的title集
 */
public class ExcelMultiTitle {
	/**求和**/
	public static String SUM = "SUM";
	/**求平均**/
	public static String AVERAGE = "AVERAGE";
	/**求个数**/
	public static String COUNT = "COUNT";
	/**求最大值**/
	public static String MAX = "MAX";
	/**求最小值**/
	public static String MIN = "MIN";
	/**
	 * Titles in insertion order; index positions are what get and remove use.
	 */
	private List<MultiTitle> titles;
	/**
	 * Sum of all column spans added; it is what getMaxRow returns.
	 */
	private int maxcolumn = 0;
	/**
	 * Largest line span of any title; after any add it is at least 1.
	 */
	private int maxLine = 0;
	public ExcelMultiTitle() {
		titles = new ArrayList<ExcelMultiTitle.MultiTitle>();
	}

	public void addFixed(String name,String value,Integer width){
		maxcolumn++;
		// Raises maxLine to 1 if it is still 0, otherwise keeps it.
		maxLine = maxLine <=1 ? 1 :maxLine;
		titles.add(new MultiTitle(name, value, width, null, null, null));
	}
	public void addFixed(String name,String value,Integer width,Integer column,Integer line,IExcelDownloadValueStyle excelDownloadValueStyle){
		maxcolumn += null== column ? 1 : column;
		maxLine = maxLine <= (null== line ? 1 : line )? null== line ? 1 : line : maxLine;
		titles.add(new MultiTitle(name,value, width, column, line,excelDownloadValueStyle));
	}
	public void addFixed(String name,ExcelFixed value,Integer width){
		maxcolumn++;
		maxLine = maxLine <=1 ? 1 :maxLine;
		titles.add(new MultiTitle(name, value, width, null, null, null));
	}
	public void addFixed(String name,ExcelFixed value,Integer width,Integer column,Integer line,IExcelDownloadFixedValueStyle excelDownloadFixedValueStyle){
		maxcolumn += null== column ? 1 : column;
		maxLine = maxLine <= (null== line ? 1 : line )? null== line ? 1 : line : maxLine;
		titles.add(new MultiTitle(name,value, width, column, line,excelDownloadFixedValueStyle));
	}
	public void add(String name,String code) {
		maxcolumn++;
		maxLine = maxLine <=1 ? 1 :maxLine;
		// Goes through the eight-argument constructor, so the second argument is stored as code,
		// not value, and census, format and style stay null.
		titles.add(new MultiTitle(name,code, null,null,null,null,null,null));
	}
	public void add(String name,String code,Integer width) {
		maxcolumn++;
		maxLine = maxLine <=1 ? 1 :maxLine;
		titles.add(new MultiTitle(name,code, width,null,null,null,null,null));
	}
	/**
	 * 带统计的列
	 * @param name
	 * @param code
	 * @param width
	 * @param census ExcelMultiTitle.SUM
	 */
	public void add(String name,String code,Integer width,String census) {
		maxcolumn++;
		maxLine = maxLine <=1 ? 1 :maxLine;
		// census names the statistic for this column, for example ExcelMultiTitle.SUM.
		titles.add(new MultiTitle(name,code, width,null,null,census,null,null));
	}
	public void add(String name,String code,Integer width,Integer column,Integer line,String census) {
		maxcolumn += null== column ? 1 : column;
		maxLine = maxLine <= (null== line ? 1 : line )? null== line ? 1 : line : maxLine;
		titles.add(new MultiTitle(name,code, width,column,line,census,null,null));
	}
	public void add(String name,String code,Integer width,Integer column,Integer line,String census,String format) {
		maxcolumn += null== column ? 1 : column;
		maxLine = maxLine <= (null== line ? 1 : line )? null== line ? 1 : line : maxLine;
		titles.add(new MultiTitle(name,code, width, column, line,census,format,null));
	}
	public void add(String name,String code,Integer width,Integer column,Integer line,String census,String format,IExcelDownloadValueStyle excelDownloadValueStyle) {
		// Unlike the other overloads, column and line are unboxed directly here, so both must be
		// non-null.
		maxcolumn += column;
		maxLine = maxLine <= line ? line :maxLine;
		titles.add(new MultiTitle(name,code, width, column, line,census,format,excelDownloadValueStyle));
	}
	
	
	public MultiTitle get(int index){
		return titles.get(index);
	}
	
	/**
	 * Removing a title leaves maxcolumn and maxLine unchanged.
	 */
	public MultiTitle remove(int index){
		return titles.remove(index);
	}
	public boolean remove(MultiTitle title){
		return titles.remove(title);
	}
	
	public int size(){
		return titles.size();
	}
	
	
	/**
	 * Returns the summed column span, not a row count.
	 */
	public int getMaxRow() {
		return maxcolumn;
	}

	public int getMaxLine() {
		return maxLine;
	}

	/**
	 * Non-static inner class; each instance needs an enclosing ExcelMultiTitle. Column and line
	 * spans default to 1.
	 */
	public class MultiTitle{
		private String name = "",code = "";
		private String value;
		private ExcelFixed excelFixed;
		private Integer width = null;
		private Integer column =1;
		private Integer line =1;
		private String census = null,format=null;
		private IExcelDownloadValueStyle excelDownloadValueStyle;
		private IExcelDownloadFixedValueStyle excelDownloadFixedValueStyle;
		/**
		 * 不带行数或者列数的默认是1
		 * @param name  列名
		 * @param value 固定值
		 * @param width 列宽
		 * @param column 列数
		 * @param line 行数
		 * @param excelDownloadFixedValueStyle 固定值的样式
		 */
		public MultiTitle(String name,ExcelFixed value,Integer width,Integer column,Integer line,IExcelDownloadFixedValueStyle excelDownloadFixedValueStyle){
			// Only excelFixed is set; value and code keep their defaults of null and empty.
			excelFixed = value;
			this.name = name;
			this.excelDownloadFixedValueStyle = excelDownloadFixedValueStyle;
			this.width = width;
			// A null span is stored as 1, so getColumn and getLine never return null for objects
			// built here.
			this.column = null == column ? 1 : column;
			this.line = null == line ? 1 : line;
		}
		public MultiTitle(String name,String value,Integer width,Integer column,Integer line,IExcelDownloadValueStyle excelDownloadValueStyle){
			// Fixed string title: code stays empty and no ExcelFixed is set.
			this.value = value;
			this.name = name;
			this.excelDownloadValueStyle = excelDownloadValueStyle;
			this.width = width;
			this.column = null == column ? 1 : column;
			this.line = null == line ? 1 : line;
		}
		public MultiTitle(String name,String code,Integer width,Integer column,Integer line,String census,String format,IExcelDownloadValueStyle excelDownloadValueStyle) {
			this.name = name;
			this.code = code;
			this.excelDownloadValueStyle = excelDownloadValueStyle;
			this.width = width;
			this.column = null == column ? 1 : column;
			// Code-based title; census and format are stored as given and may be null.
			this.line = null== line ? 1 : line;
			this.census = census;
			this.format = format;
		}
		
		
		/**
		 * Converts a width in characters to POI's unit of 1/256 of a character width, for example
		 * 20 becomes 5120.
		 */
		public Integer getWidth() {
			// A null width stays null, leaving the width choice to the caller.
			if(null == width) return null;
			return width*256;
		}
		public String getName() {
			return name;
		}
		public String getCode() {
			return code;
		}
		public String getValue() {
			return value;
		}
		public ExcelFixed getExcelFixed() {
			return excelFixed;
		}
		public Integer getColumn() {
			return column;
		}
		public Integer getLine() {
			return line;
		}
		public String getCensus() {
			return census;
		}
		public String getFormat() {
			return format;
		}
		public IExcelDownloadValueStyle getExcelDownloadValueStyle() {
			return excelDownloadValueStyle;
		}
		public IExcelDownloadFixedValueStyle getExcelDownloadFixedValueStyle() {
			return excelDownloadFixedValueStyle;
		}
		
	}
	
}
