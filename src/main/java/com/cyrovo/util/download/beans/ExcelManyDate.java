/*
 * Bundles one sheet's worth of download input: a book name, one or more multi-row title sets, the
 * data rows, and two flags, one marking whether a sequence number is wanted.
 */
package com.cyrovo.util.download.beans;

import java.util.ArrayList;
import java.util.List;

public class ExcelManyDate<E>{
	private boolean isnum;	//是否需要序号
	private String bookName;
	private List<ExcelMultiTitle> excelMultiTitles;
	private List<E> datas;
	private boolean isNext;
	
	/**
	 * Wraps the single title set in a new one-element list, so callers read titles the same way
	 * for both constructors.
	 */
	public ExcelManyDate(boolean isnum, String bookName,ExcelMultiTitle excelMultiTitle, List<E> datas, boolean isNext) {
		super();
		List<ExcelMultiTitle> excelMultiTitles = new ArrayList<ExcelMultiTitle>();
		excelMultiTitles.add(excelMultiTitle);
		this.isnum = isnum;
		this.bookName = bookName;
		this.excelMultiTitles = excelMultiTitles;
		this.datas = datas;
		this.isNext = isNext;
	}
	/**
	 * Stores the given list reference as passed.
	 */
	public ExcelManyDate(boolean isnum, String bookName,List<ExcelMultiTitle> excelMultiTitles, List<E> datas, boolean isNext) {
		super();
		this.isnum = isnum;
		this.bookName = bookName;
		this.excelMultiTitles = excelMultiTitles;
		this.datas = datas;
		this.isNext = isNext;
	}
	public boolean isnum() {
		return isnum;
	}
	public String getBookName() {
		return bookName;
	}
	public List<ExcelMultiTitle> getExcelMultiTitles() {
		return excelMultiTitles;
	}
	public List<E> getDatas() {
		return datas;
	}
	public boolean isNext() {
		return isNext;
	}
}
