package com.cyrovo.util.upload.beans;

import com.cyrovo.util.upload.IExcelUploadValueFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传数据集合 （<b>特别注意</b>id字段必需在第一位。）
 */
public class ExcelUploadTableData {
	
	/**
	 * 验证类型：相等，只验证第一行，不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualOne = 1;
	/**
	 * 验证类型：相等，第一行不符时整个文件作废，其余行不符时本行作废
	 */
	public static final int contrastTypeEqualEqualOne2All = 2;

	/**
	 * 验证类型：相等，任一行不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualAll = 3;
	/**
	 * 验证类型：相等（不区分大小写），只验证第一行，不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsIgnoreCaseOne = 4;

	/**
	 * 验证类型：相等（不区分大小写），第一行不符时整个文件作废，其余行不符时本行作废
	 */
	public static final int contrastTypeEqualEqualsIgnoreCaseOne2All = 5;
	/**
	 * 验证类型：相等（不区分大小写），任一行不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsIgnoreCaseALL = 6;

	/**
	 * 验证类型：以设置值开头，只验证第一行，不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsStartOne = 7;

	/**
	 * 验证类型：以设置值开头，第一行不符时整个文件作废，其余行不符时本行作废
	 */
	public static final int contrastTypeEqualEqualsStartOne2All = 8;
	/**
	 * 验证类型：以设置值开头，任一行不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsStartALL = 9;


	/**
	 * 验证类型：以设置值结尾，只验证第一行，不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsEndOne = 10;

	/**
	 * 验证类型：以设置值结尾，第一行不符时整个文件作废，其余行不符时本行作废
	 */
	public static final int contrastTypeEqualEqualsEndOne2All = 11;
	/**
	 * 验证类型：以设置值结尾，任一行不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsEndALL = 12;

	/**
	 * 验证类型：包含设置值，只验证第一行，不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsIntOne = 13;

	/**
	 * 验证类型：包含设置值，第一行不符时整个文件作废，其余行不符时本行作废
	 */
	public static final int contrastTypeEqualEqualsIntOne2All = 14;
	/**
	 * 验证类型：包含设置值，任一行不符时整个文件作废
	 */
	public static final int contrastTypeEqualEqualsIntALL = 15;

	

	/**
	 * Excel字段类型：自定义常量值
	 */
	public static final int TableDataModelType_Fixed = 1;

	/**
	 * Excel字段类型：表格(默认类型)
	 */
	public static final int TableDataModelType_Table = 2;
	
	/**
	 *  Excel字段类型：唯一编号（默认使用UUID，如想使用数字型编号，添加时请使用addId方法）
	 */
	public static final int TableDataModelType_ID = 3;

	
	/**
	 * Excel字段格式化：日期类型
	 */
	public static final int TableDataModelvalueFormat_Date = 1;
	
	/**
	 * Excel字段格式化：时间类型
	 */
	public static final int TableDataModelvalueFormat_Time = 2;
	
	/**
	 * Field order here is the order of values in each row tuple and of bean filling. An ID entry
	 * can only be first, because addId refuses once anything is in the list.
	 */
	private List<TableDataModel> list = new ArrayList<TableDataModel>();

	/*********************增加分割线*********************/
	/**
	 * 添加Table固字段
	 * 添加从Excel中取值
	 * @param code 字段名
	 * @param index 单元格序号
	 * @return
	 */
	public boolean addTableData(String code, int index) {
		// Plain table column with no format and no check. A null contrastError keeps the default
		// message in TableDataModel.
		return list.add(new TableDataModel(TableDataModelType_Table, code, null, index, null,
				null, null, null, null));
	}

	/**
	 * 添加Table固字段
	 * 添加从Excel中取值
	 * @param code 字段名
	 * @param index 单元格序号
	 * @param valueFormat 字段格式化（常量）
	 * @return
	 */
	public boolean addTableData(String code, int index, Integer valueFormat) {
		// valueFormat is TableDataModelvalueFormat_Date (1) or TableDataModelvalueFormat_Time (2).
		// Null means no built-in format.
		return list.add(new TableDataModel(TableDataModelType_Table, code, null, index, valueFormat,
				null, null, null, null));
	}

	/**
	 * 添加Table固字段
	 * 添加从Excel中取值
	 * @param code 字段名
	 * @param index 单元格序号
	 * @param ExcelUploadValueFormat 字段格式化回调函数
	 * @return
	 */
	public boolean addTableData(String code, int index, IExcelUploadValueFormat ExcelUploadValueFormat) {
		// Stores 0 as valueFormat, which matches neither built-in format constant, so only the
		// callback formats the value.
		return list.add(new TableDataModel(TableDataModelType_Table, code, null, index, 0,
				ExcelUploadValueFormat, null, null, null));
	}

	/**
	 * 添加Table固字段
	 * 添加从Excel中取值
	 * @param code 字段名
	 * @param index 单元格序号
	 * @param contrastType 验证类型（数字）
	 * @param contrastValue 验证值
	 * @param contrastError 验证失败错误码
	 * @return
	 */
	public boolean addTableData(String code, int index, int contrastType, Object contrastValue, String contrastError) {
		// contrastType is one of the contrastType constants (1 to 15), and contrastValue is the
		// value it compares against.
		return list.add(new TableDataModel(TableDataModelType_Table, code, null, index, null,
				null, contrastType, contrastValue, contrastError));
	}
	
	/**
	 * 添加Table固字段
	 * 添加从Excel中取值
	 * @param code 字段名
	 * @param index 单元格序号
	 * @param contrastType 验证类型（数字）
	 * @param contrastValue 验证值
	 * @param contrastError 验证失败错误码
	 * @param valueFormat 字段格式化（常量）
	 * @return
	 */
	public boolean addTableData(String code, int index, int contrastType, Object contrastValue, String contrastError, Integer valueFormat) {
		// Same as the check-only overload, plus a built-in date or time format.
		return list.add(new TableDataModel(TableDataModelType_Table, code, null, index, valueFormat,
				null, contrastType, contrastValue, contrastError));
	}
	
	/**
	 * 添加Table固字段
	 * 添加从Excel中取值
	 * @param code 字段名
	 * @param index 单元格序号
	 * @param contrastType 验证类型（数字）
	 * @param contrastValue 验证值
	 * @param contrastError 验证失败错误码
	 * @param ExcelUploadValueFormat 字段格式化回调函数
	 * @return
	 */
	public boolean addTableData(String code, int index, int contrastType, Object contrastValue, String contrastError, IExcelUploadValueFormat ExcelUploadValueFormat) {
		// Check plus callback. As in the callback-only overload, 0 is stored as valueFormat.
		return list.add(new TableDataModel(TableDataModelType_Table, code, null, index, 0,
				ExcelUploadValueFormat, contrastType, contrastValue, contrastError));
	}

	
	/*********************增加分割线*********************/
	/**
	 * 添加自定义固字段
	 * 固定值取值
	 * @param code 字段名
	 * @param value 自定义固定值
	 * @return
	 */
	public boolean addFixedData(String code, String value) {
		// The value is stored unquoted. analysisRow wraps it in single quotes when it builds each
		// row.
		return list.add(new TableDataModel(TableDataModelType_Fixed, code, value, null, null,
				null, null, null, null));
	}

	/**
	 * 添加自定义固字段
	 * 固定值取值
	 * @param code 字段名
	 * @param value 自定义固定值
	 * @param ecelUploadValueFormat 字段格式化回调函数
	 * @return
	 */
	public boolean addFixedData(String code, String value, IExcelUploadValueFormat ecelUploadValueFormat) {
		// For fixed fields the callback gets a null cell and the value already wrapped in quotes.
		return list.add(new TableDataModel(TableDataModelType_Fixed, code, value, null, 0,
				ecelUploadValueFormat, null, null, null));
	}

	/*********************增加分割线*********************/
	/**
	 *  添加自定义固字段
	 id为空时使用UUID，否则使用数字方式
	 * @param idName 字段名
	 * @param idvalue 数字id初始值（注意：id<b>在第一</b>位）
	 * @return
	 */
	public boolean addId(String idName, Long idvalue) {
		// The ID must be the first field. Once any field exists this returns false and adds
		// nothing, so a second addId also fails.
		if (list.size() > 0) {
			return false;
		}
		// A null idvalue leaves value null, and each row then gets a quoted random UUID. Otherwise
		// the number is kept as text and used as the first id, e.g. 100 gives rows 100, 101, 102.
		return list.add(new TableDataModel(TableDataModelType_ID, idName, null == idvalue ? null : idvalue.toString(),
				null, null, null, null, null, null));
	}

	/**
	 *  添加自定义固字段
	 id为空时使用UUID，否则使用数字方式
	 * @param idName 字段名
	 * @param idvalue 数字id初始值（注意：id<b>在第一</b>位）
	 * @param ecelUploadValueFormat 字段格式化回调函数
	 * @return
	 */
	public boolean addId(String idName, Long idvalue, IExcelUploadValueFormat ecelUploadValueFormat) {
		if (list.size() > 0) {
			return false;
		}
		// The callback applies only to numeric ids. UUID ids are emitted before the callback is
		// checked.
		return list.add(new TableDataModel(TableDataModelType_ID, idName, null == idvalue ? null : idvalue.toString(), null, 0,
				ecelUploadValueFormat, null, null, null));
	}
	/*********************增加分割线*********************/
	/*********************方法区分割线*********************/
	public TableDataModel get(int i) {
		// Throws IndexOutOfBoundsException for i outside 0 to size()-1.
		return list.get(i);
	}
	
	public int size() {
		return list.size();
	}

	/**
	 * Inner, non-static class: each instance belongs to an ExcelUploadTableData instance.
	 */
	public class TableDataModel {
		public TableDataModel(int type, String code, String value,
				Integer index, Integer valueFormat,
				IExcelUploadValueFormat ecelUploadValueFormat, Integer contrastType,
				Object contrastValue, String contrastError) {
			super();
			this.type = type;
			this.code = code;
			this.value = value;
			this.index = index;
			this.valueFormat = valueFormat;
			this.ecelUploadValueFormat = ecelUploadValueFormat;
			this.contrastType = contrastType;
			this.contrastValue = contrastValue;
			// Skipping null keeps the default error message instead of clearing it.
			if(null != contrastError) {
				this.contrastError = contrastError;
			}
		}
		/**
		 * 数据类型
		 * @see ExcelUploadTableData.TableDataModelType_Table 表格字段
		 * @see ExcelUploadTableData.TableDataModelType_Fixed 固定字段
		 * @see ExcelUploadTableData.TableDataModelType_ID 唯一编号
		 */
		private int type;
		/**
		 * 字段名
		 */
		private String code;
		/**
		 * 固定字段值
		 */
		private String value;
		/**
		 * 表格字段序号
		 */
		private Integer index;
		/**
		 * 值格式化(内置格式)
		 * @see ExcelUploadTableData.TableDataModelvalueFormat_Date 日期类型
		 * @see ExcelUploadTableData.TableDataModelvalueFormat_Time 时间类型
		 */
		private Integer valueFormat = null;
		/**
		 * 值格式化(回调)
		 */
		private IExcelUploadValueFormat ecelUploadValueFormat;
		/**
		 * 值验证类型（数字）
		 */
		private Integer contrastType;
		/**
		 * 值验证值
		 */
		private Object contrastValue;
		/**
		 * 值验证失败错误码
		 */
		private String contrastError = "上传文件数据不正确";
		
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public Integer getValueFormat() {
			return valueFormat;
		}
		public void setValueFormat(Integer valueFormat) {
			this.valueFormat = valueFormat;
		}
		public Integer getContrastType() {
			return contrastType;
		}
		public void setContrastType(Integer contrastType) {
			this.contrastType = contrastType;
		}
		public Object getContrastValue() {
			return contrastValue;
		}
		public void setContrastValue(Object contrastValue) {
			this.contrastValue = contrastValue;
		}
		public String getContrastError() {
			return contrastError;
		}
		public void setContrastError(String contrastError) {
			this.contrastError = contrastError;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public Integer getIndex() {
			return index;
		}
		public void setIndex(Integer index) {
			this.index = index;
		}
		public IExcelUploadValueFormat getEcelUploadValueFormat() {
			return ecelUploadValueFormat;
		}
		public void setEcelUploadValueFormat(IExcelUploadValueFormat ecelUploadValueFormat) {
			this.ecelUploadValueFormat = ecelUploadValueFormat;
		}
	}
}
