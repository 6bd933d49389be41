/*
 * Exercises the Excel import by writing small xls and xlsx sheets into a temporary folder with POI
 * and reading them back either as a single multi-row insert statement or as a list of beans. Each
 * test builds an ExcelUploadTableData that maps sheet columns to field codes, ids, fixed values,
 * formatters and validation rules, then checks the produced SQL, the beans and the error counters.
 * The helpers share one header row and choose the file type from the file name, so each file
 * within a test needs a distinct name.
 */
package com.cyrovo.util.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cyrovo.util.upload.beans.ExcelUploadTableData;
import com.cyrovo.util.upload.exception.ExcelUploadContrastError;
import com.cyrovo.util.upload.exception.ExcelUploadFileTypeError;
import com.cyrovo.util.upload.exception.ExcelUploadRowReturnError;
import com.cyrovo.util.upload.imp.ExcelUploadToListUtils;
import com.cyrovo.util.upload.imp.ExcelUploadToListUtilsUpAbs;
import com.cyrovo.util.upload.imp.ExcelUploadUtils;
import com.cyrovo.util.upload.imp.ExcelUplodUtilsContrastUp;
import com.cyrovo.util.upload.util.FileTypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 导入测试：用POI在临时目录生成表格
 */
public class ExcelUploadUtilsTest {

	/**
	 * Gives each test a fresh folder; newFile refuses a name that already exists in it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * 导入用的bean
	 */
	public static class Bean {
		/**
		 * There are no setters or constructor arguments, so list reading must fill these fields
		 * directly.
		 */
		String name;
		Integer age;
		String school;
		Long num;
		Date day;
		Date at;
		Date stamp;
		Double score;
		Float rate;
		/**
		 * This field is a primitive int and receives the same age column as the Integer field in
		 * sheetToBeans.
		 */
		int years;
	}

	/**
	 * Row 0 holds only these labels; the reader starts from the record rows below it.
	 */
	static final Object[] HEADER = {"name", "age", "day", "score", "stamp"};

	static Date date(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
	}

	/** 表头加四行：Tom 20、O'Neil 21、空白文字 22、Ann 23 */
	File students(String fileName) throws Exception {
		// Only the first record has columns 2 to 4: a real date cell, a number and a date typed as
		// text; the others stop after age.
		return sheet(fileName, HEADER, new Object[] {"Tom", 20, date("2020-01-02 10:30:00"), 1.5, "2020-01-02 10:30:00"},
				new Object[] {"O'Neil", 21}, new Object[] {"  ", 22}, new Object[] {"Ann", 23});
	}

	/** 按文件后缀生成xls或xlsx，"="开头的文字写成公式 */
	File sheet(String fileName, Object[]... rows) throws Exception {
		// The .xlsx suffix selects XSSF; any other name gives a 2003 HSSF book.
		Workbook book = fileName.endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
		Sheet sheet = book.createSheet();
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				Object v = rows[r][c];
				Cell cell = row.createCell(c);
				// The leading "=" is removed because POI takes the formula without it; null or
				// unsupported values leave an empty cell.
				if (v instanceof String && ((String) v).startsWith("=")) cell.setCellFormula(((String) v).substring(1));
				else if (v instanceof String) cell.setCellValue((String) v);
				else if (v instanceof Number) cell.setCellValue(((Number) v).doubleValue());
				else if (v instanceof Date) cell.setCellValue((Date) v);
				else if (v instanceof Boolean) cell.setCellValue((Boolean) v);
			}
		}
		// Evaluating stores each formula's result in the file, which lets the reader see values
		// such as "Tom" and 20.
		book.getCreationHelper().createFormulaEvaluator().evaluateAll();
		File file = folder.newFile(fileName);
		OutputStream out = new FileOutputStream(file);
		book.write(out);
		out.close();
		return file;
	}

	ExcelUploadUtils upload(ExcelUploadTableData td, File file) throws Exception {
		// The type comes from the file extension, so a .xlsx name is read as a 2007 book.
		return new ExcelUploadUtils("student", td, file, FileTypeUtil.getType(file.getName()));
	}

	@Test
	public void sheetToSqlInsert() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		// A null start value gives quoted 36-character hex-and-dash keys, which the assertion
		// below masks as ID.
		td.addId("id", null);
		td.addTableData("name", 0);
		td.addTableData("age", 1);
		td.addTableData("day", 2, ExcelUploadTableData.TableDataModelvalueFormat_Date);
		// Column 2 feeds both the date part and the time part; only Tom's row has a date, so the
		// other rows get null.
		td.addTableData("at", 2, ExcelUploadTableData.TableDataModelvalueFormat_Time);
		td.addTableData("len", 0, new IExcelUploadValueFormat() {
			public String valueFormat(Row row, ExcelUploadTableData.TableDataModel model, Cell cell, String value) {
				// The length is returned without quotes: "O'Neil" gives 6 and the blank "  " gives
				// 0.
				return cell.getStringCellValue().trim().length() + "";
			}
		});
		for (String name : new String[] {"s.xls", "s.xlsx"}) {
			ExcelUploadUtils u = upload(td, students(name));
			// The apostrophe is doubled inside the quoted value, and a blank name becomes null.
			assertEquals(name, "insert into student(id,name,age,day,at,len) values (ID,'Tom',20,'2020-01-02','10:30:00',3),"
					+ "(ID,'O''Neil',21,null,null,6),(ID,null,22,null,null,0),(ID,'Ann',23,null,null,3)",
					u.getSql().replaceAll("'[0-9a-f-]{36}'", "ID"));
			assertEquals(0, (int) u.getErrornum());
		}
		// A sheet with only the header yields null, not an empty insert.
		assertNull(upload(td, sheet("empty.xls", HEADER)).getSql());
	}

	@Test
	public void fixedValueAndNumericIdsWithoutFormatter() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		// A numeric start value counts up unquoted: 100, 101, 102, 103.
		td.addId("num", 100L);
		td.addTableData("name", 0);
		td.addFixedData("school", "一中");
		assertEquals("insert into student(num,name,school) values (100,'Tom','一中'),(101,'O''Neil','一中'),"
				+ "(102,null,'一中'),(103,'Ann','一中')", upload(td, students("s.xls")).getSql());
	}

	@Test
	public void numericIdsCountUpThroughTheirFormatter() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		td.addId("num", 7L, new IExcelUploadValueFormat() {
			public String valueFormat(Row row, ExcelUploadTableData.TableDataModel model, Cell cell, String value) {
				// The counter arrives as text and the returned string is used as is, giving 'N7'
				// to 'N10'.
				return "'N" + value + "'";
			}
		});
		td.addTableData("age", 1);
		assertEquals("insert into student(num,age) values ('N7',20),('N8',21),('N9',22),('N10',23)",
				upload(td, students("s.xls")).getSql());
	}

	/** 规则作用于name列，返回写入的行数，整个文件被拒时返回-1 */
	int acceptedRows(File file, int contrastType, String contrastValue) throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		td.addTableData("name", 0, contrastType, contrastValue, "名字不对");
		try {
			// Records are joined by "),(", so splitting on it counts them; one record gives 1.
			return upload(td, file).getSql().split("\\),\\(").length;
		} catch (ExcelUploadContrastError e) {
			assertEquals("名字不对", e.getMessage());
			return -1;
		}
	}

	@Test
	public void validationTypesCheckFirstRowRejectRowOrRejectFile() throws Exception {
		File file = students("s.xls");
		int[][] expected = {
				// 只查第一行：相等、忽略大小写、前缀、后缀、包含
				{1, 4, -1}, {4, 4, -1}, {7, 4, -1}, {10, 4, -1}, {13, 4, -1},
				// 其后各行不符时作废该行，第一行不符时拒绝文件
				{2, 1, -1}, {5, 1, -1}, {8, 1, -1}, {11, 1, -1}, {14, 1, -1},
				// 任一行不符都拒绝文件
				{3, -1, -1}, {6, -1, -1}, {9, -1, -1}, {12, -1, -1}, {15, -1, -1}};
		String[][] values = {{"Tom", "tom"}, {"tOM", "Tim"}, {"To", "om"}, {"om", "To"}, {"o", "x"}};
		for (int[] e : expected) {
			// Each group of three types shares a value pair: 1-3 equal, 4-6 ignore case, 7-9
			// prefix, 10-12 suffix, 13-15 contains. For example, type 5 with "tOM" keeps only Tom
			// and gives 1, while "Tim" fails the first row and gives -1.
			String[] v = values[(e[0] - 1) / 3];
			assertEquals("type " + e[0] + " " + v[0], e[1], acceptedRows(file, e[0], v[0]));
			assertEquals("type " + e[0] + " " + v[1], e[2], acceptedRows(file, e[0], v[1]));
		}
		ExcelUploadTableData td = new ExcelUploadTableData();
		// This rule type drops the three names that are not Tom, and the error counter records
		// them.
		td.addTableData("name", 0, ExcelUploadTableData.contrastTypeEqualEqualOne2All, "Tom", "错");
		ExcelUploadUtils u = upload(td, file);
		assertEquals("insert into student(name) values ('Tom')", u.getSql());
		assertEquals(3, (int) u.getErrornum());
	}

	@Test
	public void callbackRowReturnErrorAndBooleanCellSkipTheirRow() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		td.addTableData("name", 0, new IExcelUploadValueFormat() {
			public String valueFormat(Row row, ExcelUploadTableData.TableDataModel model, Cell cell, String value)
					throws ExcelUploadRowReturnError {
				// Throwing drops the Ann row; the formatter adds its own quotes to the returned
				// value.
				if ("Ann".equals(cell.getStringCellValue())) throw new ExcelUploadRowReturnError();
				return "'" + cell.getStringCellValue() + "'";
			}
		});
		td.addTableData("age", 1);
		// Bob's age is a boolean cell, which also drops that row, so the error count is 2.
		File file = sheet("s.xls", HEADER, new Object[] {"Tom", 20}, new Object[] {"Bob", true}, new Object[] {"Ann", 23});
		ExcelUploadUtils u = upload(td, file);
		assertEquals("insert into student(name,age) values ('Tom',20)", u.getSql());
		assertEquals(2, (int) u.getErrornum());
	}

	@Test
	public void formulaCellsAreReadByTheirResult() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		td.addTableData("name", 0);
		td.addTableData("age", 1);
		// "To"&"m" gives Tom and 19+1 gives 20; the second row's age is a true result, a boolean,
		// so it counts as one error.
		File file = sheet("f.xls", HEADER, new Object[] {"=\"To\"&\"m\"", "=19+1"}, new Object[] {"=1=1", 21});
		ExcelUploadUtils u = upload(td, file);
		assertEquals("insert into student(name,age) values ('Tom',20)", u.getSql());
		assertEquals(1, (int) u.getErrornum());
	}

	@Test
	public void fileTypeFromNameAndWrongTypeRejected() throws Exception {
		// Only the last extension counts, so a.b.xlsx is a 2007 file.
		assertEquals(ExcelUploadUtils.excel2007, FileTypeUtil.getType("a.b.xlsx"));
		assertEquals(ExcelUploadUtils.excel2003, FileTypeUtil.getType("a.xls"));
		try {
			// A type string outside the two Excel types makes the constructor throw.
			new ExcelUploadUtils("student", new ExcelUploadTableData(), students("s.xls"), "text/csv");
			fail();
		} catch (ExcelUploadFileTypeError expected) {
		}
	}

	@Test
	public void sheetToBeans() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		td.addId("num", 100L);
		td.addTableData("name", 0);
		td.addTableData("age", 1);
		// The age column also fills the int years field.
		td.addTableData("years", 1);
		td.addTableData("day", 2, ExcelUploadTableData.TableDataModelvalueFormat_Date);
		td.addTableData("at", 2, ExcelUploadTableData.TableDataModelvalueFormat_Time);
		td.addTableData("score", 3);
		// Column 3 fills both a Double and a Float field.
		td.addTableData("rate", 3);
		// The stamp column holds text in yyyy-MM-dd HH:mm:ss form and is parsed into a Date.
		td.addTableData("stamp", 4);
		td.addFixedData("school", "一中");
		ExcelUploadToListUtils<Bean> u = new ExcelUploadToListUtils<Bean>("student", td, students("s.xlsx"),
				ExcelUploadUtils.excel2007);
		List<Bean> list = u.getList(Bean.class);

		assertEquals(4, list.size());
		Bean tom = list.get(0);
		assertEquals("Tom", tom.name);
		assertEquals("O'Neil", list.get(1).name);
		assertEquals(Integer.valueOf(20), tom.age);
		assertEquals(20, tom.years);
		assertEquals(Long.valueOf(100), tom.num);
		assertEquals("一中", tom.school);
		assertEquals(date("2020-01-02 00:00:00"), tom.day);
		// The time alone parses onto the formatter's default day, so it equals a parse of just
		// "10:30:00".
		assertEquals(new SimpleDateFormat("HH:mm:ss").parse("10:30:00"), tom.at);
		assertEquals(date("2020-01-02 10:30:00"), tom.stamp);
		assertEquals(Double.valueOf(1.5), tom.score);
		assertEquals(Float.valueOf(1.5f), tom.rate);
		// The blank name becomes null and not an empty string.
		assertNull(list.get(2).name);
		assertEquals(Long.valueOf(103), list.get(3).num);
		assertEquals(0, (int) u.getLsiterrornum());
	}

	@Test
	public void rowsRejectedByRuleGiveNoBean() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		td.addTableData("name", 0);
		// Only age 20 passes the rule, so the other three rows give no bean and count on both
		// error counters.
		td.addTableData("age", 1, ExcelUploadTableData.contrastTypeEqualEqualOne2All, "20", "bad");
		File file = students("s.xls");
		ExcelUploadToListUtils<Bean> u = new ExcelUploadToListUtils<Bean>("student", td, file,
				ExcelUploadUtils.excel2003);
		List<Bean> list = u.getList(Bean.class);

		assertEquals(1, list.size());
		assertEquals("Tom", list.get(0).name);
		assertEquals(3, (int) u.getLsiterrornum());
		assertEquals(3, (int) u.getErrornum());

		// 未设格式的日期单元格给出的值既无"-"也无":"，日期字段设不上，该行不生成bean
		td = new ExcelUploadTableData();
		td.addTableData("day", 2);
		u = new ExcelUploadToListUtils<Bean>("student", td, file, ExcelUploadUtils.excel2003);
		assertEquals(3, u.getList(Bean.class).size());
		assertEquals(1, (int) u.getLsiterrornum());
	}

	@Test
	public void callerSubclassesRunTheirOwnMethods() throws Exception {
		ExcelUploadTableData td = new ExcelUploadTableData();
		// Type 99 is not one of the fifteen rule types; the override below decides it instead.
		td.addTableData("name", 0, 99, "Ann", "不收");
		td.addTableData("age", 1);
		ExcelUploadUtils contrast = new ExcelUplodUtilsContrastUp("student", td, students("s.xls"),
				ExcelUploadUtils.excel2003) {
			protected int contrastObjSwitch(int rownum, int type, String error, Object value, Object out) {
				// A match with "Ann" drops her row, so three rows remain.
				return value.equals(out) ? contrastObjErrorRow : contrastObjSuccess;
			}
		};
		assertEquals("insert into student(name,age) values ('Tom',20),('O''Neil',21),(null,22)", contrast.getSql());

		// A second file name is used because the folder already holds s.xls.
		ExcelUploadToListUtils<Bean> toList = new ExcelUploadToListUtilsUpAbs<Bean>("student", td, students("t.xls"),
				ExcelUploadUtils.excel2003) {
			protected boolean setBeanValue(Row row, ExcelUploadTableData.TableDataModel model, String code,
					String value, Bean bean) {
				// The value arrives in SQL form, so the name shows as 'O''Neil' and the age
				// unquoted; returning true keeps the row.
				bean.school = (null == bean.school ? "" : bean.school) + code + "=" + value + ";";
				return true;
			}
			protected int contrastObjSwitch(int rownum, int type, String error, Object value, Object out) {
				return value.equals(out) ? contrastObjErrorRow : contrastObjSuccess;
			}
		};
		List<Bean> list = toList.getList(Bean.class);
		assertEquals(3, list.size());
		assertEquals("name='O''Neil';age=21;", list.get(1).school);
	}
}
