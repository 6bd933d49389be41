/*
 * Reads one sheet of an .xls or .xlsx upload and turns its data rows into a single multi-row SQL
 * insert for a configured table. The constructor opens the workbook according to the MIME type.
 * getSql then parses the sheet once: it writes the column list from tableData and appends one
 * parenthesised value group for each accepted row. Each column value comes from a fixed value, a
 * cell or a generated id. Cell values can be checked against a rule that either drops the row or
 * aborts the whole file, and dropped rows are counted in errornum.
 */
package com.cyrovo.util.upload.imp;

import com.cyrovo.util.DateUtil;
import com.cyrovo.util.upload.IExcelUploadUtils;
import com.cyrovo.util.upload.beans.ExcelUploadTableData;
import com.cyrovo.util.upload.beans.ExcelUploadTableData.TableDataModel;
import com.cyrovo.util.upload.exception.ExcelUploadContrastError;
import com.cyrovo.util.upload.exception.ExcelUploadFileTypeError;
import com.cyrovo.util.upload.exception.ExcelUploadRowReturnError;
import com.cyrovo.util.upload.exception.ExcelUploadValueTypeError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUploadUtils implements IExcelUploadUtils{
	/**
	 * 正常
	 */
	public static final int contrastObjSuccess=0;
	
	/**
	 * 本行异常
	 */
	public static final int contrastObjErrorRow=1;
	
	/**
	 * 抛出异常
	 */
	public static final int contrastObjErrorAll=2;
	
	/**
	 * Holds the statement being built. Null means it has not been built yet or the last build was
	 * aborted, and either case makes getSql parse the sheet.
	 */
	protected StringBuilder sql=null;
	protected HSSFWorkbook book;
	protected XSSFWorkbook xbook;
	/**
	 * Counts rejected data rows; it stays -1 until getSql first parses, which restarts it from 0.
	 */
	protected Integer errornum=-1;
	/**
	 * Stays true until the first row is accepted. It decides whether a comma goes before the next
	 * value group and whether the first-row-only rules in contrastObjSwitch still apply.
	 */
	protected boolean isPone=true;
	/**
	 * Holds the next number for a sequential ID column. It is seeded from the column's configured
	 * value on first use and is shared by all rows of one parse.
	 */
	protected Long tableId;
	
	/**
	 * 常量--型号--2003
	 */
	public static final String excel2003="application/vnd.ms-excel";
	
	/**
	 * 常量--型号--2007
	 */
	public static final String excel2007="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	
	protected String tableName;
	
	protected ExcelUploadTableData tableData;
	
	protected File excel;
	
	protected String type;
	
	/**
	 * 解析的sheet序号
	 */
	protected int analysisSheetnum=0;

	/**
	 * 开始解析的行号
	 */
	protected int startrow=1;
	
	public ExcelUploadUtils(String tableName, ExcelUploadTableData tableData, File excel, String type)
			throws FileNotFoundException, IOException, ExcelUploadFileTypeError {
		super();
		this.tableName = tableName;
		this.tableData = tableData;
		this.excel = excel;
		this.type = type;
		initbook();
	}
	
	/**
	 * 
	 * @param tableName/表名
	 * @param tableData/TableData
	 * @param excel/文件
	 * @param type/文件类型
	 * @param analysisSheetnum/第几个TAG
	 * @param startrow/开始行
	 * @throws ExcelUploadFileTypeError 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public ExcelUploadUtils(String tableName, ExcelUploadTableData tableData,
			File excel, String type, int analysisSheetnum,int startrow) throws FileNotFoundException, IOException, ExcelUploadFileTypeError {
		super();
		this.tableName = tableName;
		this.tableData = tableData;
		this.excel = excel;
		this.type = type;
		this.analysisSheetnum=analysisSheetnum;
		this.startrow=startrow;
		initbook();
	}
	
	
	/**
	 * Only the two exact MIME constants are accepted, so exactly one of book and xbook is set, and
	 * the same type later decides which of them is read.
	 */
	protected void initbook() throws FileNotFoundException, IOException, ExcelUploadFileTypeError{
		  if(excel2003.equals(type)){
			  book=new HSSFWorkbook(new FileInputStream(excel));
		  }else if(excel2007.equals(type)){
			  xbook=  new XSSFWorkbook(new FileInputStream(excel));
		  }else{
			  throw new ExcelUploadFileTypeError();
		  }
	}
	
	/**
	 * @throws ExcelUploadContrastError 
	 */
	protected void excelUploadUtilesStart() throws ExcelUploadContrastError{
		// 每次解析都从第一行、id初始值开始
		isPone=true;
		tableId=null;
		initSql();
		try {
			if(excel2003.equals(type)){
				analysis2003Sheet();
			}else if(excel2007.equals(type)){
				analysis2007Sheet();
			}
		} catch (ExcelUploadContrastError e) {
			// 文件被拒绝时不保留半成品语句，再次调用时重新解析
			sql=null;
			throw e;
		}
	}
	
	protected void analysis2003Sheet() throws ExcelUploadContrastError{
		// getSheetAt is zero-based, so the default 0 selects the first sheet.
		HSSFSheet sheet=book.getSheetAt(analysisSheetnum);
		Iterator<Row> rows= sheet.rowIterator();
		analysisSheet(rows);
	}
	
	protected void analysis2007Sheet() throws ExcelUploadContrastError{
		XSSFSheet sheet=xbook.getSheetAt(analysisSheetnum);
		Iterator<Row> rows= sheet.rowIterator();
		analysisSheet(rows);
	}
	
	/**
	 * 公共分析
	 * @param rows
	 * @throws ExcelUploadContrastError 
	 */
	protected void analysisSheet(Iterator<Row> rows) throws ExcelUploadContrastError{
		// i counts the rows the iterator returns, and POI's row iterator skips rows that do not
		// exist. The first startrow of them are skipped and the rest are numbered from 1; with
		// startrow 1, the second returned row gets 2-1 = 1.
		int i=0;
		while (rows.hasNext()) {
			Row row=rows.next();
			if(i++<startrow){
				continue;
			}
			// A contrast error from a row leaves this loop and aborts the parse; any other failure
			// only adds to errornum.
			if(analysisRow(row,i-startrow)){
				isPone = false;
			}else{
				errornum++;
			}
		}
	}
	
	/**
	 * @param row
	 * @param analysisRownum 
	 * @return
	 * @throws ExcelUploadContrastError 
	 */
	protected boolean analysisRow(Row row, int analysisRownum) throws ExcelUploadContrastError{
		try {
			if(null==row){
				return false;
			}
			boolean isCone=true;
			// Builds one group such as ('a',3,null), which is appended to sql only if every column
			// produced a value.
			StringBuffer tempsql=new StringBuffer("(");
			int sumnum=0;
			for(int i=0;i<tableData.size();i++){
				TableDataModel tableDataModel=tableData.get(i);
				tempsql.append(isCone?"":",");
				String tempobj=null;
				switch (tableDataModel.getType()) {
					case ExcelUploadTableData.TableDataModelType_Fixed:
						tempobj="'"+tableDataModel.getValue()+"'";
						// The fixed value is already quoted when the optional formatter receives
						// it.
						if(null!=tableDataModel.getEcelUploadValueFormat()) tempobj=tableDataModel.getEcelUploadValueFormat().valueFormat(row, tableDataModel, null, tempobj);
						break;
					case ExcelUploadTableData.TableDataModelType_Table:
						try {
							tempobj=getCellValue(row, tableDataModel,analysisRownum);
						} catch (ExcelUploadValueTypeError e) {
							e.printStackTrace();
							// 使本行列数不符，整行作废
							i=tableData.size()+100;
							// With 3 columns, i becomes 103 and sumnum reaches 104 after the
							// increment below, so the loop stops and the size check rejects the
							// row.
							sumnum=i;
						}
						break;
					case ExcelUploadTableData.TableDataModelType_ID:
						if(null==tableDataModel.getValue()){
							// Without a start value, each row gets a quoted random UUID.
							tempobj="'"+UUID.randomUUID()+"'";
						}else{
							if(null==tableId){
								// Seeded once per parse; a row rejected after this column still
								// uses up its number.
								tableId=Long.parseLong(tableDataModel.getValue());
							}
							tempobj=(tableId++)+"";
							if(null!=tableDataModel.getEcelUploadValueFormat()) tempobj=tableDataModel.getEcelUploadValueFormat().valueFormat(row, tableDataModel, null, tempobj);
						}
						break;
				}
				tempsql.append(tempobj);
				isCone=false;
				sumnum++;
			}
			tempsql.append(")");
			if(sumnum!=tableData.size()){
				return false;
			}
			// The comma is left out only before the first accepted group.
			sql.append(isPone?"":",").append(tempsql);
			return true;
		} catch (ExcelUploadRowReturnError e) {
			// A row-return error raised by a formatter or getCellValue drops only this row.
			return false;
		}
	}
	
	protected String getCellValue(Row row,TableDataModel tableDataModel, int analysisRownum) throws ExcelUploadValueTypeError, ExcelUploadContrastError, ExcelUploadRowReturnError{
		// The unquoted literal null is what a missing, blank or whitespace-only cell produces.
		String tempobj="null";
		boolean isVarchar=false;
		Cell cell=row.getCell(tableDataModel.getIndex());
		// 公式单元格按其计算结果的类型取值
		int cellType=null==cell?Cell.CELL_TYPE_BLANK:Cell.CELL_TYPE_FORMULA==cell.getCellType()?cell.getCachedFormulaResultType():cell.getCellType();
		// Without a value format, the cell's own type decides the value. A number becomes Java
		// double text such as 12.0, text is kept for quoting later, and any other type throws,
		// which rejects the row.
		if(null!=cell&&null==tableDataModel.getValueFormat()){
			switch (cellType) {
			case Cell.CELL_TYPE_NUMERIC:
				tempobj=cell.getNumericCellValue()+"";
				break;
			case Cell.CELL_TYPE_STRING:
				if("".equals(cell.getStringCellValue().trim())){
					tempobj="null";
				}else{
					tempobj=cell.getStringCellValue();
					isVarchar=true;
				}
				break;
			case Cell.CELL_TYPE_BLANK:
				tempobj="null";
				break;
			default:
				throw new ExcelUploadValueTypeError();
			}
		}else if(null!=cell){
			// Date and time formats need a numeric or blank cell, while format 0 passes the cell
			// to the column's custom formatter whatever its type.
			if(0!=tableDataModel.getValueFormat()&&Cell.CELL_TYPE_NUMERIC!=cellType&&Cell.CELL_TYPE_BLANK!=cellType){
				throw new ExcelUploadValueTypeError();
			}
			switch (tableDataModel.getValueFormat()) {
			case 0:
				tempobj=tableDataModel.getEcelUploadValueFormat().valueFormat(row, tableDataModel, cell, tempobj);
				break;
			case ExcelUploadTableData.TableDataModelvalueFormat_Date:
				// The numeric cell is read as an Excel date serial, converted to a Java date and
				// written as a quoted date string.
				tempobj="'"+DateUtil.timeToString_yyyyMMdd(HSSFDateUtil.getJavaDate(cell.getNumericCellValue()))+"'";
				break;
			case ExcelUploadTableData.TableDataModelvalueFormat_Time:
				tempobj="'"+DateUtil.timeToString_HH_mm_ss(HSSFDateUtil.getJavaDate(cell.getNumericCellValue()))+"'";
				break;
			}
		}
		// Strips a trailing .0 from non-text values: 12.0 becomes 12 and 0.0 becomes 0, while
		// 12.05 is kept because its .0 is not at the end.
		if(!isVarchar&&tempobj.lastIndexOf(".0")==tempobj.length()-2&&tempobj.length()>2){
			tempobj=tempobj.substring(0, tempobj.lastIndexOf(".0"));
		}
		// Rules are checked against the raw value before quoting, so they compare plain text, and
		// a blank cell is compared as null.
		contrastObj(tableDataModel, tempobj,analysisRownum);
		if(isVarchar){
			// Doubling single quotes keeps the text inside the SQL literal, so it's becomes
			// 'it''s'.
			tempobj= "'"+tempobj.replace("'", "''")+"'";
		}
		return tempobj;
	}
	
	/**
	 * @param sourceobj
	 * @param cellValue
	 * @throws ExcelUploadContrastError 
	 * @throws ExcelUploadValueTypeError 
	 */
	protected void contrastObj(TableDataModel sourceobj,Object cellValue, int analysisRownum) throws ExcelUploadContrastError, ExcelUploadValueTypeError{
		// Columns without a contrast type are never checked. A row-level failure is raised as a
		// value-type error, so analysisRow drops just this row. An all-level failure raises the
		// contrast error with the configured message, which aborts the parse.
		if(null!=sourceobj){
			if(null!=sourceobj.getContrastType()){
				final String contrastError=sourceobj.getContrastError();
				switch (contrastObjSwitch(analysisRownum, sourceobj.getContrastType(),contrastError, sourceobj.getContrastValue(), cellValue)) {
				case contrastObjErrorRow:
					throw new ExcelUploadValueTypeError();  
				case contrastObjErrorAll:
					throw new ExcelUploadContrastError(contrastError);				
				}
			}
		}
	}
	
	
	/**
	 * The rule's suffix sets its scope. One checks only while no row has been accepted and aborts
	 * on a mismatch. One2All checks every row, aborting before the first accepted row and
	 * rejecting the row after it. All checks every row and aborts on a mismatch. Unknown types
	 * pass.
	 */
	protected int contrastObjSwitch(int analysisRownum,int contrastType, String contrastError, Object contrastValue, Object cellValue){
		final String eqtemp=contrastValue.toString();
		final String outtemp=cellValue.toString();
		switch (contrastType) {
		
		//----相等
		case ExcelUploadTableData.contrastTypeEqualEqualOne:
			if(isPone&&!eqtemp.equals(outtemp)){
				return contrastObjErrorAll;
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualOne2All:
			if(!eqtemp.equals(outtemp)){
				if(isPone){
					return contrastObjErrorAll;
				}else{
					return contrastObjErrorRow;
				}
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualAll:
			if(!eqtemp.equals(outtemp)){
				return contrastObjErrorAll;
			}
			break;
		
		//---忽略大小写相等
		case ExcelUploadTableData.contrastTypeEqualEqualsIgnoreCaseOne:
			if(isPone&&!eqtemp.equalsIgnoreCase(outtemp)){
				return contrastObjErrorAll;
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsIgnoreCaseOne2All:
			if(!eqtemp.equalsIgnoreCase(outtemp)){
				if(isPone){
					return contrastObjErrorAll;
				}else{
					return contrastObjErrorRow;
				}
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsIgnoreCaseALL:
			if(!eqtemp.equalsIgnoreCase(outtemp)){
				return contrastObjErrorAll;
			}
			break;
		
		//----前缀
		case ExcelUploadTableData.contrastTypeEqualEqualsStartOne:
			// indexOf returns 0 only when cellValue starts with contrastValue.
			if(isPone&&outtemp.indexOf(eqtemp)!=0){
				return contrastObjErrorAll;
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsStartOne2All:
			if(outtemp.indexOf(eqtemp)!=0){
				if(isPone){
					return contrastObjErrorAll;
				}else{
					return contrastObjErrorRow;
				}
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsStartALL:
			if(outtemp.indexOf(eqtemp)!=0){
				return contrastObjErrorAll;
			}
			break;
			
		//---后缀
		case ExcelUploadTableData.contrastTypeEqualEqualsEndOne:
			// The length test is needed. For cell ab and rule abc, lastIndexOf gives -1 and 2-3 is
			// also -1, so without it the pair would count as a suffix match.
			if(isPone&&!(outtemp.lastIndexOf(eqtemp)==outtemp.length()-eqtemp.length()&& outtemp.length()>=eqtemp.length())){
				return contrastObjErrorAll;
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsEndOne2All:
			if(!(outtemp.lastIndexOf(eqtemp)==outtemp.length()-eqtemp.length()&& outtemp.length()>=eqtemp.length())){
				if(isPone){
					return contrastObjErrorAll;
				}else{
					return contrastObjErrorRow;
				}
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsEndALL:
			if(!(outtemp.lastIndexOf(eqtemp)==outtemp.length()-eqtemp.length()
					&& outtemp.length()>=eqtemp.length())){
					return contrastObjErrorAll;
				}
			break;
		
		//--包含
		case ExcelUploadTableData.contrastTypeEqualEqualsIntOne:
			if(isPone&&outtemp.indexOf(eqtemp)==-1){
				return contrastObjErrorAll;
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsIntOne2All:
			if(outtemp.indexOf(eqtemp)==-1){
				if(isPone){
					return contrastObjErrorAll;
				}else{
					return contrastObjErrorRow;
				}
			}
			break;
		case ExcelUploadTableData.contrastTypeEqualEqualsIntALL:
			if(outtemp.indexOf(eqtemp)==-1){
				return contrastObjErrorAll;
			}
			break;
		}
		return contrastObjSuccess;
	}
	
	
	
	protected void initSql(){
		// Produces the head of the statement, such as insert into t(a,b) values, with column codes
		// in tableData order, the same order analysisRow writes values in.
		sql=new StringBuilder("insert into ");
		sql.append(tableName).append("(");
		boolean isfirst=true;
		for(int i=0;i<tableData.size();i++){
			TableDataModel tableDataModel=tableData.get(i);
			sql.append(isfirst?"":",").append(tableDataModel.getCode());
			isfirst=false;
		}
		sql.append(")");
		sql.append(" values ");
	}
	
	/**
	 * @return sql语句
	 * @throws ExcelUploadContrastError 
	 */
	@Override
	public String getSql() throws ExcelUploadContrastError{
		// Parses only on the first call or after an aborted one; later calls reuse the built
		// statement and errornum.
		if(null==sql){
			errornum=0;
			this.excelUploadUtilesStart();
		}
		// Returns null when no data row was accepted.
		return isPone?null:sql.toString();
	} 
	
	/**
	 * @return 错误数量
	 */
	@Override
	public Integer getErrornum() {
		return errornum;
	} 
}
