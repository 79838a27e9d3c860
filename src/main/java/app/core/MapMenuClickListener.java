/*
 * Handles clicks on a tree map screen, where the action code picks one operation on the activity.
 * The operations are opening display settings, switching the base map layer, closing the screen,
 * and clearing the selection. Others request location permission or open the tree form for the
 * selected tree. Several codes lead to the same operation.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import shared.MapLayer;

import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.TreeMapActivity;
import com.zalvorio.cam.data.TreeRecordEntity;

public final class MapMenuClickListener implements View.OnClickListener
{
    public final TreeMapActivity activity;
    public final int             action;
    
    public MapMenuClickListener(TreeMapActivity activity, int action)
    {
        this.action   = action;
        this.activity = activity;
    }
    
    @Override public final void onClick(View v)
    {
        final TreeRecordEntity EMPTY_NOTE;
        
        TreeMapActivity   self   = activity;
        String[] perms;
        
        switch(action)
        {
            // Codes 0 and 1 both open the display settings.
            case  0:
            case  1: self.showDisplaySettings();
                     break;
            case  2: self.setMapLayer(MapLayer.HYBRID);
                     break;
            case  3: self.setMapLayer(MapLayer.SATELLITE);
                     break;
            case  4: self.finish();
                     break;
            // Codes 5 and 10 both pick OSM; code 3 and any code outside 0–10 pick SATELLITE.
            case  5: self.setMapLayer(MapLayer.OSM);
                     break;
            case  6: self.setMapLayer(MapLayer.NAPR_WMS);
                     break;
            case  7:
                // With no selected tree, code 7 does nothing.
                if((EMPTY_NOTE = self.selectedTree) != null)
                {
                    final Intent intent;
                    
                    // pendingReload is set as soon as a tree is selected, before the form is
                    // started.
                    self.pendingReload=true;
                    
                    intent = new Intent(self, TreeFormActivity.class);
                    
                    if(self.projectId == null) Intrinsics.throwUninitializedPropertyAccessException("projectId");
                        else
                        {
                            // The form gets the project, the record's id, photo path and photo
                            // number, and return_to set to "map".
                            intent.putExtra("project_id", self.projectId);
                            intent.putExtra("record_id",  EMPTY_NOTE.id);
                            intent.putExtra("photo_path", EMPTY_NOTE.photoPath);
                            intent.putExtra("photo_number", EMPTY_NOTE.photoNumber);
                            intent.putExtra("return_to", "map");
                            
                            self.startActivity(intent);
                        }
                }
                break;
            case  8: self.clearSelection();
                     break;
            case  9:
                // Fine and coarse location are requested together in one launch.
                perms =
                new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                };
                self.permissionLauncher.launch(perms);
                break;
            case 10: self.setMapLayer(MapLayer.OSM);
                     break;
            default: self.setMapLayer(MapLayer.SATELLITE);
                     break;
        }
    }
}
