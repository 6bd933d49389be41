/*
 * Abstract variant that leaves bean filling and value comparison to subclasses: setBeanValue and
 * contrastObjSwitch are redeclared abstract, while row parsing, tuple building and bean collection
 * stay inherited. Both constructors forward their arguments unchanged.
 */
package com.cyrovo.util.upload.imp;

import com.cyrovo.util.upload.beans.ExcelUploadTableData;
import com.cyrovo.util.upload.exception.ExcelUploadFileTypeError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Row;

/**
 * Excel上传工具类(自动转化Bean)
 * @param <E>
 */
public abstract class ExcelUploadToListUtilsUpAbs<E> extends ExcelUploadToListUtils<E> {


	
	public ExcelUploadToListUtilsUpAbs(String tableName,
			ExcelUploadTableData tableData, File excel, String type)
					throws FileNotFoundException, IOException,
					ExcelUploadFileTypeError {
		super(tableName, tableData, excel, type);
	}
	
	public ExcelUploadToListUtilsUpAbs(String tableName,
			ExcelUploadTableData tableData, File excel, String type,
			int analysisSheetnum, int startrow) throws FileNotFoundException,
			IOException, ExcelUploadFileTypeError {
		super(tableName, tableData, excel, type, analysisSheetnum, startrow);
	}

	/**
	 * Returning false for any column keeps that row's bean out of the returned list.
	 */
	@Override
	protected abstract boolean setBeanValue(Row row, ExcelUploadTableData.TableDataModel tableDataModel, String code, String value, E beanobj);
	/**
	 * Redeclared abstract, so each concrete subclass must supply it.
	 */
	@Override
	protected abstract int contrastObjSwitch(int analysisRownum, int contrastType, String contrastError, Object contrastValue, Object cellValue);


}
