/*
 * Exports three fruit records to a temporary .xls file with a serial column, a big title and a
 * summed quantity column, then reads the same file back into an insert statement for a fruit table
 * and prints it. The read-back skips the title and header rows, and it drops the total row by
 * throwing from the serial column's formatter.
 */
import com.cyrovo.util.download.beans.ExcelMultiTitle;
import com.cyrovo.util.download.imp.ExcelDownloadUtils;
import com.cyrovo.util.upload.IExcelUploadValueFormat;
import com.cyrovo.util.upload.beans.ExcelUploadTableData;
import com.cyrovo.util.upload.exception.ExcelUploadRowReturnError;
import com.cyrovo.util.upload.imp.ExcelUploadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * 示例：导出带合计列的xls，再读回生成insert语句
 */
public class Example {

	public static void main(String[] args) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String[] names = {"苹果", "梨", "桃"};
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("name", names[i]);
			// Quantities are 3, 4 and 5, so the total row sums to 12.
			row.put("qty", i + 3);
			rows.add(row);
		}
		ExcelMultiTitle title = new ExcelMultiTitle();
		title.add("名称", "name", 10);
		title.add("数量", "qty", 10, ExcelMultiTitle.SUM);
		// The true argument adds the leading serial column, which the upload later reads under the
		// code no.
		ExcelDownloadUtils<Map<String, Object>> download = new ExcelDownloadUtils<Map<String, Object>>(true, "水果", title, rows);

		File file = File.createTempFile("example", ".xls");
		FileOutputStream out = new FileOutputStream(file);
		download.getBook().write(out);
		out.close();
		System.out.println("exported " + file);

		// 第0行大标题，第1行表头，数据从第2行开始；序号列遇到"合计"时跳过该行
		ExcelUploadTableData tableData = new ExcelUploadTableData();
		tableData.addTableData("no", 0, new IExcelUploadValueFormat() {
			public String valueFormat(Row row, ExcelUploadTableData.TableDataModel model, Cell cell, String value)
					throws ExcelUploadRowReturnError {
				// The serial cell is read with getStringCellValue, which matches the text cells
				// the exporter writes for serials and for the total label.
				if ("合计".equals(cell.getStringCellValue())) throw new ExcelUploadRowReturnError();
				return cell.getStringCellValue();
			}
		});
		tableData.addTableData("name", 1);
		tableData.addTableData("qty", 2);
		ExcelUploadUtils upload = new ExcelUploadUtils("fruit", tableData, file, ExcelUploadUtils.excel2003, 0, 2);
		System.out.println(upload.getSql());
	}
}
