/*
 * Builds an .xls workbook in memory from header definitions and records, either one table or
 * several tables (each an ExcelManyDate) placed on shared or separate sheets. Building runs once,
 * on the first call to getBookInputStream, getBook or getFileName: init resets the counters, and
 * for each table start writes an optional merged top title, the multi-row header, the data rows
 * and a formula totals row. The header pass fills titleCodeAndName, keyed by column, with how each
 * data column gets its value. The data pass reads that back for each record, through getters for
 * beans or by key for HashMap records. sheetMaxLine is the shared cursor for the next free row,
 * and data past 65000 rows rolls over to a new sheet named bookName plus a number.
 */
package com.cyrovo.util.download.imp;

import com.cyrovo.util.download.IExcelDownloadFixedValueStyle;
import com.cyrovo.util.download.IExcelDownloadStyleUtils;
import com.cyrovo.util.download.IExcelDownloadValueStyle;
import com.cyrovo.util.download.beans.ExcelFixed;
import com.cyrovo.util.download.beans.ExcelManyDate;
import com.cyrovo.util.download.beans.ExcelMultiTitle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.CellUtil;

/**
 * excel导出
 */
public class ExcelDownloadUtils<E> implements IExcelDownloadStyleUtils {

    /**
     * Every sheet, font and style is created from this one workbook, and the style factory methods
     * at the end hand out objects from it so that callers' styles can be used on its cells.
     */
    protected HSSFWorkbook book = new HSSFWorkbook();// excel
    protected HSSFSheet sheet;// 工作簿
    protected HSSFCellStyle titleTopCellStyle;// 大标题单元格
    protected HSSFCellStyle titleCellStyle;// 小标题单元格
    protected HSSFCellStyle dataCellStyle;// 数据 单元格 样式
    protected HSSFCellStyle statisticsCellStyle;// 统计行 单元格 样式
    /**
     * Count of sheets created so far; the current sheet is named "bookName" followed by this
     * count, and setStatistics rebuilds sheet names in its formulas from it.
     */
    protected int sheetnum;// 工作簿数量
    /**
     * Widest header row in columns, serial column included; zero makes start recompute it, which
     * init forces for each table.
     */
    protected int titleMaxColumn = 0;// 标题最大列数
    /**
     * Number of header rows the titles span; it is computed before titleMaxColumn, which sizes its
     * array by it.
     */
    protected int titleMaxLine = 0;// 标题最大行数
    /**
     * Zero-based index of the next free row on the current sheet; every row writer creates its row
     * here and post-increments it, so afterwards it also equals the 1-based number of the last row
     * written.
     */
    protected int sheetMaxLine;// 工作簿最大行数
    /**
     * When data rolls to a new sheet, the finished sheet's sheetMaxLine, i.e. the 1-based number
     * of its last data row, is appended here for the total formulas.
     */
    protected List<Integer> sheetMaxLineList;// 工作簿最大行数列表
    /**
     * Keyed by the first column of a header cell; the value map holds either code and format,
     * value, or excelFixed, plus the matching value-style handler. Columns without an entry get no
     * data cells.
     */
    protected Map<Integer, Map<String, Object>> titleCodeAndName;// 标题code名字和样式
    /**
     * The census type is written verbatim as the formula's function name, followed by the column
     * ranges in parentheses.
     */
    protected Map<Integer, String> titleCensusColumn;// 需要统计哪些列 key 列号 value 统计类型
    protected ByteArrayOutputStream outputStream;
    protected ByteArrayInputStream inputStream;
    /**
     * When true, column 0 holds the serial number in header and data rows, and every title is
     * placed one column further right.
     */
    protected boolean isnum;// boolean表示是否要序号
    protected String bookName;
    // 标题cell内容
    protected List<ExcelMultiTitle> titles;
    // 导出数据
    protected List<E> dates;
    // 多表导出
    protected ExcelManyDate[] manyDate;

    /**
     * Set only by the multi-table constructor; getFileName prefers it over bookName.
     */
    protected String dbookName;

    /**
     * Calling this with no tables still gives a non-null empty array, so init takes the
     * multi-table path and the workbook holds one empty sheet.
     */
    public ExcelDownloadUtils(String bookName, ExcelManyDate... manyDate) {

        this.manyDate = manyDate;
        dbookName = bookName;
    }

    /**
     * Wraps the single title definition in a list so both single-table constructors share
     * initExcelDowmloadUtils; manyDate stays null.
     */
    public ExcelDownloadUtils(boolean isnum, String bookName,
                              ExcelMultiTitle title, List<E> dates) {
        List<ExcelMultiTitle> temptitles = new ArrayList<ExcelMultiTitle>();
        temptitles.add(title);
        initExcelDowmloadUtils(isnum, bookName, temptitles, dates);
    }

    public ExcelDownloadUtils(boolean isnum, String bookName,
                              List<ExcelMultiTitle> titles, List<E> dates) {
        initExcelDowmloadUtils(isnum, bookName, titles, dates);
    }

    /**
     * Only stores the arguments; nothing is written until the workbook is first requested.
     */
    protected void initExcelDowmloadUtils(boolean isnum, String bookName,
                                          List<ExcelMultiTitle> titles, List<E> dates) {
        this.isnum = isnum;
        this.bookName = bookName;
        this.titles = titles;
        this.dates = dates;
    }

    /**
     * 初始化大标题 表头样式
     */
    protected HSSFCellStyle initTitleTopDefaultCellStyle() {
        // 创建字体样式
        HSSFFont hssfFont = book.createFont();
        // This style goes only on cell 0 of the top title row; the other cells of that merged row
        // get titleCellStyle.
        hssfFont.setFontHeightInPoints((short) 16);// 字号
        hssfFont.setFontName("宋体");// 字体样式
        hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);// 加粗

        HSSFCellStyle tempcellStyle = book.createCellStyle();
        tempcellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);// 设置水平居中
        tempcellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);// 垂直居中
        tempcellStyle.setFont(hssfFont);

        return tempcellStyle;
    }

    /**
     * 初始化标题表头样式
     */
    protected HSSFCellStyle initTitleDefaultCellStyle() {
        // Used for every header cell, the serial header and the padding cells of the top title
        // row, unless setTitleCellStyle supplied a style.
        HSSFCellStyle tempcellStyle = book.createCellStyle();
        tempcellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);// 设置水平居中
        tempcellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);// 垂直居中
        return tempcellStyle;
    }

    /**
     * Builds the whole workbook content; getBookInputStream calls it once and caches the result.
     */
    protected void init() {
        // After the increment below sheetnum is 1, matching the first sheet's name.
        sheetnum = 0;
        sheetMaxLine = 0;
        // 标记 哪些列需要 统计
        titleCodeAndName = new HashMap<Integer, Map<String, Object>>();
        titleCensusColumn = new HashMap<Integer, String>();
        sheetMaxLineList = new ArrayList<Integer>();
        outputStream = new ByteArrayOutputStream();
        // 创建excel
        sheetnum++;
        // The name is the literal text "bookName" plus 1, not the bookName field; the total
        // formulas refer to sheets by this same pattern.
        sheet = book.createSheet("bookName" + 1);

        if (null == manyDate)// 普通 导出
        {
            start(null, null);
        } else {// 多个 导出
            for (int i = 0; i < manyDate.length; i++) {
                Integer sheetnumstart = null;
                Integer linestart = null;

                ExcelManyDate excelManyDate = manyDate[i];
                // Each entry's settings overwrite the instance fields that start and the writers
                // read, so tables are processed strictly one after another.
                isnum = excelManyDate.isnum();
                titles = excelManyDate.getExcelMultiTitles();
                dates = excelManyDate.getDatas();
                bookName = excelManyDate.getBookName();

                // 标记 哪些列需要 统计
                titleCodeAndName = new HashMap<Integer, Map<String, Object>>();
                titleCensusColumn = new HashMap<Integer, String>();
                // Zeroing these makes start recompute the header size from this entry's titles.
                titleMaxColumn = 0;
                titleMaxLine = 0;
                // The first entry always goes on the first sheet even if isNext is set; later
                // entries with isNext start a fresh sheet at row 0 with a new break list.
                if (i != 0 && excelManyDate.isNext()) {
                    ++sheetnum;

                    sheetMaxLine = 0;
                    // 标记 哪些列需要 统计
                    titleCodeAndName = new HashMap<Integer, Map<String, Object>>();
                    titleCensusColumn = new HashMap<Integer, String>();
                    sheetMaxLineList = new ArrayList<Integer>();
                    sheet = book.createSheet("bookName" + sheetnum);
                } else if (i != 0) {
                    // The pre-increment leaves one empty row between this table and the previous
                    // one, and linestart carries this table's starting row index to setStatistics.
                    linestart = ++sheetMaxLine;
                }
                // The formula range begins at the sheet this entry starts on.
                sheetnumstart = sheetnum - 1;
                start(sheetnumstart, linestart);// 初始化数据
            }
        }

    }

    /**
     * sheetnumstart and linestart are null for a single table, so setStatistics falls back to
     * sheet 0 and a table starting at row 0.
     */
    private void start(Integer sheetnumstart, Integer linestart) {
        // titleMaxLine must be known first, because getTitleMaxColumn sizes its per-row array by
        // it.
        if (0 == titleMaxLine) {
            titleMaxLine = getTitleMaxLine();
        }
        if (0 == titleMaxColumn) {
            titleMaxColumn = getTitleMaxColumn();
        }
        // Default styles are made only when none was set, so styles passed to the setters before
        // the first build are kept.
        if (null == titleTopCellStyle) {
            titleTopCellStyle = initTitleTopDefaultCellStyle();
        }
        if (null == titleCellStyle) {
            titleCellStyle = initTitleDefaultCellStyle();
        }
        // set 大标题
        if (null != bookName) {
            setTopTileText();
        }
        // set 小标题
        List<Map<Integer, Boolean>> titleEmploys = initTitleEmploy();
        // Writing the header also fills titleCodeAndName and titleCensusColumn, which setDate and
        // setStatistics read, so it must come before them.
        setTitleText(titleEmploys);
        // set数据
        if (dates != null && dates.size() > 0) {
            // With no records, neither data rows nor the totals row are written.
            setDate(0);// 数据
            // set统计结果
            setStatistics(sheetnumstart, linestart);
        }
    }

    /**
     * 算出标题最大 行数
     */
    protected int getTitleMaxLine() {
        int tempLine = 0;
        int i = 0;
        for (ExcelMultiTitle excelMultiTitle : titles) {
            tempLine = excelMultiTitle.getMaxLine() > tempLine - i ? excelMultiTitle
                    .getMaxLine() + i
                    : tempLine;
            i++;
        }
        return tempLine;
    }

    /**
     * 算出最大 列号
     */
    protected int getTitleMaxColumn() {
        // One running column total per header row; a multi-row title adds its column count to
        // every row it spans.
        Integer[] jlcolumn = new Integer[titleMaxLine];
        int i = 0;
        for (ExcelMultiTitle excelMultiTitle : titles) {
            for (int j = 0; j < excelMultiTitle.size(); j++) {
                ExcelMultiTitle.MultiTitle multiTitle = excelMultiTitle.get(j);
                for (int line = 0; line < multiTitle.getLine(); line++) {
                    if (null == jlcolumn[line + i]) {
                        // Each row total starts at 1 when the serial column is on.
                        jlcolumn[line + i] = isnum ? 1 : 0;// 序号
                    }
                    jlcolumn[line + i] += multiTitle.getColumn();
                    // 记录以行分开 的列总和
                }
            }
            i++;
        }
        // Example with the serial column: row 0 holds A (1 column, 2 rows) and B (2 columns), and
        // row 1 holds C and D (1 column each). Row 0 sums 1+1+2 = 4 and row 1 sums 1+1+1+1 = 4, so
        // the width is 4.
        int tempTitleMaxColumn = 0;
        for (int j = 0; j < jlcolumn.length; j++) {
            tempTitleMaxColumn = tempTitleMaxColumn < jlcolumn[j] ? jlcolumn[j]
                    : tempTitleMaxColumn;
        }
        return tempTitleMaxColumn;
    }

    /**
     * sheet标题 set文字
     */
    protected void setTopTileText() {
        // Merges the whole current row, from column 0 to the last header column, into one title
        // cell.
        sheet.addMergedRegion(new CellRangeAddress(sheetMaxLine, // first row
                sheetMaxLine, // last row
                0, // first column
                titleMaxColumn - 1 // last column
        ));
        HSSFRow row = sheet.createRow(sheetMaxLine++);
        // Every cell in the merged range is first created with the header style; cell 0 is then
        // recreated to hold the text with the top-title style.
        for (int j = 0; j < titleMaxColumn; j++) {
            HSSFCell cell = row.createCell(j);
            cell.setCellStyle(titleCellStyle);
        }
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(bookName);
        cell.setCellStyle(titleTopCellStyle);
    }

    /**
     * 指示标题哪个位置已被使用
     */
    protected List<Map<Integer, Boolean>> initTitleEmploy() {
        // One map per header row, keyed by column and all false at first; true means an earlier
        // header cell, possibly spanning down from a row above, already covers that position.
        List<Map<Integer, Boolean>> tempTitleEmploy = new ArrayList<Map<Integer, Boolean>>();
        for (int j = 0; j < titleMaxLine; j++) {
            Map<Integer, Boolean> columnEmploy = new HashMap<Integer, Boolean>();
            for (int j2 = 0; j2 < titleMaxColumn; j2++) {
                columnEmploy.put(j2, false);
            }
            tempTitleEmploy.add(columnEmploy);
        }
        return tempTitleEmploy;
    }

    /**
     * set title文字
     */
    protected void setTitleText(List<Map<Integer, Boolean>> titleEmploys) {

        // Title object i becomes header row i, and its index selects which occupancy row is
        // filled.
        int i = 0;
        for (ExcelMultiTitle excelMultiTitle : titles) {
            setRowTitleText(titleEmploys, excelMultiTitle, i++);
        }
        // 标题跨行超出标题对象个数时，数据从表头最后一行之后开始
        sheetMaxLine += titleMaxLine - titles.size();

    }

    /**
     * 每行 title set 文字
     */
    protected void setRowTitleText(List<Map<Integer, Boolean>> titleEmploys,
                                   ExcelMultiTitle title, Integer titleIndex) {

        // Only one row is created per title object; rows that exist only because of vertical spans
        // are skipped by the adjustment in setTitleText.
        HSSFRow row = sheet.createRow(sheetMaxLine++);
        // All header columns are styled up front, so cells covered by merges still carry the
        // header style.
        for (int j = 0; j < titleMaxColumn; j++) {
            HSSFCell cell = row.createCell(j);
            cell.setCellStyle(titleCellStyle);
        }
        if (isnum) {// 序号
            // The serial header is written once, on the first title row, merged down through all
            // header rows in column 0. Column 0 is marked taken in every row so that no title
            // lands there.
            if (titleIndex == 0) {
                sheet.addMergedRegion(new CellRangeAddress(sheetMaxLine - 1, // first
                        // row
                        // (0-based)
                        sheetMaxLine - 1 + titleMaxLine - 1, // last row
                        // (0-based)
                        0, // first column (0-based)
                        0 // last column (0-based)
                ));
                HSSFCell cell = row.createCell(0);
                cell.setCellValue("序号");
                cell.setCellStyle(titleCellStyle);
                for (int i = 0; i < titleMaxLine; i++) {
                    titleEmploys.get(i).put(0, true);
                }
            }
        }

        // Each title goes to the first free column of this row, and its merge spans its line count
        // downward and its column count rightward from there.
        for (int j = 0; j < title.size(); j++) {
            ExcelMultiTitle.MultiTitle multiTitle = title.get(j);
            Integer nullTitleIndex = getNullTitleIndex(titleEmploys,
                    multiTitle, titleIndex);
            // The width is set only on the first column of the span.
            if (null != multiTitle.getWidth()) {
                sheet.setColumnWidth(nullTitleIndex, title.get(j).getWidth());
            }
            sheet.addMergedRegion(new CellRangeAddress(sheetMaxLine - 1, // first
                    // row
                    // (0-based)
                    sheetMaxLine - 1 + multiTitle.getLine() - 1, // last row
                    // (0-based)
                    nullTitleIndex, // first column (0-based)
                    nullTitleIndex + multiTitle.getColumn() - 1 // last column
                    // (0-based)
            ));
            HSSFCell cell = row.createCell(nullTitleIndex);
            // 记录列的取值方式
            if (null != multiTitle.getCode() || null != multiTitle.getValue()) {
                Map<String, Object> tempmap = new HashMap<String, Object>();
                ExcelFixed fixed = multiTitle.getExcelFixed();
                String value = multiTitle.getValue();
                // Priority is ExcelFixed, then value, then code; only the chosen kind is stored,
                // and that is how the data writers tell them apart.
                if (null != fixed) {
                    tempmap.put("excelFixed", fixed);
                    tempmap.put("excelDownloadFixedValueStyle", multiTitle
                            .getExcelDownloadFixedValueStyle());
                } else if (null != value) {
                    tempmap.put("value", value);
                    tempmap.put("excelDownloadValueStyle", multiTitle
                            .getExcelDownloadValueStyle());
                } else {
                    tempmap.put("code", multiTitle.getCode());
                    tempmap.put("format", multiTitle.getFormat());
                    tempmap.put("excelDownloadValueStyle", multiTitle
                            .getExcelDownloadValueStyle());
                }
                // Only the span's first column gets a mapping, so a title several columns wide
                // fills just its leftmost data column.
                titleCodeAndName.put(nullTitleIndex, tempmap);
                // 记录统计 类型
                if (null != multiTitle.getCensus()) {
                    System.out.println(1);
                    titleCensusColumn.put(nullTitleIndex, multiTitle
                            .getCensus());
                }
            }
            cell.setCellValue(title.get(j).getName());
            cell.setCellStyle(titleCellStyle);
        }
    }

    /**
     * 算出当前行第一个未被占用的列 标记占用后 返回列号
     */
    protected Integer getNullTitleIndex(
            List<Map<Integer, Boolean>> titleEmploys,
            ExcelMultiTitle.MultiTitle multiTitle, Integer titleIndex) {
        // Scans only this title's row. Example with the serial column: row 0 puts A (1 column, 2
        // rows) at column 1, marking rows 0 and 1 there, and B (2 columns) at column 2; row 1 then
        // puts C at column 2 and D at column 3.
        Map<Integer, Boolean> titleEmploy = titleEmploys.get(titleIndex);
        for (int i = 0; i < titleMaxColumn; i++) {
            if (!titleEmploy.get(i)) {
                for (int lineOffset = 0; lineOffset < multiTitle.getLine(); lineOffset++) {
                    for (int columnOffset = 0; columnOffset < multiTitle
                            .getColumn(); columnOffset++) {
                        titleEmploys.get(titleIndex + lineOffset).put(
                                i + columnOffset, true);
                    }
                }
                // Positions are marked before returning, so the next title in the same row skips
                // them.
                return i;
            }
        }
        // When the row has no free column, the title lands on column 0.
        return 0;
    }

    /**
     * set 数据
     */
    protected void setDate(int startindex) {
        // The try covers the whole loop, so a reflection failure on one record stops all remaining
        // records; the exception is only printed, and start goes on to the totals row.
        try {
            for (int i = startindex; null != dates && i < dates.size(); i++) {
                // The check runs before each row, so a sheet holds up to 65001 rows, within the
                // 65536-row limit of the .xls format. The finished sheet's row count is recorded
                // for the formulas, and the recursive call continues from the same record on a new
                // sheet that has no header.
                if (sheetMaxLine > 65000) {
                    sheetnum++;
                    sheet = book.createSheet("bookName" + sheetnum);
                    sheetMaxLineList.add(sheetMaxLine);
                    sheetMaxLine = 0;
                    setDate(i);
                    return;
                }
                HSSFRow row = sheet.createRow(sheetMaxLine++);
                int j = 0;
                if (isnum) {// 序号
                    HSSFCell cell = row.createCell(j++);
                    // The serial is the record index plus one, written as text, and it keeps
                    // counting across sheet breaks.
                    cell.setCellValue((i + 1) + "");
                    if (null != dataCellStyle) {
                        cell.setCellStyle(dataCellStyle);
                    }
                }
                // The record kind is decided once, from the first record's simple class name, so
                // only exact HashMap records are read by key; any other class, including other Map
                // types, is read through getters.
                if (dates.get(0).getClass().getSimpleName().equals("HashMap")) {
                    Map<String, Object> obj = (Map<String, Object>) dates
                            .get(i);
                    // A null record leaves a row that holds only the serial cell, if there is one.
                    if (obj != null) {
                        analysisMapList(row, i, j, obj);
                    }
                } else {
                    E obj = dates.get(i);
                    if (obj != null) {
                        analysisOtherList(row, i, j, obj);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表 对象循环
     */
    protected void analysisOtherList(HSSFRow row, int i, int j, E obj)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // Columns run from the first data column through titleMaxColumn inclusive; columns without
        // a mapping are skipped and get no cell.
        Class<E> objclass = (Class<E>) obj.getClass();
        for (; j <= titleMaxColumn; j++) {
            Map<String, Object> tempmap = titleCodeAndName.get(j);
            if (null != tempmap) {
                if (null != tempmap.get("code")) {// 有 code
                    String format = (String) tempmap.get("format");
                    HSSFCell cell = row.createCell(j);
                    String code = (String) tempmap.get("code");
                    // The getter name is get plus the code with its first letter upper-cased, so
                    // code userName calls the public getUserName(); a property with only an isX
                    // getter throws NoSuchMethodException, which setDate catches.
                    Method objm = objclass.getMethod("get"
                            + code.substring(0, 1).toUpperCase()
                            + code.substring(1));
                    Object objvalue = objm.invoke(obj);
                    // A handler, when present, replaces setValue entirely and receives the raw
                    // value, the record, its index, the format and the cell's current style and
                    // font; for a new cell that style is the workbook's shared default.
                    Object excelDownloadValueStyle = tempmap
                            .get("excelDownloadValueStyle");
                    if (null != excelDownloadValueStyle) {// 自定义 单元格 set 值
                        // 后续样式
                        ((IExcelDownloadValueStyle) excelDownloadValueStyle)
                                .setValueAndStyle(
                                        sheet,
                                        cell,
                                        objvalue,
                                        obj,
                                        i,
                                        format,
                                        cell.getCellStyle(),
                                        cell.getCellStyle().getFont(
                                                cell.getSheet().getWorkbook()));
                    } else {//原始 set 值 方法
                        setValue(cell, objvalue, format);
                    }
                } else if (null != tempmap.get("value")) {// 有 value
                    // The constant text is written on every record by string concatenation, and a
                    // handler gets null as its format.
                    Object v = tempmap.get("value");
                    HSSFCell cell = row.createCell(j);
                    Object excelDownloadValueStyle = tempmap
                            .get("excelDownloadValueStyle");
                    if (null != excelDownloadValueStyle) {// 自定义 单元格 set 值
                        // 后续样式
                        ((IExcelDownloadValueStyle) excelDownloadValueStyle)
                                .setValueAndStyle(
                                        sheet,
                                        cell,
                                        v,
                                        obj,
                                        i,
                                        null,
                                        cell.getCellStyle(),
                                        cell.getCellStyle().getFont(
                                                cell.getSheet().getWorkbook()));
                    } else {//原始 set 值 方法
                        cell.setCellValue("" + v);
                        if (null != dataCellStyle) {
                            cell.setCellStyle(dataCellStyle);
                        }
                    }
                } else if (null != tempmap.get("excelFixed")) {// 固定参数
                    excelFixed(row, i, j, tempmap);
                }
            }
        }
    }

    /**
     * map列表 对象循环
     */
    protected void analysisMapList(HSSFRow row, int i, int j,
                                   Map<String, Object> obj) {
        // Same column walk as analysisOtherList, but the code is a map key, so a missing key gives
        // null, which setValue writes as an empty cell when no handler is set.
        for (; j <= titleMaxColumn; j++) {
            Map<String, Object> tempmap = titleCodeAndName.get(j);
            if (null != tempmap) {
                if (null != tempmap.get("code")) {// 有 code
                    String format = (String) tempmap.get("format");
                    HSSFCell cell = row.createCell(j);
                    Object cellValue = obj.get(tempmap.get("code"));
                    Object excelDownloadValueStyle = tempmap
                            .get("excelDownloadValueStyle");
                    if (null != excelDownloadValueStyle) {// 自定义 单元格 set 值
                        // 后续样式
                        ((IExcelDownloadValueStyle) excelDownloadValueStyle).setValueAndStyle(
                                sheet,
                                cell,
                                cellValue,
                                obj,
                                i,
                                format,
                                cell.getCellStyle(),
                                cell.getCellStyle().getFont(
                                        cell.getSheet().getWorkbook()));

                    } else {//原始 set 值 方法
                        setValue(cell, cellValue, format);
                    }
                } else if (null != tempmap.get("value")) {// 有 value
                    Object v = tempmap.get("value");
                    HSSFCell cell = row.createCell(j);
                    Object excelDownloadValueStyle = tempmap
                            .get("excelDownloadValueStyle");
                    if (null != excelDownloadValueStyle) {// 自定义 单元格 set 值
                        // 后续样式
                        ((IExcelDownloadValueStyle) excelDownloadValueStyle).setValueAndStyle(
                                sheet,
                                cell,
                                v,
                                obj,
                                i,
                                null,
                                cell.getCellStyle(),
                                cell.getCellStyle().getFont(
                                        cell.getSheet().getWorkbook()));
                    } else {//原始 set 值 方法
                        // 其他单元格 值
                        cell.setCellValue("" + v);
                        if (null != dataCellStyle) {
                            cell.setCellStyle(dataCellStyle);
                        }
                    }
                } else if (null != tempmap.get("excelFixed")) {// 固定参数
                    excelFixed(row, i, j, tempmap);
                }
            }
        }
    }

    /**
     * The bounds use the record index i, not the sheet row: records after firstDistance up to
     * firstDistance plus hasMaxLine are covered by the blocks, later ones get otherValue if it is
     * set, and earlier ones stay empty.
     */
    private void excelFixed(HSSFRow row, int i, int j,
                            Map<String, Object> tempmap) {
        ExcelFixed excelFixed = (ExcelFixed) tempmap.get("excelFixed");
        HSSFCell cell = row.createCell(j);

        Object excelDownloadFixedValueStyle = tempmap
                .get("excelDownloadFixedValueStyle");
        // 静态数据
        if (null != dataCellStyle) {
            cell.setCellStyle(dataCellStyle);
        }
        if (null != excelDownloadFixedValueStyle) {
            // 自定义 单元格 set 值 后续样式
            ((IExcelDownloadFixedValueStyle) excelDownloadFixedValueStyle).setValueAndStyle(sheet, cell,
                    excelFixed, i, cell.getCellStyle(),
                    cell.getCellStyle().getFont(cell.getSheet().getWorkbook()));
        } else if (i > (excelFixed.getFirstDistance())
                && i <= (excelFixed.getFirstDistance() + excelFixed
                .getHasMaxLine())) {

            for (int fixedIndex = 0; fixedIndex < excelFixed.size(); fixedIndex++) {
                ExcelFixed.ExcelFixedData excelFixedData = excelFixed.get(fixedIndex);
                // A block covers records fsline+1 to feline. Example: firstDistance 0, startLine 2
                // and maxLine 3 give fsline 2 and feline 5, so the rows of records 3 to 5 are
                // merged when record 5 is written.
                int fsline = excelFixed.getFirstDistance()
                        + excelFixedData.getStartLine();
                int feline = excelFixed.getFirstDistance()
                        + excelFixedData.getStartLine()
                        + excelFixedData.getMaxLine();
                // A block is merged on its last record (i == feline), because all the rows it
                // merges must already exist; a one-line block is a one-row merge.
                if (i >= fsline && i <= feline && i == feline
                        && feline - fsline > 0) {
                    // The merge reaches leftRegion columns to the left of j but never into the
                    // serial column. Example with the serial column: j 3 and leftRegion 2 give 0,
                    // not negative, so columns 1 to 3 are merged; j 2 and leftRegion 2 give -1, so
                    // the start is clamped to 1.
                    Integer leftRegion = excelFixedData.getLeftRegion();
                    Integer ql = j - (isnum ? 1 : 0) - leftRegion;
                    ql = ql < 0 ? (isnum ? 1 : 0) : j - leftRegion;// 序号
                    sheet
                            .addMergedRegion(new CellRangeAddress(
                                    sheetMaxLine
                                            - (feline - fsline), // first
                                    // row
                                    sheetMaxLine - 1, // last
                                    // row
                                    ql, // first
                                    // column
                                    (j) // last
                                    // column
                            ));
                    // The value goes into the top-left cell of the merged block, on the block's
                    // first row, which must already have a cell at column ql.
                    HSSFCell valcell = sheet.getRow(
                            (sheetMaxLine - (feline - fsline))).getCell(ql);
                    valcell.setCellValue(excelFixedData.getValue());
                    // CellUtil points the cell at a centred copy of its style (reusing an equal one), so
                    // a style shared with other cells stays as it is.
                    CellUtil.setAlignment(valcell, book, HSSFCellStyle.ALIGN_CENTER);// 设置水平居中
                    CellUtil.setCellStyleProperty(valcell, book,
                            CellUtil.VERTICAL_ALIGNMENT, HSSFCellStyle.VERTICAL_CENTER);// 垂直居中
                }
            }
        } else if (null != excelFixed.getOtherValue()
                && i > (excelFixed.getFirstDistance() + excelFixed
                .getHasMaxLine())) {
            cell.setCellValue(excelFixed.getOtherValue());
        }
    }

    /**
     * set 统计结果
     */
    protected void setStatistics(Integer sheetnumstart, Integer linestart) {

        // Null means a single table, so the range starts on sheet 0.
        if (null == sheetnumstart) {
            sheetnumstart = 0;
        }
        if (null == linestart) {
            // linestart becomes the 1-based row of the first data row: one row for the top title
            // when bookName is set, then titleMaxLine header rows. Example: with bookName and 2
            // header rows, data starts at row 4, and a later table starting at index L starts at L
            // + 4.
            linestart = titleMaxLine + (bookName != null ? 2 : 1);
        } else {
            linestart += titleMaxLine + (bookName != null ? 2 : 1);
        }

        if (null != titleCensusColumn && titleCensusColumn.size() > 0) {
            // The row is created before the formulas are built, so sheetMaxLine - 1 below is the
            // 1-based number of the last data row, just above this totals row.
            HSSFRow row = sheet.createRow(sheetMaxLine++);

            // Without a statistics style no padding cells are created; only the label and formula
            // cells exist.
            for (int i = 0; i < titleMaxColumn && null != statisticsCellStyle; i++) {
                HSSFCell cell = row.createCell(i);
                cell.setCellStyle(statisticsCellStyle);
            }
            if (isnum) {
                HSSFCell cell = row.createCell(0);
                cell.setCellValue("合计");
                if (null != statisticsCellStyle) {
                    cell.setCellStyle(statisticsCellStyle);
                }
            }
            for (Integer column : titleCensusColumn.keySet()) {
                HSSFCell cell = row.createCell(column);
                // The column letters come from the index, so index 2 gives "C" and 26 gives "AA".
                String columnName = CellReference.convertNumToColString(column);
                cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                String cellFormula = "";
                boolean isFirstSheet = true;
                // Adds one range per sheet, from sheetnumstart to the current sheet; later sheets
                // start at row 1 because continuation sheets have no header. Example after one
                // break, with start row 4, column C and SUM:
                // SUM(bookName1!C4:C65001,bookName2!C1:C<last row>).
                for (int i = sheetnumstart; i < sheetnum; i++) {
                    if (isFirstSheet)
                        cellFormula = titleCensusColumn.get(column)
                                + "(bookName" + (i + 1) + "!" + columnName
                                + (linestart) + ":" + columnName
                                + (sheetMaxLineList.size() > 0 ? sheetMaxLineList
                                .get(0) : (sheetMaxLine - 1));
                    else
                        cellFormula += ",bookName" + (i + 1) + "!" + columnName
                                + "1:"
                                + columnName
                                + (i >= sheetMaxLineList.size() ? sheetMaxLine - 1
                                : sheetMaxLineList.get(i));
                    isFirstSheet = false;
                }
                cellFormula += ")";
                cell.setCellFormula(cellFormula);
                if (null != statisticsCellStyle) {
                    cell.setCellStyle(statisticsCellStyle);
                }
            }
        }
    }

    /***
     * 单元格 赋值 方法
     */
    protected void setValue(HSSFCell cell, Object objvalue, String format) {
        if (null != objvalue) {
            // Date-like values are formatted as text, using the column format or the default
            // pattern. Numbers (Integer, Float, Long, BigDecimal...) are written as numeric cells so
            // that formulas can sum them.
            format = null == format ? "yyyy-MM-dd HH:mm:ss" : format;
            // java.sql.Date and Timestamp extend java.util.Date, so they are formatted here with
            // the same pattern.
            if (objvalue instanceof Date) {
                objvalue = new SimpleDateFormat(format)
                        .format((Date) objvalue);
            } else if (objvalue instanceof java.sql.Date) {
                objvalue = new SimpleDateFormat(format)
                        .format(new Date(((java.sql.Date) objvalue).getTime()));
            } else if (objvalue instanceof Timestamp) {
                objvalue = new SimpleDateFormat(format)
                        .format(new Date(((Timestamp) objvalue).getTime()));
            } else if (objvalue instanceof java.security.Timestamp) {
                objvalue = new SimpleDateFormat(format)
                        .format(new Date(((java.security.Timestamp) objvalue)
                                .getTimestamp().getTime()));
            } else if (objvalue instanceof Number) {
                // Numbers become numeric cells and ignore the format; for example, Integer 5 is
                // stored as the double 5.0.
                cell.setCellValue(((Number) objvalue).doubleValue());
                if (null != dataCellStyle) {
                    cell.setCellStyle(dataCellStyle);
                }
                return;
            }
            // Formatted dates and any other objects end up as text from toString.
            cell.setCellValue(objvalue.toString());
            if (null != dataCellStyle) {
                cell.setCellStyle(dataCellStyle);
            }
        } else {
            // Null gives an empty text cell that is still styled like the other data cells.
            cell.setCellValue("");
            if (null != dataCellStyle) {
                cell.setCellStyle(dataCellStyle);
            }
        }
    }

    @Override
    public String getFileName() throws UnsupportedEncodingException {
        // Building first keeps the name consistent with the bytes that are served; dbookName is
        // set only in multi-table mode.
        if (null == inputStream) {
            getBookInputStream();
        }
        String bname = "";
        if (null != this.dbookName) {
            bname = this.dbookName;
        } else {
            bname = bookName;
        }
        // The time at the moment of the call is appended, so two calls can return different names.
        bname += "  导出时间"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + ".xls";
        // The name's GBK bytes are re-read as ISO-8859-1, one char per byte, so code that writes
        // the string as Latin-1, such as an HTTP header, emits the GBK bytes unchanged.
        bname = new String(bname.getBytes("GBK"), "ISO8859-1");// 解决中文文件名
        return bname;
    }

    @Override
    public HSSFWorkbook getBook() {
        // Calling this before the build triggers the single build, so the returned workbook is
        // already filled.
        if (null == inputStream) {
            getBookInputStream();
        }
        return book;
    }

    @Override
    public ByteArrayInputStream getBookInputStream() {
        try {
            // init() resets all counters and adds its sheets to the one workbook, so the cached
            // stream is what stops a second build.
            if (null == inputStream) {
                this.init();
                // The whole workbook is written into memory, and the stream then serves those
                // bytes; later changes to book do not reach it.
                book.write(outputStream);
                inputStream = new ByteArrayInputStream(
                        outputStream.toByteArray());
            }
        } catch (IOException e) {
            // On failure the error is only printed and inputStream stays null, so null is
            // returned.
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override
    public HSSFCellStyle getNewHSSFCellStyle() {
        // 创建单元格样式
        return book.createCellStyle();
    }

    @Override
    public HSSFFont getNewHSSFFont() {
        return book.createFont();
    }

    @Override
    public void setTitleTopCellStyle(HSSFCellStyle titleTopCellStyle) {
        // Read only during the build, so a style set after the workbook is built does not change
        // it.
        this.titleTopCellStyle = titleTopCellStyle;
    }

    @Override
    public void setTitleCellStyle(HSSFCellStyle titleCellStyle) {
        this.titleCellStyle = titleCellStyle;
    }

    @Override
    public void setDataCellStyle(HSSFCellStyle dataCellStyle) {
        // When left null, data cells keep the workbook's default style.
        this.dataCellStyle = dataCellStyle;
    }

    @Override
    public void setStatisticsCellStyle(HSSFCellStyle statisticsCellStyle) {
        // When null, the totals row gets no padding cells, and its label and formula cells are
        // left unstyled.
        this.statisticsCellStyle = statisticsCellStyle;
    }
}
