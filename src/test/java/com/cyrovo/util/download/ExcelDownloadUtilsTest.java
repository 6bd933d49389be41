/*
 * Exercises the Excel export by building workbooks from beans or maps, reading them back with
 * POI's HSSF classes, and checking titles, merged header cells, the serial column, statistic
 * formulas and their evaluated results. The static helpers read one cell or scan merged regions,
 * rows builds map records, and nameAndSum supplies a shared name-plus-summed-value title. Across
 * these tests, a true first flag adds a leading serial column, a non-null title adds a merged top
 * row, and the sheets are named bookName1, bookName2 in order.
 */
package com.cyrovo.util.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrovo.util.download.beans.ExcelFixed;
import com.cyrovo.util.download.beans.ExcelManyDate;
import com.cyrovo.util.download.beans.ExcelMultiTitle;
import com.cyrovo.util.download.imp.ExcelDownloadUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * 导出测试：读回写出的工作薄
 */
public class ExcelDownloadUtilsTest {

	/**
	 * 导出用的bean
	 */
	public static class Person {
		private String name;
		private Date birthday;
		private Integer score;
		private Double rate;
		private Float weight;

		public Person(String name, String birthday, Integer score, Double rate, Float weight) throws Exception {
			this.name = name;
			// Parsing can throw ParseException, so the constructor declares Exception.
			this.birthday = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
			this.score = score;
			this.rate = rate;
			this.weight = weight;
		}
		public String getName() { return name; }
		public Date getBirthday() { return birthday; }
		public Integer getScore() { return score; }
		public Double getRate() { return rate; }
		public Float getWeight() { return weight; }
	}

	/** 名字n0,n1...和值v的map行 */
	static List<Map<String, Object>> rows(int... values) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int v : values) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The name is taken from list.size() before the add, so each record's suffix equals
			// its own index.
			map.put("name", "n" + list.size());
			map.put("v", v);
			list.add(map);
		}
		return list;
	}

	static String text(HSSFSheet sheet, int row, int column) {
		// The row must exist or this throws; a missing cell in an existing row gives null instead.
		HSSFCell cell = sheet.getRow(row).getCell(column);
		return null == cell ? null : cell.getStringCellValue();
	}

	static double number(HSSFSheet sheet, int row, int column) {
		// The cell must exist and hold a number; a text cell makes POI throw.
		return sheet.getRow(row).getCell(column).getNumericCellValue();
	}

	static double evaluate(HSSFSheet sheet, int row, int column) {
		HSSFCell cell = sheet.getRow(row).getCell(column);
		// A new evaluator computes the formula's value, so totals are checked by their result and
		// not only by their formula text.
		return new HSSFFormulaEvaluator(sheet.getWorkbook()).evaluate(cell).getNumberValue();
	}

	static boolean merged(HSSFSheet sheet, String range) {
		// Regions are compared in A1 text form such as "A1:F1" by a linear scan.
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			if (sheet.getMergedRegion(i).formatAsString().equals(range)) return true;
		}
		return false;
	}

	@Test
	public void beansToXlsWithTitleSerialAndTotals() throws Exception {
		ExcelMultiTitle t = new ExcelMultiTitle();
		t.add("姓名", "name", 10);
		// The last argument is the date format, which yields the text "2021-03-04" read at row 3.
		t.add("生日", "birthday", 12, null, null, null, "yyyy-MM-dd");
		t.add("分数", "score", 10, ExcelMultiTitle.SUM);
		t.add("比率", "rate", 10, ExcelMultiTitle.AVERAGE);
		t.add("体重", "weight", 10, ExcelMultiTitle.MIN);
		List<Person> list = Arrays.asList(new Person("张三", "2020-01-02", 90, 0.5, 60.5f),
				new Person("李四", "2021-03-04", 80, 1.5, 55f));
		ExcelDownloadUtils<Person> d = new ExcelDownloadUtils<Person>(true, "成绩", t, list);
		HSSFSheet s = new HSSFWorkbook(d.getBookInputStream()).getSheet("bookName1");

		// Six columns are merged: the serial column plus the five titles.
		assertTrue(merged(s, "A1:F1"));
		assertEquals("成绩", text(s, 0, 0));
		assertEquals(Arrays.asList("序号", "姓名", "生日", "分数"),
				Arrays.asList(text(s, 1, 0), text(s, 1, 1), text(s, 1, 2), text(s, 1, 3)));
		// Serials are written as text and start at 1, so the second record shows "2".
		assertEquals("2", text(s, 3, 0));
		assertEquals("李四", text(s, 3, 1));
		assertEquals("2021-03-04", text(s, 3, 2));
		assertEquals(80, number(s, 3, 3), 0);
		assertEquals(55, number(s, 3, 5), 0);
		assertEquals("合计", text(s, 4, 0));
		// Rows 2 and 3 (0-based) hold the two records, which are D3:D4 in Excel's 1-based
		// numbering, qualified with the sheet name.
		assertEquals("SUM(bookName1!D3:D4)", s.getRow(4).getCell(3).getCellFormula());
		// 90 + 80 = 170.
		assertEquals(170, evaluate(s, 4, 3), 0);
		// The average of 0.5 and 1.5 is 1.0.
		assertEquals(1.0, evaluate(s, 4, 4), 1e-9);
		// The minimum of 60.5 and 55 is 55.
		assertEquals(55, evaluate(s, 4, 5), 0);

		// 第27列（AA）的合计，Long和BigDecimal也写成数字
		ExcelMultiTitle wide = new ExcelMultiTitle();
		// A placeholder title with no field pushes the value column to index 26, which is column
		// AA.
		wide.add("空", null, null, 26, 1, null);
		wide.add("值", "v", 10, ExcelMultiTitle.SUM);
		List<Map<String, Object>> numbers = rows(0, 0);
		numbers.get(0).put("v", 2L);
		numbers.get(1).put("v", new BigDecimal("1.5"));
		// With no title and no serial column, the header is row 0, the data rows are 1 and 2
		// (AA2:AA3), and the total is row 3.
		s = new ExcelDownloadUtils<Map<String, Object>>(false, null, wide, numbers).getBook().getSheetAt(0);
		assertEquals("SUM(bookName1!AA2:AA3)", s.getRow(3).getCell(26).getCellFormula());
		// 2 (a Long) + 1.5 (a BigDecimal) = 3.5.
		assertEquals(3.5, evaluate(s, 3, 26), 0);
	}

	@Test
	public void mapsUnderMultiRowHeader() {
		ExcelMultiTitle top = new ExcelMultiTitle();
		// The 1 and 2 here produce the A1:A2 merge, and the 2 and 1 below produce B1:C1.
		top.add("姓名", "name", 10, 1, 2, null);
		top.add("成绩", null, null, 2, 1, null);
		ExcelMultiTitle sub = new ExcelMultiTitle();
		sub.add("语文", "cn", 10);
		// These sub-titles sit under 成绩 and supply the cn and math fields for columns B and C.
		sub.add("数学", "math", 10);
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("name", "张三");
		row.put("cn", 90);
		row.put("math", 80.5);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row);
		HSSFSheet s = new ExcelDownloadUtils<Map<String, Object>>(false, null, Arrays.asList(top, sub), rows)
				.getBook().getSheetAt(0);

		assertTrue(merged(s, "A1:A2"));
		assertTrue(merged(s, "B1:C1"));
		assertEquals("成绩", text(s, 0, 1));
		assertEquals("数学", text(s, 1, 2));
		assertEquals("张三", text(s, 2, 0));
		assertEquals(90, number(s, 2, 1), 0);
		assertEquals(80.5, number(s, 2, 2), 0);
		// Two header rows plus one record: no total row appears because no column has a statistic.
		assertEquals(2, s.getLastRowNum());
	}

	@Test
	public void fixedAndConstantColumns() {
		ExcelFixed f = new ExcelFixed();
		// Record 0 falls before the block because firstDistance is 1.
		f.setFirstDistance(1);
		f.add("甲", 2);
		f.setOtherValue("其他");
		ExcelMultiTitle t = new ExcelMultiTitle();
		t.add("名", "name", 10);
		t.addFixed("组", f, 10);
		t.addFixed("常", "常量", 10);
		// The callback receives the title object and the column index, so column 3 writes "x3".
		t.addFixed("回", "x", 10, null, null, new IExcelDownloadValueStyle<Object>() {
			public void setValueAndStyle(HSSFSheet sheet, HSSFCell cell, Object title,
					Object value, int column, String format, HSSFCellStyle cellStyle,
					HSSFFont font) {
				cell.setCellValue(title + "" + column);
			}
		});
		t.addFixed("固", new ExcelFixed(), 10, null, null, new IExcelDownloadFixedValueStyle() {
			public void setValueAndStyle(HSSFSheet sheet, HSSFCell cell, ExcelFixed fixedData, int size,
					HSSFCellStyle cellStyle, HSSFFont font) {
				// The cell text is "固" followed by whatever size the exporter passes; row 3
				// expects 2.
				cell.setCellValue("固" + size);
			}
		});
		HSSFSheet s = new ExcelDownloadUtils<Map<String, Object>>(false, null, t, rows(1, 2, 3, 4))
				.getBook().getSheetAt(0);

		// 记录0在firstDistance之前，记录1-2合并为"甲"，之后是otherValue
		assertEquals("", text(s, 1, 1));
		assertTrue(merged(s, "B3:B4"));
		assertEquals("甲", text(s, 2, 1));
		// Record 3, after the block ends, gets the otherValue.
		assertEquals("其他", text(s, 4, 1));
		assertEquals("常量", text(s, 3, 2));
		assertEquals("x3", text(s, 4, 3));
		assertEquals("固2", text(s, 3, 4));

		// 一行的块也要写出
		ExcelFixed one = new ExcelFixed();
		// With no firstDistance, the block starts at record 0, and the null length yields a
		// one-row cell there.
		one.add("单", null);
		one.add("双", 2);
		ExcelMultiTitle t2 = new ExcelMultiTitle();
		t2.add("名", "name", 10);
		t2.addFixed("组", one, 10);
		s = new ExcelDownloadUtils<Map<String, Object>>(false, null, t2, rows(1, 2, 3, 4)).getBook().getSheetAt(0);
		assertEquals("单", text(s, 1, 1));
		assertTrue(merged(s, "B3:B4"));
		assertEquals("双", text(s, 2, 1));
	}

	/**
	 * Shared by two tests: a name column and a summed v column.
	 */
	static ExcelMultiTitle nameAndSum() {
		ExcelMultiTitle t = new ExcelMultiTitle();
		t.add("名", "name", 10);
		t.add("值", "v", 10, ExcelMultiTitle.SUM);
		return t;
	}

	@Test
	public void severalDataSetsOnSameOrNextSheet() {
		ExcelMultiTitle t = nameAndSum();
		// The trailing true on 丙 moves that data set to a new sheet, while 乙 continues below 甲 on
		// the first sheet after one blank row.
		HSSFWorkbook b = new ExcelDownloadUtils("汇总", new ExcelManyDate(true, "甲", t, rows(1, 2, 3), false),
				new ExcelManyDate(false, "乙", t, rows(100, 101), false),
				new ExcelManyDate(true, "丙", t, rows(1000, 1001, 1002, 1003), true)).getBook();
		HSSFSheet first = b.getSheet("bookName1");
		HSSFSheet second = b.getSheet("bookName2");

		// 甲 has a title, a header and records at rows 2 to 4, with the total at row 5; with the
		// serial column first, v is column C; 1 + 2 + 3 = 6.
		assertEquals("SUM(bookName1!C3:C5)", first.getRow(5).getCell(2).getCellFormula());
		assertEquals(6, evaluate(first, 5, 2), 0);
		assertEquals(null, first.getRow(6));
		assertEquals("乙", text(first, 7, 0));
		// 乙 has no serial column, so v is column B: the title is row 7, the header row 8, the
		// records rows 9 and 10 (B10:B11), and the total row 11; 100 + 101 = 201.
		assertEquals("SUM(bookName1!B10:B11)", first.getRow(11).getCell(1).getCellFormula());
		assertEquals(201, evaluate(first, 11, 1), 0);
		assertEquals("丙", text(second, 0, 0));
		assertEquals("SUM(bookName2!C3:C6)", second.getRow(6).getCell(2).getCellFormula());
		// 1000 + 1001 + 1002 + 1003 = 4006.
		assertEquals(4006, evaluate(second, 6, 2), 0);
	}

	@Test
	public void customStylesAreWritten() {
		ExcelDownloadUtils<Map<String, Object>> d = new ExcelDownloadUtils<Map<String, Object>>(false, "样式",
				nameAndSum(), rows(1, 2, 3));
		HSSFCellStyle style = d.getNewHSSFCellStyle();
		HSSFFont font = d.getNewHSSFFont();
		font.setItalic(true);
		style.setFont(font);
		// The styles are set before getBook is called; the same italic style is applied to data,
		// statistics, header and top title.
		d.setDataCellStyle(style);
		d.setStatisticsCellStyle(style);
		d.setTitleCellStyle(style);
		d.setTitleTopCellStyle(style);
		HSSFWorkbook b = d.getBook();
		HSSFSheet s = b.getSheetAt(0);

		// The cells checked are the title, a header cell, two data cells and the total row 5
		// (after the title, the header and records at rows 2 to 4).
		for (int[] at : new int[][] {{0, 0}, {1, 1}, {2, 0}, {4, 1}, {5, 1}}) {
			assertTrue(at[0] + "," + at[1], s.getRow(at[0]).getCell(at[1]).getCellStyle().getFont(b).getItalic());
		}
	}

	@Test
	public void past65000RecordsContinuesOnNewSheets() {
		ExcelMultiTitle t = new ExcelMultiTitle();
		t.add("值", "v", 10, ExcelMultiTitle.SUM);
		int[] values = new int[65010];
		Arrays.fill(values, 1);
		// 65010 records of value 1, with a serial column and a title row.
		HSSFWorkbook b = new ExcelDownloadUtils<Map<String, Object>>(true, "大", t, rows(values)).getBook();
		HSSFSheet second = b.getSheet("bookName2");

		// The first sheet holds rows 2 to 65000 (B3:B65001), that is 64999 records, so record
		// 65000 opens the second sheet at row 0 without a title or header.
		assertEquals("65000", text(second, 0, 0));
		// The total covers both sheets: 64999 + 11 = 65010.
		assertEquals("SUM(bookName1!B3:B65001,bookName2!B1:B11)", second.getRow(11).getCell(1).getCellFormula());
		assertEquals(65010, evaluate(second, 11, 1), 0);
	}

	@Test
	public void fileNameIsGbkBytesReadAsIso() throws Exception {
		ExcelMultiTitle t = new ExcelMultiTitle();
		t.add("值", "v");
		String name = new ExcelDownloadUtils<Map<String, Object>>(false, "报表", t, rows(1)).getFileName();
		// The file name's GBK bytes are carried as ISO-8859-1 characters, so reversing that
		// recovers the Chinese text.
		String decoded = new String(name.getBytes("ISO-8859-1"), "GBK");
		// The name is the title, two spaces, "导出时间", the export time to the second, and .xls.
		assertTrue(decoded, decoded.matches("报表  导出时间\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.xls"));
	}
}
