/*
 * Provides an abstract form of the Excel-to-insert parser: subclasses must supply their own
 * contrastObjSwitch and so decide how rule codes are read, while the constructors only pass their
 * arguments on.
 */
package com.cyrovo.util.upload.imp;

import com.cyrovo.util.upload.beans.ExcelUploadTableData;
import com.cyrovo.util.upload.exception.ExcelUploadFileTypeError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ExcelUplodUtilsContrastUp extends ExcelUploadUtils{

	public ExcelUplodUtilsContrastUp(String tableName,
			ExcelUploadTableData tableData, File excel, String type)
			throws FileNotFoundException, IOException, ExcelUploadFileTypeError {
		super(tableName, tableData, excel, type);
	}

	public ExcelUplodUtilsContrastUp(String tableName,
			ExcelUploadTableData tableData, File excel, String type,
			int analysisSheetnum, int startrow) throws FileNotFoundException,
			IOException, ExcelUploadFileTypeError {
		super(tableName, tableData, excel, type, analysisSheetnum, startrow);
	}
	
	/**
	 * contrastObj reads the result: contrastObjErrorRow drops the row, contrastObjErrorAll aborts
	 * the parse, and any other value accepts it.
	 */
	@Override
	protected abstract int contrastObjSwitch(int analysisRownum,int contrastType, String contrastError, Object contrastValue, Object cellValue);

}
