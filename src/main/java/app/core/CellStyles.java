package app.core;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/** The three cell styles of an export sheet: header, centred cell and left-aligned long text. */
public final class CellStyles {
    public final XSSFCellStyle header;
    public final XSSFCellStyle wrap;
    public final XSSFCellStyle wrapLeft;

    public CellStyles(XSSFCellStyle header, XSSFCellStyle wrap, XSSFCellStyle wrapLeft) {
        this.header = header;
        this.wrap = wrap;
        this.wrapLeft = wrapLeft;
    }
}
