/*
 * Extends the row-to-SQL upload so that each row is also copied into a new bean of a caller-given
 * class by reflection. getList records the class, resets the counters and list, then calls
 * excelUploadUtilesStart. analysisRow, an override, builds a parenthesised value tuple from the
 * column models and, through setBeanValue, fills one bean per row. A bean is kept only when every
 * column both resolved and set its field; otherwise lsiterrornum grows.
 */
package com.cyrovo.util.upload.imp;

import com.cyrovo.util.DateUtil;
import com.cyrovo.util.upload.IExcelUploadToListUtils;
import com.cyrovo.util.upload.beans.ExcelUploadTableData;
import com.cyrovo.util.upload.exception.ExcelUploadContrastError;
import com.cyrovo.util.upload.exception.ExcelUploadFileTypeError;
import com.cyrovo.util.upload.exception.ExcelUploadRowReturnError;
import com.cyrovo.util.upload.exception.ExcelUploadValueTypeError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;

/**
 * Excel上传工具类(自动转化Bean)
 * @param <E>
 */
public class ExcelUploadToListUtils<E> extends ExcelUploadUtils implements IExcelUploadToListUtils<E> {

	/**
	 * Beans kept for accepted rows; getList swaps in a fresh list before each new parse.
	 */
	protected List<E> returnList = new ArrayList<E>();

	
	public ExcelUploadToListUtils(String tableName,
			ExcelUploadTableData tableData, File excel, String type)
					throws FileNotFoundException, IOException,
					ExcelUploadFileTypeError {
		super(tableName, tableData, excel, type);
	}
	
	/**
	 * Also takes the sheet number and the first row to parse, both passed unchanged to the base
	 * class.
	 */
	public ExcelUploadToListUtils(String tableName,
			ExcelUploadTableData tableData, File excel, String type,
			int analysisSheetnum, int startrow) throws FileNotFoundException,
			IOException, ExcelUploadFileTypeError {
		super(tableName, tableData, excel, type, analysisSheetnum, startrow);
	}
	
	@Override
	protected boolean analysisRow(Row row, int analysisRownum) throws ExcelUploadContrastError {
		// Returns false for a null row, a row a callback drops, or a row whose cell read failed;
		// only rows that return true have their tuple appended to sql.
		try {
			if (null == row) {
				return false;
			}
			// True until the first column is written, so no comma comes before the first value.
			boolean isCone = true;
			StringBuffer tempsql = new StringBuffer("(");
			// Stays null when objclass is unset or instantiation fails; setBeanValue then fails
			// every column, so the row counts in lsiterrornum, though its tuple can still reach
			// sql.
			E beanobj = null;
			try {
				if(null != objclass) {
					beanobj = objclass.newInstance();	
				}
			} catch (InstantiationException e1) {
				beanobj = null;
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				beanobj = null;
				e1.printStackTrace();
			}
			// sumnum counts columns processed and listsumnum counts bean fields set; both must
			// equal the column count for the bean to be kept.
			int sumnum = 0;
			int listsumnum = 0;
			for (int i = 0;i < tableData.size(); i++) {
				ExcelUploadTableData.TableDataModel tableDataModel = tableData.get(i);
				tempsql.append(isCone ? "" : ",");
				String tempobj = null;

				switch(tableDataModel.getType()) {
				case ExcelUploadTableData.TableDataModelType_Fixed:
					// The callback receives the value already wrapped in single quotes, for
					// example 'abc'.
					tempobj = "'" + tableDataModel.getValue() + "'";
					if (null != tableDataModel.getEcelUploadValueFormat()) {
						tempobj = tableDataModel.getEcelUploadValueFormat().valueFormat(row, tableDataModel, null, tempobj);
					}
					break;
				case ExcelUploadTableData.TableDataModelType_Table:
					try {
						tempobj = getCellValue(row, tableDataModel, analysisRownum);
					} catch (ExcelUploadValueTypeError e) {
						e.printStackTrace();
						// 结束循环，并使本行的字段计数不符，从而跳过本行
						i = tableData.size() + 100;
						// With 3 columns, i and sumnum become 103, the later increment makes
						// sumnum 104, the loop ends, and 104 differs from 3.
						sumnum = i;
						break;
					}
					break;
				case ExcelUploadTableData.TableDataModelType_ID:
					if(null == tableDataModel.getValue()) {
						// With no start value, each row gets a new quoted random UUID and the
						// callback is skipped.
						tempobj = "'" + UUID.randomUUID() + "'";
						break;
					}
					
					// Seeded once from the start value, then incremented per row: start 100 gives
					// 100, 101, 102, even for rows later rejected.
					if(null == tableId) {
						tableId = Long.parseLong(tableDataModel.getValue());
					}
					tempobj = (tableId++) + "";
					if (null != tableDataModel.getEcelUploadValueFormat()) {
						tempobj = tableDataModel.getEcelUploadValueFormat().valueFormat(row, tableDataModel, null, tempobj);
					}
					break;
				}
				// A null value from a failed cell read is appended as the text null.
				tempsql.append(tempobj);
				listsumnum = setBeanValue(row, tableDataModel, tableDataModel.getCode(), tempobj, beanobj) ? listsumnum + 1 : listsumnum;
				isCone = false;
				sumnum++;
			}
			tempsql.append(")");
			if (listsumnum == tableData.size() && sumnum == tableData.size()) {
				returnList.add(beanobj);
			} else {
				lsiterrornum++;
			}
			// A cell-read failure leaves sumnum above the column count, so that tuple stays out of
			// sql; a bean-only failure still goes in.
			if (sumnum != tableData.size()) {
				return false;
			}
			// isPone and sql come from the base class; the comma separates this tuple from earlier
			// ones.
			sql.append(isPone ? "" : ",").append(tempsql);

		} catch (ExcelUploadRowReturnError e) {
			// Leaves the row out without counting it in lsiterrornum.
			return false;
		}
		return true;
	}
	
	/**
	 * 设定bean值
	 * @param row 行object
	 * @param tableDataModel tableDataModel
	 * @param code 字段名
	 * @param value 字段值
	 * @param beanobj bean对象
	 * @return 成功标识
	 */
	protected boolean setBeanValue(Row row, ExcelUploadTableData.TableDataModel tableDataModel, String code, String value, E beanobj) {
		// Stays false when beanobj is null or reflection fails; a null or "null" value leaves the
		// field unset yet reports success.
		boolean flag = false;
		try {
			if (null != beanobj) {
				if(value != null && !"null".equals(value)) {
					Field field = objclass.getDeclaredField(code);
					field.setAccessible(true);
					Type type = field.getGenericType();
					// Quotes are stripped and doubled quotes collapsed, so 'O''Neil' becomes
					// O'Neil.
					if(value.lastIndexOf("'") == value.length() - 1  && value.indexOf("'") == 0) {
						value = value.substring(1, value.length() - 1).replace("''", "'");
					}

					// Matches on the end of the type name; a NumberFormatException is an
					// IllegalArgumentException, so a bad number is caught and fails the column; an
					// unmatched type is left unset but succeeds.
					if(type.toString().endsWith("Integer") || int.class == type) {
						field.set(beanobj, Integer.parseInt(value));
					} else if(type.toString().endsWith("Float") || float.class == type) {
						field.set(beanobj, Float.parseFloat(value));
					} else if(type.toString().endsWith("String")) {
						field.set(beanobj, value);
					} else if(type.toString().endsWith("Double") || double.class == type) {
						field.set(beanobj, Double.parseDouble(value));
					} else if(type.toString().endsWith("Long") || long.class == type) {
						field.set(beanobj, Long.parseLong(value));
					} else if(type.toString().endsWith("Date")) {
						// Both - and : use the default pattern; only - uses yyyy-MM-dd; only :
						// uses HH:mm:ss; neither fails the column.
						if(value.indexOf("-") != -1 && value.indexOf(":") != -1) {
							field.set(beanobj, DateUtil.stringToTime(value));
						} else if(value.indexOf("-") != -1) {
							field.set(beanobj, DateUtil.stringToTime(value,"yyyy-MM-dd"));
						} else if(value.indexOf(":") != -1){
							field.set(beanobj, DateUtil.stringToTime(value,"HH:mm:ss"));
						} else {
							return false;
						}
					}
				}
				flag = true;
			}
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public List<E> getList(Class<E> clazz)
			throws ExcelUploadContrastError {
		// Null class gives null; a repeat call with the same class and non-null sql returns the
		// earlier list without parsing again.
		if(null == clazz) {
			return null;
		}
		// sql为空：尚未解析，或上次解析时文件被拒绝
		if(null == sql || !clazz.equals(objclass)) {
			lsiterrornum = 0;
			errornum = 0;
			// Must be set before parsing, since analysisRow creates beans from it.
			objclass = clazz;
			returnList = new ArrayList<E>();
			excelUploadUtilesStart();
		}
		return returnList;
	}
	
	protected Class<E> objclass;
	/**
	 * -1 until getList resets it to 0 before a parse.
	 */
	protected Integer lsiterrornum = -1;

	@Override
	public Integer getLsiterrornum() {
		return lsiterrornum;
	}
}
