/*
 * Builds the workbook in memory with Apache POI and writes it to the output file in one step at
 * the end. writeXlsx lays out rows in a fixed order: title in row 0, headers in row 1, then one
 * row per record from row 2. When photos are embedded it adds a blank row, then for each readable
 * photo a label row followed by a block of 43 rows for the picture. Cell text comes from the
 * column specs, and a header past the end of the columns becomes the photo-path column. loadPhoto
 * shrinks and re-encodes each photo before it is placed.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.data.TreeRecordEntity;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a project's records as an Excel workbook: the project address as title, a header row and
 * one row per record. With embedPhotos each record's photos follow the table, one picture block
 * each under a label row. The counts tell how many photos went in and how many files were missing.
 */
public final class XlsxWriter {
    /**
     * Counts only photos actually placed in the sheet, so it stays 0 when embedPhotos is false.
     */
    public int embeddedCount;
    /**
     * Counts photo paths whose file is absent or could not be decoded; it is only counted while
     * embedding.
     */
    public int missingCount;

    public static XlsxWriter writeXlsx(Context context, File out, ProjectEntity project, List<TreeRecordEntity> records,
                                       List<ColumnSpec> columns, List<String> headers, boolean embedPhotos) throws IOException {
        XlsxWriter stats = new XlsxWriter();
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFSheet sheet = wb.createSheet("Records");
            CellStyles styles = SheetHelper.createStyles(wb);
            // Last column index passed to the title and photo calls; with no headers it is 0
            // rather than -1.
            int lastCol = Math.max(headers.size() - 1, 0);
            SheetHelper.fillColumnWidths(sheet, new ArrayList<>(columns), new ArrayList<>(headers));
            SheetHelper.writeTitle(sheet, wb, 0, project.address, lastCol);
            XSSFRow headerRow = sheet.createRow(1);
            for (int c = 0; c < headers.size(); c++) {
                XSSFCell cell = headerRow.createCell(c);
                cell.setCellValue(headers.get(c));
                cell.setCellStyle(styles.header);
            }
            ExportOptions options = new ExportOptions(!embedPhotos, true);
            int rowIndex = 2;
            for (int i = 0; i < records.size(); i++) {
                TreeRecordEntity record = records.get(i);
                CsvRowContext row = new CsvRowContext(project, record, ProjectFormPrefs.parseExtraFields(record.extraFieldsJson), i, options);
                XSSFRow sheetRow = sheet.createRow(rowIndex++);
                // Row height starts at 15 points and grows to the tallest estimate among the row's
                // cells.
                float height = 15f;
                for (int c = 0; c < headers.size(); c++) {
                    ColumnSpec column = CollectionUtils.getOrNull(c, columns);
                    // A header without a column is the photos column: the record's photo paths.
                    String value = column != null ? RangeUtil.cellValue(column, row)
                            : String.join("; ", existing(RangeUtil.photoPaths(record, true)));
                    XSSFCell cell = sheetRow.createCell(c);
                    cell.setCellValue(value);
                    cell.setCellStyle(SheetHelper.styleFor(styles, column));
                    // POI column widths are in 1/256 of a character, so dividing by 256 gives the
                    // width in characters for the estimate.
                    height = Math.max(height, SheetHelper.estimateRowHeight(value, sheet.getColumnWidth(c) / 256.0, false));
                }
                sheetRow.setHeightInPoints(height);
            }
            if (embedPhotos) {
                XSSFDrawing drawing = sheet.createDrawingPatriarch();
                // Leaves one empty row between the last record row and the first photo label.
                rowIndex++;
                for (int i = 0; i < records.size(); i++) {
                    TreeRecordEntity record = records.get(i);
                    List<String> paths = RangeUtil.photoPaths(record, true);
                    for (String path : paths) {
                        // A missing file is skipped without decoding, and an unreadable one comes
                        // back null from loadPhoto. Both are counted as missing and get no label
                        // row.
                        ScaledPhoto photo = new File(path).exists() ? loadPhoto(path) : null;
                        if (photo == null) {
                            stats.missingCount++;
                            continue;
                        }
                        SheetHelper.writeTitle(sheet, wb, rowIndex++, "№ " + (i + 1) + " — " + new File(path).getName(), lastCol);
                        SheetHelper.addPhoto(sheet, drawing, wb, photo, rowIndex, lastCol);
                        // Reserves 43 rows per picture. With two records the table ends at row 3,
                        // so the first label is row 5, the picture starts at row 6 and the next
                        // label falls on row 49.
                        rowIndex += 43;
                        stats.embeddedCount++;
                    }
                }
            }
            // Runs only after all rows and pictures are in place; an IOException propagates, so no
            // counts are returned on failure.
            try (FileOutputStream stream = new FileOutputStream(out)) {
                wb.write(stream);
            }
        }
        return stats;
    }

    static List<String> existing(List<String> paths) {
        ArrayList<String> files = new ArrayList<>(paths);
        // Filters a copy, so the caller's list is left unchanged; the remaining paths keep their
        // order.
        files.removeIf(path -> !new File(path).exists());
        return files;
    }

    /** A photo decoded at most 1600 pixels on its long side and packed as JPEG; null if unreadable. */
    public static ScaledPhoto loadPhoto(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1600) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Width and height are read from the decoded bitmap, so they give the downsampled
            // size. The bitmap is recycled only after the JPEG bytes have been copied out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
            return new ScaledPhoto(bytes.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
        } finally {
            bitmap.recycle();
        }
    }
}
