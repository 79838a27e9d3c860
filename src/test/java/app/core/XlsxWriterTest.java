/*
 * Drives XlsxWriter.writeXlsx end to end and reads the workbook back with Apache POI. Three
 * records are written: one with a real JPEG, one with an empty photo path and one whose photo file
 * does not exist. The returned stats must therefore count one embedded and one missing. The checks
 * rely on a title in row 0, headers in row 1 and records from row 2 in list order, with custom:
 * columns filled from each record's JSON map.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.data.TreeRecordEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The workbook holds a title, the headers and one row per record; photos are embedded or counted missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XlsxWriterTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The custom JSON maps c1 to v followed by the number, so record 3 carries v3; the note
     * follows the same pattern.
     */
    static TreeRecordEntity record(String id, int number, String species, String photo, String extra) {
        return new TreeRecordEntity(id, "p1", number, null, null, null, photo, extra, species, "ხე", "24", "30", null, null,
                "40", "კარგი", "note " + number, "{\"c1\":\"v" + number + "\"}", 41.7, 44.8, 5f, 1700000000000L);
    }

    @Test
    public void writesRecordsAndEmbedsPhotos() throws Exception {
        File photo = folder.newFile("tree.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 30 bitmap compressed at quality 90 yields a decodable JPEG to embed.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ProjectEntity project = new ProjectEntity("p1", "Rustaveli 1", "", "01.02.03", 3, 0L, 0L);
        List<TreeRecordEntity> records = Arrays.asList(record("a", 1, "Quercus", photo.getPath(), ""),
                record("b", 2, "Tilia", "", ""), record("c", 3, "Acer", folder.getRoot() + "/gone.jpg", ""));
        List<ColumnSpec> columns = Arrays.asList(new ColumnSpec("index", "№", true), new ColumnSpec("species", "სახეობა", true),
                new ColumnSpec("custom:c1", "Custom", true));
        File out = folder.newFile("out.xlsx");

        // The header texts are passed separately from the column specs, and the final true turns
        // photo embedding on.
        XlsxWriter stats = XlsxWriter.writeXlsx(RuntimeEnvironment.getApplication(), out, project, records, columns,
                Arrays.asList("№", "სახეობა", "Custom"), true);

        assertEquals(1, stats.embeddedCount);
        // Only record c counts as missing; record b has no photo path at all, so it is neither
        // embedded nor missing.
        assertEquals(1, stats.missingCount);
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(out))) {
            XSSFSheet sheet = wb.getSheetAt(0);
            // The project address is the title in the first cell.
            assertEquals("Rustaveli 1", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("სახეობა", sheet.getRow(1).getCell(1).getStringCellValue());
            // Row 4 is the third record, c, and its index column holds the number as text, 3.
            assertEquals("3", sheet.getRow(4).getCell(0).getStringCellValue());
            assertEquals("Tilia", sheet.getRow(3).getCell(1).getStringCellValue());
            // The custom:c1 column reads key c1 from record c's JSON, giving v3.
            assertEquals("v3", sheet.getRow(4).getCell(2).getStringCellValue());
            // One picture in the workbook matches the single embedded photo.
            assertEquals(1, wb.getAllPictures().size());
        }
    }
}
