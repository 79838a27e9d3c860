/*
 * Builds a Word (.docx) report of a project's tree records with Apache POI and saves it under the
 * project's export folder. createReport creates the document, calls setPageLayout and then
 * fillReport, and writes the file, closing the stream and the document even when a step throws.
 * fillReport adds content in a fixed order: a date line, three parcel detail lines, a table of
 * records, a photo section with one photo per page, and a borderless signature table. setCellText,
 * addLabeledLine and addCroppedImage are the shared helpers that every text cell, label line and
 * signature image goes through.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.data.TreeRecordEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.TableRowAlign;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPrBase;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STPageOrientation;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

/**
 * Holds only static methods, so it is used without an instance.
 */
public abstract class WordReportWriter {

    /**
     * Reuses the section properties, page size and margins of the body when they already exist and
     * adds them otherwise, so calling it twice does not create duplicate elements.
     */
    public static void setPageLayout(XWPFDocument doc) {
        CTBody body = doc.getDocument().getBody();
        CTSectPr sect = body.isSetSectPr()
                ? body.getSectPr()
                : body.addNewSectPr();

        CTPageSz pageSize = sect.isSetPgSz()
                ? sect.getPgSz()
                : sect.addNewPgSz();
        // OOXML page sizes and margins are in twentieths of a point, so these values are twip
        // counts and not pixels.
        pageSize.setW(BigInteger.valueOf(11906));
        pageSize.setH(BigInteger.valueOf(16838));
        pageSize.setOrient(STPageOrientation.PORTRAIT);

        CTPageMar margins = sect.isSetPgMar()
                ? sect.getPgMar()
                : sect.addNewPgMar();

        // All four margins get the same twip value, which keeps the usable width equal on both
        // sides.
        margins.setLeft(BigInteger.valueOf(1134));
        margins.setRight(BigInteger.valueOf(1134));
        margins.setTop(BigInteger.valueOf(1134));
        margins.setBottom(BigInteger.valueOf(1134));
    }

    /**
     * Appends the whole report body to a document that already has its page layout; it adds only
     * new paragraphs and tables and changes nothing already in the document, so it must run after
     * setPageLayout.
     */
    public static void fillReport(Context context, XWPFDocument document, ProjectEntity project, List records, ReportData reportData) throws InvalidFormatException, IOException {
        String parcelNo;
        ParcelItem firstParcel = (ParcelItem) CollectionsKt.firstOrNull(reportData.parcels);
        String formattedDate = reportData.reportDate;
        // Falls back to today's date in dd.MM.yyyy form when the report date is null or blank.
        if (StringUtils.isBlank(formattedDate)) {
            formattedDate = new SimpleDateFormat("dd.MM.yyyy", new Locale("ka", "GE")).format(new Date());
        }
        // Only the first parcel in the list is shown. Its cadastral code is used unless it is null
        // or blank, and in either of those cases the project's own code is used instead.
        parcelNo = firstParcel != null ? firstParcel.cadastralCode : null;
        if (parcelNo != null) {
            if (StringUtils.isBlank(parcelNo)) {
                parcelNo = project.cadastralCode;
            }
        } else {
            parcelNo = project.cadastralCode;
        }
        // Area and owner become empty strings when there is no parcel or the field is null, so the
        // label lines still print.
        String rawArea = firstParcel != null ? firstParcel.area : null;
        String area = rawArea == null ? "" : rawArea;
        String rawOwner = firstParcel != null ? firstParcel.owner : null;
        String measuredBy = rawOwner == null ? "" : rawOwner;
        XWPFParagraph datePara = document.createParagraph();
        datePara.setAlignment(ParagraphAlignment.RIGHT);
        XWPFRun dateRun = datePara.createRun();
        dateRun.setFontFamily("Sylfaen");
        dateRun.setFontSize(11);
        dateRun.setText(formattedDate);
        document.createParagraph().createRun().addBreak();
        addLabeledLine(document, "საკადასტრო კოდი:", parcelNo);
        addLabeledLine(document, "ფართობი:", area);
        addLabeledLine(document, "მესაკუთრე:", measuredBy);
        document.createParagraph().createRun().addBreak();
        XWPFParagraph sectionHeader = document.createParagraph();
        sectionHeader.setAlignment(ParagraphAlignment.LEFT);
        XWPFRun headerRun = sectionHeader.createRun();
        headerRun.setBold(true);
        headerRun.setFontFamily("Sylfaen");
        headerRun.setFontSize(12);
        headerRun.setText("აღწერილი მცენარეების სია");

        // Table rows come from a sorted copy of the records; the input list itself is not
        // reordered.
        ProjectionFn recordOrder = new ProjectionFn(8);
        List<TreeRecordEntity> sortedRecords = CollectionsKt.sortedWith(records, new SelectorComparator(recordOrder, 3));
        String[] headerLabels = {"N", "სახეობა"};
        List<String> columns = new ArrayList<>(Arrays.asList(headerLabels));
        // The optional diameter columns sit between species and condition. With both flags on
        // there are six columns: N, species, d01, d13, condition, note.
        if (reportData.includeDiameter01Column) {
            columns.add("დიამეტრი ფესვის ყელიდან 10 სმ-ზე");
        }
        if (reportData.includeDiameter13Column) {
            columns.add("დიამეტრი ფესვის ყელიდან 1.30 მ-ზე");
        }
        columns.add("მდგომარეობა");
        columns.add("შენიშვნა");
        List<TreeRecordEntity> list = sortedRecords;
        // One extra row is reserved for the header, so record i goes to table row i + 1.
        XWPFTable table = document.createTable(list.size() + 1, columns.size());
        table.setWidth("100%");
        table.setTableAlignment(TableRowAlign.LEFT);
        CTTbl ctTbl = table.getCTTbl();
        CTTblPrBase tblPr = ctTbl.getTblPr();
        CTTblPrBase ctTblPr = tblPr != null ? tblPr : ctTbl.addNewTblPr();
        CTTblWidth tblWidth = ctTblPr.isSetTblW() ? ctTblPr.getTblW() : ctTblPr.addNewTblW();
        tblWidth.setType(STTblWidth.PCT);
        // In OOXML a pct width is given in fiftieths of a percent, so 5000 means 100%, which
        // matches the setWidth call above.
        tblWidth.setW(BigInteger.valueOf(5000L));
        CTTblBorders borders = ctTblPr.isSetTblBorders() ? ctTblPr.getTblBorders() : ctTblPr.addNewTblBorders();
        // Each of the six border sides is newly added and set to a single line of size 8, i.e. 1
        // pt, because border sizes are in eighths of a point.
        for (CTBorder border : (List<CTBorder>) ArrayUtils.asList(new CTBorder[]{borders.addNewTop(), borders.addNewBottom(), borders.addNewLeft(), borders.addNewRight(), borders.addNewInsideH(), borders.addNewInsideV()})) {
            border.setVal(STBorder.SINGLE);
            border.setSz(BigInteger.valueOf(8L));
            border.setColor("666666");
        }
        XWPFTableRow headerRow = table.getRow(0);
        int column = 0;
        for (Object header : columns) {
            int nextColumn = column + 1;
            // Guards against the counter wrapping negative past Integer.MAX_VALUE, before any cell
            // is touched.
            if (column < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            String label = (String) header;
            XWPFTableCell cell = headerRow.getCell(column);
            // Removes the cell's first paragraph so the bold header text does not follow an empty
            // line.
            cell.removeParagraph(0);
            XWPFParagraph p = cell.addParagraph();
            p.setAlignment(ParagraphAlignment.CENTER);
            XWPFRun r = p.createRun();
            r.setBold(true);
            r.setFontFamily("Sylfaen");
            r.setFontSize(10);
            r.setText(label);
            cell.setColor("DCE6DC");
            column = nextColumn;
        }
        int rowIndex = 0;
        for (Object item : list) {
            int nextRowIndex = rowIndex + 1;
            if (rowIndex < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            TreeRecordEntity rec = (TreeRecordEntity) item;
            XWPFTableRow row = table.getRow(rowIndex + 1);
            XWPFTableCell cellNo = row.getCell(0);
            PageRanges pageRanges2 = PageRanges.INSTANCE;
            setCellText(cellNo, PageRanges.recordLabel(rec));
            XWPFTableCell cellSpecies = row.getCell(1);
            setCellText(cellSpecies, rec.species);
            // colIdx tracks the next free column. With only d13 enabled, d13 goes to column 2,
            // condition to 3 and the note to 4. With both flags on, condition goes to 4 and the
            // note to 5.
            int colIdx = 2;
            if (reportData.includeDiameter01Column) {
                XWPFTableCell cell01 = row.getCell(2);
                setCellText(cell01, rec.diameter01);
                colIdx = 3;
            }
            if (reportData.includeDiameter13Column) {
                XWPFTableCell cell13 = row.getCell(colIdx);
                setCellText(cell13, rec.diameter13);
                colIdx++;
            }
            int noteColumn = colIdx + 1;
            XWPFTableCell cellCondition = row.getCell(colIdx);
            setCellText(cellCondition, rec.condition);
            XWPFTableCell cellNotes = row.getCell(noteColumn);
            setCellText(cellNotes, rec.note);
            rowIndex = nextRowIndex;
        }
        // The photo section uses its own sort of the records, built from a different selector, so
        // photo order can differ from table order.
        Iterable iter = CollectionsKt.sortedWith(records, new ProjectionFn(7));
        List<BorderOption> allPhotos = new ArrayList<>();
        Iterator recordIterator = iter.iterator();
        while (recordIterator.hasNext()) {
            TreeRecordEntity rec2 = (TreeRecordEntity) recordIterator.next();
            PageRanges pageRanges3 = PageRanges.INSTANCE;
            // Each photo caption joins the record label and the species with " — ".
            String label2 = HashCombiner.prefixed(PageRanges.recordLabel(rec2), " — ").append(rec2.species).toString();
            List<BorderOption> pairCollector = new ArrayList<>();
            // The record's main photo comes first, followed by its extra photos in stored order.
            // Extra paths are split on "|" and blank pieces are dropped, so "a.jpg||b.jpg" yields
            // two photos.
            if (!StringUtils.isBlank(rec2.photoPath)) {
                pairCollector.add(new BorderOption(label2, rec2.photoPath));
            }
            if (reportData.includeExtraPhotos) {
                Iterable split = StringUtils.split(rec2.extraPhotoPaths, new String[]{"|"});
                ArrayList filtered = new ArrayList();
                for (Object part : split) {
                    if (!StringUtils.isBlank((String) part)) {
                        filtered.add(part);
                    }
                }
                Iterator it = filtered.iterator();
                while (it.hasNext()) {
                    pairCollector.add(new BorderOption(label2, (String) it.next()));
                }
            }
            allPhotos.addAll(pairCollector);
        }
        // Only paths whose file currently exists are kept. If none exist, the whole photo section,
        // including its heading, is skipped.
        List<BorderOption> existing = new ArrayList<>();
        for (Object entry : allPhotos) {
            File file = new File((String) ((BorderOption) entry).path);
            if (file.exists()) {
                existing.add((BorderOption) entry);
            }
        }
        if (!existing.isEmpty()) {
            document.createParagraph().createRun().addBreak();
            XWPFRun photoHeadRun = document.createParagraph().createRun();
            photoHeadRun.setBold(true);
            photoHeadRun.setFontFamily("Sylfaen");
            photoHeadRun.setFontSize(12);
            photoHeadRun.setText("აღწერილი მცენარეების ფოტომასალა");
            int photoIndex = 0;
            for (Object entry : existing) {
                int nextPhotoIndex = photoIndex + 1;
                if (photoIndex < 0) {
                    ArrayUtils.throwIndexOverflow();
                    throw null;
                }
                BorderOption photo = (BorderOption) entry;
                String caption = (String) photo.first;
                String path = (String) photo.path;
                // Every photo after the first starts on a new page, so each caption and its image
                // share a page.
                if (photoIndex > 0) {
                    XWPFParagraph pageBreak = document.createParagraph();
                    pageBreak.setPageBreak(true);
                }
                XWPFRun captionRun = document.createParagraph().createRun();
                captionRun.setFontFamily("Sylfaen");
                captionRun.setFontSize(11);
                captionRun.setText(caption);
                // If the photo cannot be loaded, the caption is still written but no image follows
                // it.
                ScaledPhoto scaled = XlsxWriter.loadPhoto(path);
                if (scaled != null) {
                    double widthPx = scaled.widthPx;
                    double heightPx = scaled.heightPx;
                    // The scale never enlarges and keeps the photo within 500 by 700 pixels while
                    // keeping its aspect ratio. For example, 2000x1500 gives min(0.25, 0.467, 1) =
                    // 0.25, so the image is inserted at 500x375.
                    double min = Math.min(500.0d / widthPx, Math.min(700.0d / heightPx, 1.0d));
                    // Clamping to 1 keeps a very thin photo from being given a zero width or
                    // height.
                    int wPx = Math.max(1, (int) (widthPx * min));
                    int hPx = Math.max(1, (int) (heightPx * min));
                    XWPFParagraph imgPara = document.createParagraph();
                    imgPara.setAlignment(ParagraphAlignment.LEFT);
                    XWPFRun imgRun = imgPara.createRun();
                    imgRun.addPicture(new ByteArrayInputStream(scaled.jpegBytes), XWPFDocument.PICTURE_TYPE_JPEG, "photo.jpg", Units.pixelToEMU(wPx), Units.pixelToEMU(hPx));
                }
                photoIndex = nextPhotoIndex;
            }
        }
        document.createParagraph().createRun().addBreak();
        // The signature block is a 3x3 table. Each row holds a label, a signature image and
        // contact text: row 0 is the performer, row 1 the expert, and row 2 the emails.
        XWPFTable signTable = document.createTable(3, 3);
        signTable.setWidth("100%");
        CTTbl ctSignTbl = signTable.getCTTbl();
        CTTblPrBase signTblPr = ctSignTbl.getTblPr();
        CTTblPrBase ctSignTblPr = signTblPr != null ? signTblPr : ctSignTbl.addNewTblPr();
        CTTblBorders signBorders = ctSignTblPr.isSetTblBorders() ? ctSignTblPr.getTblBorders() : ctSignTblPr.addNewTblBorders();
        for (CTBorder border : (List<CTBorder>) ArrayUtils.asList(new CTBorder[]{signBorders.addNewTop(), signBorders.addNewBottom(), signBorders.addNewLeft(), signBorders.addNewRight(), signBorders.addNewInsideH(), signBorders.addNewInsideV()})) {
            // Borders are set to NONE with size zero, so the block prints without grid lines.
            border.setVal(STBorder.NONE);
            border.setSz(BigInteger.ZERO);
        }
        String dendrologistName = reportData.dendrologistFullName;
        String expertName = reportData.expertFullName;
        // Names are compared after trimming. When they match, the expert row gets no image and
        // only one signature is printed.
        boolean sameSigner = StringComparer.equalsNormalized(StringUtils.trimmed(dendrologistName).toString(), StringUtils.trimmed(expertName).toString());
        XWPFTableCell labelCell1 = signTable.getRow(0).getCell(0);
        setCellText(labelCell1, "შემსრულებელი:");
        XWPFTableCell labelCell2 = signTable.getRow(1).getCell(0);
        setCellText(labelCell2, "მეტყევე-ექსპერტი:");
        XWPFTableCell labelCell3 = signTable.getRow(2).getCell(0);
        setCellText(labelCell3, "ელ. ფოსტა:");
        XWPFTableCell signCell1 = signTable.getRow(0).getCell(1);
        // The default paragraph is removed before the image is added so the signature is not
        // pushed down by an empty line. If no image is added, the cell is left with no paragraph.
        signCell1.removeParagraph(0);
        String dendrologistSignature = reportData.dendrologistSignatureId;
        // The performer's signature id falls back to the general signatureId when the specific one
        // is null.
        ExpertInfo sig1 = SignatureStore.findSignature(context, dendrologistSignature != null ? dendrologistSignature : reportData.signatureId);
        ExpertInfo sig2 = SignatureStore.findSignature(context, reportData.expertSignatureId);
        addCroppedImage(signCell1, sig1 != null ? sig1.signaturePath : null);
        if (!sameSigner) {
            XWPFTableCell signCell2 = signTable.getRow(1).getCell(1);
            signCell2.removeParagraph(0);
            addCroppedImage(signCell2, sig2 != null ? sig2.signaturePath : null);
        }
        XWPFTableCell infoCell1 = signTable.getRow(0).getCell(2);
        List<String> dendrologistInfo = new ArrayList<>();
        // Blank values are skipped, and the rest are joined with newlines, which setCellText turns
        // into line breaks. If both values are blank, the cell shows "-".
        for (String value : (List<String>) ArrayUtils.asList(new String[]{dendrologistName, reportData.dendrologistPhone})) {
            if (!StringUtils.isBlank(value)) {
                dendrologistInfo.add(value);
            }
        }
        setCellText(infoCell1, String.join("\n", dendrologistInfo));
        XWPFTableCell infoCell2 = signTable.getRow(1).getCell(2);
        List<String> expertInfo = new ArrayList<>();
        for (String value : (List<String>) ArrayUtils.asList(new String[]{expertName, reportData.expertPhone})) {
            if (!StringUtils.isBlank(value)) {
                expertInfo.add(value);
            }
        }
        setCellText(infoCell2, String.join("\n", expertInfo));
        XWPFTableCell emailCell = signTable.getRow(2).getCell(2);
        List<String> emails = new ArrayList<>();
        for (String value : (List<String>) ArrayUtils.asList(new String[]{reportData.dendrologistEmail, reportData.expertEmail})) {
            if (!StringUtils.isBlank(value)) {
                emails.add(value);
            }
        }
        setCellText(emailCell, String.join("\n", emails));
    }

    /**
     * Returns the written file. Any exception, checked or not, reaches the caller unchanged
     * through sneakyThrow without being wrapped.
     */
    public static File createReport(Context context, ProjectEntity project, List records, ReportData reportData) {
        try {
            File outFile;
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            boolean debuggable = (context.getApplicationInfo().flags & 2) != 0;
            // The integrity check runs only when the app is not debuggable, so debug builds skip
            // it.
            if (!debuggable) {
                ReportHelpers.enforceAppIntegrity(context);
                int flags = context.getApplicationInfo().flags;
            }
            CoroutineUtils.prepareExportDir();
            File reportDir = CoroutineUtils.exportFolder(project.address, project.id);

            // The timestamp goes down to the minute, so two reports for the same project in the
            // same minute get the same name, and the later write replaces the earlier file.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US).format(new Date());

            String projectCode = CoroutineUtils.sanitizeName(project.address);

            // The file name is the sanitized address, then "_word_report_", the timestamp and
            // ".docx".
            outFile = new File(reportDir, HashCombiner.concatAll(projectCode, "_word_report_", timestamp, ".docx"));
            XWPFDocument document = new XWPFDocument();

            Throwable error = null;

            try {
                // The layout is set before any content so that the section properties exist when
                // fillReport appends paragraphs.
                setPageLayout(document);
                fillReport(context, document, project, records, reportData);
                FileOutputStream stream = new FileOutputStream(outFile);
                Throwable streamError = null;

                try {
                    FileOutputStream outputStream = stream;
                    document.write(outputStream);
                } catch (Throwable writeError) {
                    // The write error is recorded so that closing the stream can take it into
                    // account before the error is rethrown.
                    streamError = writeError;
                    throw writeError;
                } finally {
                    MathUtils.closeSuppressed(stream, streamError);
                }
            } catch (Throwable t1) {
                error = t1;
                throw t1;
            } finally {
                // The document is closed in every case, with any earlier failure passed along.
                MathUtils.closeSuppressed(document, error);
            }

            return outFile;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes one paragraph: a bold label followed by a space, then the value in a plain run of the
     * same font and size.
     */
    public static void addLabeledLine(XWPFDocument doc, String label, String value) {
        XWPFParagraph para = doc.createParagraph();
        para.setAlignment(ParagraphAlignment.LEFT);
        XWPFRun labelRun = para.createRun();
        labelRun.setBold(true);
        labelRun.setFontFamily("Sylfaen");
        labelRun.setFontSize(11);
        labelRun.setText(label.concat(" "));

        XWPFRun valueRun = para.createRun();
        valueRun.setFontFamily("Sylfaen");
        valueRun.setFontSize(11);
        valueRun.setText(value);
    }

    /**
     * Replaces the cell's content with one left-aligned paragraph. Null or blank text shows as
     * "-".
     */
    public static void setCellText(XWPFTableCell cell, String text) {
        cell.removeParagraph(0);
        XWPFParagraph para = cell.addParagraph();
        para.setAlignment(ParagraphAlignment.LEFT);
        XWPFRun run = para.createRun();
        run.setFontFamily("Sylfaen");
        run.setFontSize(10);
        if (StringUtils.isBlank(text)) {
            text = "-";
        }
        // The -1 limit keeps trailing empty pieces, so "a\n" still produces a break after "a". All
        // lines share one run, separated by line breaks rather than new paragraphs.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                run.addBreak();
            }
            run.setText(lines[i]);
        }
    }

    /**
     * Adds a signature image to the cell after making its background transparent and trimming it
     * to the inked area. It returns without adding anything when the path is blank, the file fails
     * to decode, the image has no inked pixels, or PNG encoding fails.
     */
    public static void addCroppedImage(XWPFTableCell cell, String path) throws InvalidFormatException, IOException {
        if (path == null || StringUtils.isBlank(path)) {
            return;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // ARGB_8888 keeps an alpha channel, which the transparent copy needs.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        opts.inPreferredConfig = config;

        Bitmap original = BitmapFactory.decodeFile(path, opts);

        ProcessedSignature processed = null;
        if (original != null) {
            Bitmap transparent = Bitmap.createBitmap(original.getWidth(), original.getHeight(), config);

            int minX = original.getWidth();
            int minY = original.getHeight();
            int maxX = -1;
            int maxY = -1;

            // Near-transparent and near-white pixels become transparent; the rest bound the crop area
            for (int y = 0; y < original.getHeight(); y++) {
                for (int x = 0; x < original.getWidth(); x++) {
                    int pixel = original.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    // Pixels with alpha of 6 or less are treated as empty. Among the others, a
                    // pixel whose red, green and blue are all 242 or higher counts as paper and is
                    // cleared too.
                    if (alpha <= 6) {
                        transparent.setPixel(x, y, 0);
                    } else {
                        int r = Color.red(pixel);
                        int g = Color.green(pixel);
                        int b = Color.blue(pixel);
                        boolean isBackground = r >= 242 && g >= 242 && b >= 242;

                        if (isBackground) {
                            transparent.setPixel(x, y, 0);
                        } else {
                            transparent.setPixel(x, y, pixel);
                            // Only kept pixels widen the bounding box. It starts inverted (min at
                            // the size, max at -1), so it stays inverted when nothing is kept.
                            minX = Math.min(minX, x);
                            minY = Math.min(minY, y);
                            maxX = Math.max(maxX, x);
                            maxY = Math.max(maxY, y);
                        }
                    }
                }
            }

            // The decoded source is no longer needed once its pixels are copied, so its memory is
            // released right away.
            original.recycle();

            if (maxX >= minX && maxY >= minY) {

                int padding = 4;

                // Four pixels of padding are added on each side, clamped to the bitmap. For
                // example, ink from x=10 to x=90 in a 200-wide image gives cropX 6, cropRight 95
                // and a width of 89.
                int cropX = Math.max(0, minX - padding);
                int cropY = Math.max(0, minY - padding);
                int cropRight = Math.min(transparent.getWidth(), maxX + padding + 1);
                int cropBottom = Math.min(transparent.getHeight(), maxY + padding + 1);
                int cropW = cropRight - cropX;
                int cropH = cropBottom - cropY;

                Bitmap cropped = Bitmap.createBitmap(transparent, cropX, cropY, cropW, cropH);
                // createBitmap may hand back the same object, and recycling it in that case would
                // destroy the bitmap still needed for encoding.
                if (cropped != transparent) {
                    transparent.recycle();
                }

                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG keeps the transparency, and the quality value has no effect for this
                    // lossless format.
                    if (cropped.compress(Bitmap.CompressFormat.PNG, 100, stream)) {

                        byte[] png = stream.toByteArray();

                        processed = new ProcessedSignature(png, cropped.getWidth(), cropped.getHeight());
                    }
                } finally {
                    // The cropped bitmap is released whether or not encoding succeeds, because
                    // only the PNG bytes are kept.
                    cropped.recycle();
                }
            } else {
                transparent.recycle();
            }
        }

        if (processed == null) {
            return;
        }

        XWPFParagraph imagePara = cell.addParagraph();
        imagePara.setAlignment(ParagraphAlignment.CENTER);
        float maxHeightPt = 28;
        // The image is scaled down, never up, so its height is at most 28. For example, 300x120
        // scales by 0.233 to 70x28, while 60x20 stays 60x20.
        float needDownscale = Math.min(1.0f, maxHeightPt / processed.height);
        int wPt = (int) (processed.width * needDownscale);
        int hPt = (int) (processed.height * needDownscale);
        // The result is clamped to at least 1 so a very wide, thin signature still gets a nonzero
        // size when converted to EMU.
        int wPx = Math.max(wPt, 1);
        int hPx = Math.max(hPt, 1);
        XWPFRun run = imagePara.createRun();

        byte[] stream = processed.bytes;

        run.addPicture(new ByteArrayInputStream(stream), XWPFDocument.PICTURE_TYPE_PNG, "signature.png", Units.pixelToEMU(wPx), Units.pixelToEMU(hPx));
    }

    /**
     * The unchecked generic cast is erased at runtime, so any Throwable, including a checked one,
     * is rethrown as-is while callers need no throws clause. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
