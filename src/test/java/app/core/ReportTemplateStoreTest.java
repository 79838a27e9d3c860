/*
 * Round-trips report templates through ReportTemplateStore's shared-preferences storage, using
 * Robolectric's application context. ensureDefaultTemplates runs before the first load, so the
 * default entry sits first. The test then appends to the loaded list and saves that whole list
 * back. A damaged stored string reads as an empty list rather than throwing. Calling
 * ensureDefaultTemplates afterwards brings back a single template with CoroutineRunner's default
 * columns.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A report template saves and reloads with its texts, columns and border; the default one stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportTemplateStoreTest {
    /**
     * Robolectric gives each test a fresh application, so the preferences start empty in both
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void templateSavesAndReloads() {
        ReportTemplateStore.ensureDefaultTemplates(context);
        List<ColumnSpec> columns = Arrays.asList(new ColumnSpec("species", "სახეობა", true), new ColumnSpec("note", "შენიშვნა", false));
        // The later assertEquals on the reloaded copy depends on ReportTemplate's equals, so every
        // field set here must survive the save and load.
        ReportTemplate template = new ReportTemplate("t1", "Park", "Title", "Heading", "Intro", "Forest", "Final", "Photos",
                columns, false, BorderColor.RED, -16744448, false, null, "right");
        List<ReportTemplate> templates = new ArrayList<>(ReportTemplateStore.loadTemplates(context));
        templates.add(template);
        ReportTemplateStore.saveTemplates(context, templates);

        List<ReportTemplate> reloaded = ReportTemplateStore.loadTemplates(context);
        // Index 0 is the default because the new template was appended after it, to a list loaded
        // once the defaults were ensured.
        assertEquals("default", reloaded.get(0).id);
        assertEquals(template, reloaded.get(1));
        assertEquals("Forest", reloaded.get(1).forest);
        assertFalse(reloaded.get(1).columns.get(1).enabled);
    }

    @Test
    public void damagedListReadsEmptyAndDefaultComesBack() {
        // Writes a truncated JSON array straight under the store's preference file and key,
        // skipping saveTemplates.
        context.getSharedPreferences("report_templates_v1", 0).edit().putString("templates_json", "[{").commit();
        assertEquals(0, ReportTemplateStore.loadTemplates(context).size());
        ReportTemplateStore.ensureDefaultTemplates(context);
        List<ReportTemplate> templates = ReportTemplateStore.loadTemplates(context);
        assertEquals(1, templates.size());
        // The restored default must carry exactly CoroutineRunner's default columns, compared as
        // lists.
        assertEquals(CoroutineRunner.defaultColumns(), templates.get(0).columns);
    }
}
