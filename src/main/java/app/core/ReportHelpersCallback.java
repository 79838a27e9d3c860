/*
 * Single-method callback that receives a ReportHelpers value.
 */
package app.core;

public interface ReportHelpersCallback
{
    void onResult(ReportHelpers value);
}
