/*
 * Acts as a one-argument callback whose behaviour depends on the action code given at
 * construction, and always returns the UnitValue singleton. Code 1 removes a queued PreviewTask
 * from a controller's handler. Code 0 takes an integer and stores it in the category preset
 * entries whose label matches the payload's trimmed label, saves them and reloads the editor. Any
 * other code adds a recognition photo for the payload path and the organ type passed in, then
 * refreshes the photo list. Payload and activity are cast to different types in each branch, so
 * callers must pair them with the matching code.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.CategoryEditorActivity;
import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.recognition.PlantOrganType;
import com.zalvorio.cam.recognition.RecognitionImage;

import java.util.ArrayList;
import java.util.List;

public final class ActionDispatcher implements UnaryFunction
{
    /**
     * Chooses the switch branch; also fixes how payload, activity and the invoke argument are
     * cast.
     */
    public final int action;
    public final Object payload,
     activity;
    
    public ActionDispatcher(Object activity,Object payload,int arg3)
    {
        this.action   =                     arg3;
        this.activity =             activity;
        this.payload  =             payload;
    }
    
    @Override public final Object invoke(Object ureg)
    {
        Object p0 = this.payload;
        Object p1 = this.activity;

        UnitValue        c = UnitValue.INSTANCE;
        
        switch (action)
        {
            default:
            {
              PlantRecognitionActivity this_SPECIES_ =
            ((PlantRecognitionActivity) p1);
           this_SPECIES_.photos.add
           (new RecognitionImage( (String) p0, (PlantOrganType)ureg ));
           
           RecyclerView.Adapter adapter_ = this_SPECIES_.photoAdapter;
           // The adapter must be initialised before notifying; the photo was appended, so its row
           // index is the list's last index.
           if(adapter_ == null) Intrinsics.throwUninitializedPropertyAccessException("photoAdapter");
           else
           adapter_.notifyItemInserted(ArrayUtils.lastIndex(this_SPECIES_.photos));
           // Earlier recognition results are reset and the empty-state view updated after every
           // added photo.
           this_SPECIES_.resetResults();
           this_SPECIES_.updateEmptyState(); return c;
            }
            // Code 1 unschedules the PreviewTask payload so it no longer runs on the controller's
            // handler.
            case 1: ((PreviewController)p1).handler
            .removeCallbacks((PreviewTask) p0);
                 return c;
            case 0:
            {
            // In code 0 the invoke argument must be an Integer, the new value to store; in the
            // default branch it is the organ type instead.
            int intValue = (Integer) ureg;
            List ea_item =
                 CategoryPresets.categories;
            CategoryEditorActivity this_arch__ =
   (CategoryEditorActivity)     p1;
            
       Category      c_1 =     this_arch__.category;
      String p =       this_arch__.projectId;
        // Both projectId and category must be set before presets can be loaded or saved.
        if( p==null ) Intrinsics.throwUninitializedPropertyAccessException("projectId");
        else
        if(c_1 == null) Intrinsics.throwUninitializedPropertyAccessException("category");
        else
            {
                String label =
                ((PresetEntry) p0).label;
                // Trimming makes a whitespace-only label count as empty, so such an entry changes
                // nothing and only the reload below runs.
                label =
                (StringUtils.trim(label)).toString();
                
                // Give the entry with this label the new value, keep the rest as they are
                if(label.length() != 0)
                {
                  Iterable<PresetEntry> entries =
                  CategoryPresets.loadEntries
                    (this_arch__, p,c_1 );
                  
                  // The new list is sized from the loaded entries, with 10 as the fallback
                  // capacity.
                  ArrayList<PresetEntry> entries_ =
                  new ArrayList<>
                     (CollectionSizes.collectionSizeOrDefault(entries,10));
            
            for(PresetEntry preset : entries)
            {
        // Every entry with a matching label is replaced, not just the first; label and enabled flag are
        // kept.
        if ( Intrinsics.areEqual(preset.label,label))
            preset =
                new PresetEntry(preset.label, intValue, preset.enabled);

              entries_.add(preset);
            }
            
            // Presets for this category are saved before all of the project's templates are
            // written.
            CategoryPresets.savePresets
                (this_arch__,p,c_1,entries_);
            CategoryPresets.saveAllTemplates
                  (this_arch__, p          );}
            }
                      // Runs whether or not the label was blank, so the editor always reflects
                      // what is stored.
                      this_arch__.reloadItems();
            return c;
            }
        }
    }
}
