/*
 * Handles clicks whose three stored objects mean something different for each action code and are
 * cast to match. The default code reads four map display switches, applies and saves them,
 * dismisses the dialog and refreshes the tree markers. Code 0 selects a watermark colour and code
 * 1 opens a restore-or-delete popup for a backup. Code 2 hands an organ type to a callback and
 * closes the picker, code 3 forwards to the recognition adapter's item click, and code 4 passes a
 * species item and the row's menu button to a handler.
 */
package app.core;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.zalvorio.cam.CameraSettingsActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeMapActivity;
import com.zalvorio.cam.databinding.BottomSheetMapDisplayBinding;
import com.zalvorio.cam.recognition.PlantOrganType;
import com.zalvorio.cam.recognition.RecognitionCandidate;
import com.zalvorio.cam.recognition.RecognitionResultAdapter;

public final class ClickActionHandler implements View.OnClickListener
{
    /**
     * Chooses the branch in onClick; host, payload and extra are cast differently in each one.
     */
    public final int     action;
    public final Object host, payload, extra;

    public ClickActionHandler(Object arg1, Object arg2, Object arg3,
                            int           type)
    {
        
        action = type;
        host = arg1;
        payload = arg2;
        extra = arg3;
    }

    @Override public final void onClick(View      view)
    {
        Object payload, host, extra;
        
        payload = this.payload;
        host    = this.host;
        extra   = this.extra;
        
        switch (action)
        {
            default:
            {
            final BottomSheetMapDisplayBinding mView;
            // Each switch is read once, so the settings object and the saved preferences always
            // get the same four values.
            final boolean
            __case_0__ = ( mView =
            ( BottomSheetMapDisplayBinding)  payload).showNumbersSwitch.isChecked(),
            __case_1__ = mView.showTypeSwitch.isChecked(),
            __case_2__ = mView.showSpeciesSwitch.isChecked(),
            __case_3__ = mView.showPhotoOnMapSwitch.isChecked();
            
            final MapDisplaySettings settings =
            new MapDisplaySettings(__case_0__, __case_1__, __case_2__, __case_3__);
            
            TreeMapActivity this_MapDisplaySettings_      =
            (TreeMapActivity)             host;
            
            // The in-memory settings are replaced first, then stored under four keys in the same
            // order as the constructor arguments.
            this_MapDisplaySettings_.displaySettings = settings;
            
            // Mode 0 opens the preference file privately; apply() saves in the background without
            // blocking the click.
            this_MapDisplaySettings_.getSharedPreferences
            ("map_display_settings",0)
            .edit()
            .putBoolean("show_tree_numbers",__case_0__)
            .putBoolean("show_life_form",__case_1__)
            .putBoolean("show_species",__case_2__)
            .putBoolean("show_photo_on_map",__case_3__)
            .apply();

            ((MapDisplayDialog) extra).dismiss();
            
            // Markers are refreshed only after the new settings are stored and the dialog is
            // dismissed.
            this_MapDisplaySettings_.refreshMarkers();
            return;
            }
            case   0:
            {
                  CameraSettingsActivity this_SafeInsets_ =
            (CameraSettingsActivity)       host;
            
            this_SafeInsets_.watermarkColor =
            (WatermarkColor) payload;
            
            // The tapped swatch view is passed with false as the second argument.
            this_SafeInsets_.highlightSwatch
            (
                (View)                   extra,
                false
            );

            this_SafeInsets_.updateWatermarkView();
            return;
            }
            // The callback gets the chosen organ type before the picker closes.
            case  2:
                ((UnaryFunction)host).invoke(
                ((PlantOrganType)payload) );
                ((PickerDialog) extra).dismiss();
                break;
            case 1:
            {
              Context context = view.getContext();
         
             final PopupMenu trace_             =
                     new PopupMenu
                       (
                        context,
                        view
                       ); 
              
              Menu trace  = trace_.getMenu();

                  // Item ids 1 and 2 tell restore apart from permanent delete in the menu
                  // listener; both use group 0 and order 0.
                  trace.add(0,1,0,
                      view
                     .getContext().getString(R.string.restore_action));

                  trace_.getMenu().add(0,2,0,
                      view.getContext()
                     .getString(R.string.delete_backup_permanently));

                  // The listener receives the backup bundle and two dashboard handlers, taken from
                  // host and extra.
                  trace_.setOnMenuItemClickListener
                              (new BackupMenuListener((ProjectDashboardHandler)host,
            (ProjectBundle)payload,(ProjectDashboardHandler)extra));  

                  trace_.show();
                  break;
            }
            case  4:
            {
            // The row's menu button comes from the holder binding and is passed along with the
            // item.
            ImageButton menuButton =
                ((ResultRowHolder) extra).binding.menuButton;
            
            ActivityActionFunction extraHandler_2      =
                (ActivityActionFunction)          host;
            
            extraHandler_2.invoke(
                (SpeciesDisplayItem)                payload, 
                                                    menuButton);
            break;
            }
            case  3:
                // Code 3 delegates to the adapter's static handler with the candidate, its holder
                // and the clicked view.
                RecognitionResultAdapter.onItemClick(
                  (RecognitionResultAdapter)          host,
                  (RecognitionCandidate)              payload, 
                  (RecognitionResultAdapter.Holder)   extra,
                  view
                );
        }
    }
}
