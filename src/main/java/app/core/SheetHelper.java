package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class SheetHelper {

    public static final Set<String> textKeys =
            SetUtils.setOf("note", "photoPath",
                    "address");

    // ── Column widths ─────────────────────────────────────────────────────────

    public static void fillColumnWidths(XSSFSheet sheet,
                                        ArrayList<ColumnSpec> cols, ArrayList<String> titles) {

        for (int i = 0, j = titles.size(); i < j; i++) {
            ColumnSpec column = CollectionUtils.getOrNull(i, cols);
            String     title  = titles.get(i);

            // Character width — POI uses 1/256th character units
            String id = column != null ? Objects.toString(column.id, "") : "";

            int w;
            if ("index".equals(id) || "photoNumber".equals(id)) {
                // Compact identifier columns
                w = 6;
            } else if (SetUtils.setOf(
                    "diameter13",
                    "diameter01",
                    "age",
                    "lifeForm",
                    "cadastralCode",
                    "latitude",
                    "longitude",
                    "locationAccuracy").contains(id)) {
                // Short value columns
                w = 11;
            } else if ("createdAt".equals(id)) {
                // Date/time column
                w = 14;
            } else if ("species".equals(id) ||
                    "condition".equals(id)) {
                w = 22;
            } else if ("address".equals(id)) {
                // Long text — capped so it does not eat the whole sheet
                w = 24;
            } else if ("note" .equals(id)) {
                // Long text — capped so it does not eat the whole sheet
                w = 34;
            } else if ("photoPath".equals(id)) {
                w = 30;
            } else if (id.startsWith("custom:")) {
                // Custom columns: moderate width
                w = 18;
            } else {
                // Base / unknown columns: header-driven fallback
                int len = title.length();
                w = len > 24 ? 24 : len > 14 ? 16 : 12;
            }

            // Clamp to 6..42 characters
            w = MathUtils.clamp(w, 6, 42);

            sheet.setColumnWidth(i, w * 256);
        }
    }

    // ── Cell style per column ─────────────────────────────────────────────────

    public static XSSFCellStyle styleFor(CellStyles styles, ColumnSpec column) {
        if (column != null) {
            String id = column.id;
            // Long-text columns are left-aligned
            if (textKeys.contains(id)) {
                return styles.wrapLeft;
            }
            // Custom columns whose title looks like a note or description
            if (id.startsWith("custom:")) {
                String title = column.title.toLowerCase(Locale.ROOT);
                if (StringUtils.contains(title, "\u10e8\u10d4\u10dc\u10d8\u10e8\u10d5\u10dc", false)
                        || StringUtils.contains(title, "\u10d0\u10e6\u10ec\u10d4\u10e0", false)
                        || StringUtils.contains(title, "note", false)
                        || StringUtils.contains(title, "comment", false)
                        || StringUtils.contains(title, "description", false)) {
                    return styles.wrapLeft;
                }
            }
        }
        return styles.wrap;
    }

    // ── Styles ────────────────────────────────────────────────────────────────

    public static CellStyles createStyles(XSSFWorkbook wb) {

        // ── Fonts ─────────────────────────────────────────────────────────────
        XSSFFont bold = wb.createFont();
        bold.setBold(true);
        bold.setFontHeightInPoints((short) 10);

        XSSFFont reg = wb.createFont();
        reg.setFontHeightInPoints((short) 10);

        // ── Header: bold text on light grey background ────────────────────────
        XSSFCellStyle headStyle = wb.createCellStyle();
        headStyle.setFont(bold);
        headStyle.setFillForegroundColor(
                IndexedColors.GREY_25_PERCENT.getIndex());
        headStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headStyle.setWrapText(true);
        headStyle.setAlignment(HorizontalAlignment.CENTER);
        headStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headStyle.setBorderTop   (BorderStyle.MEDIUM);
        headStyle.setBorderBottom(BorderStyle.MEDIUM);
        headStyle.setBorderLeft  (BorderStyle.MEDIUM);
        headStyle.setBorderRight (BorderStyle.MEDIUM);

        // ── Wrap: regular row cell, center alignment ──────────────────────────
        XSSFCellStyle wrapStyle = wb.createCellStyle();
        wrapStyle.setFont     (reg);
        wrapStyle.setWrapText (true);
        wrapStyle.setAlignment(HorizontalAlignment.CENTER);
        wrapStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        wrapStyle.setBorderTop   (BorderStyle.THIN);
        wrapStyle.setBorderBottom(BorderStyle.THIN);
        wrapStyle.setBorderLeft  (BorderStyle.THIN);
        wrapStyle.setBorderRight (BorderStyle.THIN);

        // ── Wrap left: regular row cell, left alignment (for long text) ───────
        XSSFCellStyle wrapLeftStyle = wb.createCellStyle();
        wrapLeftStyle.setFont     (reg);
        wrapLeftStyle.setWrapText (true);
        wrapLeftStyle.setAlignment(HorizontalAlignment.LEFT);
        wrapLeftStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        wrapLeftStyle.setBorderTop   (BorderStyle.THIN);
        wrapLeftStyle.setBorderBottom(BorderStyle.THIN);
        wrapLeftStyle.setBorderLeft  (BorderStyle.THIN);
        wrapLeftStyle.setBorderRight (BorderStyle.THIN);

        return new CellStyles(headStyle, wrapStyle, wrapLeftStyle);
    }

    // ── Photo embedding ───────────────────────────────────────────────────────

    /**
     * Embeds {@code photo} in the 42 rows starting at {@code rowStart},
     * spanning columns {@code 0 .. colEnd}.
     * <p>
     * Each of those rows is created if missing, given a fixed height, and
     * merged across {@code [0, colEnd]} when {@code colEnd > 0}. The picture
     * is scaled to fit the area minus a 12px padding and centered in it.
     * <p>
     * The anchor uses {@link ClientAnchor.AnchorType#MOVE_AND_RESIZE} so
     * the picture moves/resizes with the cells.
     */
    public static void addPhoto(XSSFSheet sheet, XSSFDrawing drawing, XSSFWorkbook wb,
                                ScaledPhoto photo, int rowStart, int colEnd) {

        // Validate col range (colStart is implicitly 0)
        if (colEnd < 0) throw new IllegalArgumentException("colEnd must be >= colStart");

        final int rowsTaken = 42;
        final float rowHeightPt = 15.5f; // a row's height in points
        int       TOP_PADDING = 12;        // 12px top/bottom padding
        int       SIDE_PADDING = 12; // 12px left/right padding

        // 1) Ensure all affected rows exist with a fixed height (42 rows high)
        for (int r = rowStart, rEnd = rowStart + rowsTaken - 1;
             r <= rEnd; r++) {
            XSSFRow row = sheet.getRow(r);
            if (row == null) row = sheet.createRow(r);
            row.setHeightInPoints(rowHeightPt);
            // create the first cell and merge the row across the picture columns
            if (colEnd >= 0) {
                row.createCell(0);
                if (colEnd > 0) {
                    sheet.addMergedRegion(new CellRangeAddress(r, r, 0, colEnd));
                }
            }
        }

        // 2) Compute available width in px from actual column widths
        int   availW = 0;
        for (
            int c = 0,
            cEnd = colEnd;
            c <= cEnd; c++) {
            availW += (int) sheet.getColumnWidthInPixels(c);
        }
        if (availW < 1) availW = 1;
        // Guard tiny sheets: still provide a sensible min width
        if (availW < 720) availW = 720;

        // Target height is fixed by the row span

        int availH = (int) (rowsTaken * 20.666666f);
        if (availH < 1) availH = 1;

        // 3) Build anchor inside the merged region; its cells are set once the picture is placed

        XSSFClientAnchor anchor = new XSSFClientAnchor();
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);

        // apply paddings
        availW -= SIDE_PADDING * 2;
        if (availW < 1) availW = 1;
        availH -= TOP_PADDING * 2;
        if (availH < 1) availH = 1;

        float scale = Math.min(
                (float) availW / photo.widthPx, (float) availH / photo.heightPx);
        int w = (int) (photo.widthPx  * scale); if (w < 1) w = 1;
        int h = (int) (photo.heightPx * scale); if (h < 1) h = 1;

        // center inside the drawable (paddings already in availW/availH)
        int offX = (availW - w) / 2 + SIDE_PADDING;
        int offY = (availH - h) / 2 + TOP_PADDING;

        int[] start = colAndOffset(sheet, offX);
        int[] end   = colAndOffset(sheet, offX + w);
        float rowPx = rowHeightPt * 4f / 3f;
        int r1 = (int) (offY / rowPx);
        int r2 = (int) ((offY + h) / rowPx);
        anchor.setCol1(start[0]);
        anchor.setDx1(Units.pixelToEMU(start[1]));
        anchor.setRow1(rowStart + r1);
        anchor.setDy1(Units.pixelToEMU(Math.round(offY - r1 * rowPx)));
        anchor.setCol2(end[0]);
        anchor.setDx2(Units.pixelToEMU(end[1]));
        anchor.setRow2(rowStart + r2);
        anchor.setDy2(Units.pixelToEMU(Math.round(offY + h - r2 * rowPx)));

        int idx = wb.addPicture(photo.jpegBytes, Workbook.PICTURE_TYPE_JPEG);
        drawing.createPicture(anchor, idx);
    }

    // Converts a pixel x position from column 0 into {column, offset in px}.
    private static int[] colAndOffset(XSSFSheet sheet, int x) {
        int col = 0;
        int colW = (int) sheet.getColumnWidthInPixels(col);
        while (x >= colW) {
            x -= colW;
            col++;
            colW = (int) sheet.getColumnWidthInPixels(col);
        }
        return new int[] { col, x };
    }

    // ── Row height estimate for wrapped text ──────────────────────────────────

    public static float estimateRowHeight(
            String text, double colWidthChars, boolean bold) {

        // Estimate the number of wrapped lines: a line holds about 85% (bold)
        // or 95% of the column width in characters, at least 4.
        List<String> lines = StringUtils.split(text, '\n');

        double  usable   = colWidthChars * (bold ? 0.85 : 0.95);
        int     perRow   = (int) usable; if (perRow < 4) perRow = 4;

        int lines1 = 0;

        for (String s : lines) {
            int n = (int) Math.ceil(s.length() / (double) perRow);
            lines1 += n < 1 ? 1 : n;
        }
        // Base line height (points)
        float lineHt = bold ? 13.5f : 12.5f;

        return lines1 * lineHt + 6f; // padding
    }

    public static void writeTitle(XSSFSheet sheet, XSSFWorkbook wb,
                                  int row, String text, int lastCol) {

        XSSFRow r = sheet.getRow(row);
        if (r == null) r = sheet.createRow(row);
        r.setHeightInPoints(28);

        XSSFFont boldFont = wb.createFont();
        boldFont.setBold(true);
        boldFont.setFontHeightInPoints((short) 12);  // slightly bigger

        XSSFCellStyle titleStyle = wb.createCellStyle();
        titleStyle.setFont(boldFont);
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        titleStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        titleStyle.setWrapText(true); // enable wrapping for long titles

        XSSFCell c = r.createCell(0);
        String safe = text.length() == 0 ? "" :
                StringComparer.replaceChar(
                StringComparer.replace(
                StringComparer.replaceChar(text, '\u0000', ' '),
                "\r\n", "\n"),
                '\r', '\n');
        if (safe.length() > 32000) safe = StringUtils.take(32000, safe);
        c.setCellValue(safe);
        c.setCellStyle(titleStyle);

        if (lastCol > 0) {
            sheet.addMergedRegion(
                    new CellRangeAddress(row, row, 0, lastCol));
        }
    }
}
