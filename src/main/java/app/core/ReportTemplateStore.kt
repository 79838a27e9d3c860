/*
 * Keeps report templates as one JSON array string in private preferences. loadTemplates parses the
 * whole array through fromJson, and saveTemplates replaces it with what toJson makes of each
 * template, in list order. ensureDefaultTemplates puts the built-in template back when no stored
 * one has id "default"; defaultTemplate builds that template anew on each call.
 */
package app.core

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The saved report templates, a JSON array in the "report_templates_v1" preferences. The template
 * with id "default" is always there.
 */
object ReportTemplateStore {
    private const val PREFS = "report_templates_v1"
    private const val KEY = "templates_json"

    @JvmStatic
    fun loadTemplates(context: Context): List<ReportTemplate> {
        // With no stored string an empty list comes back without parsing; mode 0 keeps the
        // preferences private to the app.
        val json = context.getSharedPreferences(PREFS, 0).getString(KEY, null) ?: return emptyList()
        // A damaged list reads as empty; ensureDefaultTemplates then puts the default back.
        return runCatching {
            // One bad element, such as one lacking an id, fails the whole read, so every template
            // reads as empty, not just that one.
            val array = JSONArray(json)
            (0 until array.length()).map { fromJson(array.getJSONObject(it)) }
        }.getOrDefault(emptyList())
    }

    /**
     * Same read as loadTemplates; each call parses the preferences again.
     */
    @JvmStatic
    fun templates(context: Context): List<ReportTemplate> = loadTemplates(context)

    @JvmStatic
    fun saveTemplates(context: Context, templates: List<ReportTemplate>) {
        val array = JSONArray()
        templates.forEach { array.put(toJson(it)) }
        // apply writes to disk later, but the preferences in memory change at once, so a load
        // straight after sees the new list.
        context.getSharedPreferences(PREFS, 0).edit().putString(KEY, array.toString()).apply()
    }

    @JvmStatic
    fun ensureDefaultTemplates(context: Context) {
        val templates = loadTemplates(context)
        // The default goes in front and the rest keep their order: [a, b] is saved as [default, a,
        // b]. Nothing is written when it already exists.
        if (templates.none { it.id == "default" }) {
            saveTemplates(context, listOf(defaultTemplate()) + templates)
        }
    }

    /** The built-in template that the report falls back to and that the store always keeps. */
    @JvmStatic
    fun defaultTemplate() = ReportTemplate(
        id = "default",
        name = "სტანდარტული შაბლონი",
        reportTitle = "დასკვნა",
        conclusionHeading = "მწვანე ნარგავების (ხე-მცენარეების) აღწერა, შეფასება და მოვლა/ამოღების დასკვნა",
        introText = "",
        forestExplanationText = "",
        finalConclusionText = "",
    )

    private fun toJson(template: ReportTemplate): JSONObject {
        val columns = JSONArray()
        template.items.forEach {
            // A column's key is stored under "id", and fromJson passes that value back as the
            // first ColumnSpec argument.
            columns.put(JSONObject().put("id", it.key).put("label", it.label).put("enabled", it.enabled))
        }
        // A null signature id is stored as an empty string; fromJson reads any blank value back as
        // null.
        return JSONObject()
            .put("id", template.id)
            .put("name", template.name)
            .put("reportTitle", template.reportTitle)
            .put("conclusionHeading", template.conclusionHeading)
            .put("introText", template.introText)
            .put("forestExplanationText", template.forestExplanationText)
            .put("finalConclusionText", template.finalConclusionText)
            .put("photoSectionTitle", template.photoSectionTitle)
            .put("tableColumns", columns)
            .put("borderEnabled", template.borderEnabled)
            .put("borderColor", template.borderColor.name)
            .put("customBorderColorArgb", template.customBorderColorArgb)
            .put("pageNumberingEnabled", template.pageNumbering)
            .put("defaultSignatureId", template.defaultSignatureId ?: "")
            .put("signaturePlacement", template.signaturePlacement)
    }

    private fun fromJson(json: JSONObject): ReportTemplate {
        val array = json.optJSONArray("tableColumns")
        // A missing or empty column array reads as the default columns, so a template saved with
        // no columns comes back with them.
        val columns = if (array != null && array.length() > 0) {
            (0 until array.length()).map {
                val column = array.getJSONObject(it)
                ColumnSpec(column.optString("id"), column.optString("label"), column.optBoolean("enabled", true))
            }
        } else {
            CoroutineRunner.defaultColumns()
        }
        // The id is read with getString, so a missing id throws; the other keys fall back to
        // defaults when absent. An unknown border colour name becomes GREEN rather than failing.
        return ReportTemplate(
            id = json.getString("id"),
            name = json.optString("name"),
            reportTitle = json.optString("reportTitle", "დასკვნა"),
            conclusionHeading = json.optString("conclusionHeading"),
            introText = json.optString("introText"),
            forestExplanationText = json.optString("forestExplanationText"),
            finalConclusionText = json.optString("finalConclusionText"),
            photoSectionTitle = json.optString("photoSectionTitle", ReportTemplate.DEFAULT_PHOTO_TITLE),
            items = columns,
            borderEnabled = json.optBoolean("borderEnabled", true),
            borderColor = runCatching { BorderColor.valueOf(json.optString("borderColor", "GREEN")) }.getOrDefault(BorderColor.GREEN),
            customBorderColorArgb = json.optInt("customBorderColorArgb", -16744448),
            pageNumbering = json.optBoolean("pageNumberingEnabled", true),
            defaultSignatureId = json.optString("defaultSignatureId").ifBlank { null },
            signaturePlacement = json.optString("signaturePlacement", "right"),
        )
    }
}
