/*
 * Checks the app's layouts under the Theme_Zalvorio theme, mostly through their generated view
 * binding classes. One test lists every XML file in src/main/res/layout and derives each binding
 * class name. It inflates each layout by reflection and collects failures, so a single run reports
 * every broken layout. The other tests inflate chosen screens and check label text, the alpha
 * slider's range, text contrast, the camera button icons and the message bind gives for a missing
 * view. Each inflation uses a fresh inflater from inflater().
 */
package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.card.MaterialCardView;
import com.zalvorio.cam.databinding.ActivityCameraBinding;
import com.zalvorio.cam.databinding.ActivityCameraSettingsBinding;
import com.zalvorio.cam.databinding.ActivityEulaBinding;
import com.zalvorio.cam.databinding.ActivityHomeBinding;
import com.zalvorio.cam.databinding.ItemProjectBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Every layout inflates through its view binding class under the app theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {

    /**
     * Material views such as MaterialCardView need a Material theme on their context, so the
     * application is wrapped in the app theme.
     */
    private LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_Zalvorio));
    }

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        // The relative paths resolve against the directory the tests run in. The excluded list
        // names generated binding sources that are left out of the build.
        List<String> excluded = Files.readAllLines(new File("build/excluded-sources.txt").toPath());
        String[] layouts = new File("src/main/res/layout").list();
        assertTrue(layouts != null && layouts.length > 0);
        List<String> failures = new ArrayList<>();
        int bound = 0;
        for (String file : layouts) {
            StringBuilder name = new StringBuilder();
            // Builds the binding class name from the file name: activity_home.xml splits into
            // activity and home, and capitalising each part gives ActivityHomeBinding.
            for (String part : file.replace(".xml", "").split("_")) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            // The excluded list holds source paths, so the name is put into that path form before
            // the lookup.
            String binding = "com/zalvorio/cam/databinding/" + name + "Binding.java";
            if (excluded.contains(binding)) {
                continue; // not in the build yet
            }
            try {
                Class<?> cls = Class.forName("com.zalvorio.cam.databinding." + name + "Binding");
                Object result;
                try {
                    result = cls.getMethod("inflate", LayoutInflater.class).invoke(null, inflater());
                } catch (NoSuchMethodException mergeLayout) {
                    // A binding for a layout whose root is <merge> has only inflate(inflater,
                    // parent), because merged views need a parent. A throwaway FrameLayout serves
                    // as that parent.
                    Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                    LayoutInflater li = inflater();
                    result = m.invoke(null, li, new FrameLayout(li.getContext()));
                }
                if (result == null) {
                    failures.add(file + ": null binding");
                }
                // Counts every layout reached through a binding class, so a run where all layouts
                // were excluded fails the final check.
                bound++;
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps whatever inflate threw, and its cause names the
                // real inflation error.
                failures.add(file + ": " + e.getCause());
            } catch (ReflectiveOperationException e) {
                failures.add(file + ": " + e);
            }
        }
        // The message joins all failures one per line, so a failing run shows every broken layout
        // at once.
        assertEquals(String.join("\n", failures), 0, failures.size());
        assertTrue(bound > 0);
    }

    @Test
    public void bindingNamesTheFirstMissingView() {
        // item_category_menu lacks the ids that ItemProjectBinding expects. The test pins
        // projectActiveBadge as the id named in the NullPointerException that bind throws.
        View other = inflater().inflate(R.layout.item_category_menu, null, false);
        try {
            ItemProjectBinding.bind(other);
            fail("bound a layout without the project views");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/projectActiveBadge"));
        }
    }

    @Test
    public void controlsShowTheirWordsAndTheAlphaSliderReaches255() {
        ActivityEulaBinding eula = ActivityEulaBinding.inflate(inflater());
        ActivityHomeBinding home = ActivityHomeBinding.inflate(inflater());
        // Every label must have non-empty text after inflation, and idName puts the view's id into
        // any failure message.
        for (TextView word : List.of(eula.eulaTitle, eula.eulaCheckbox, eula.eulaAgreeBtn, eula.eulaDisagreeBtn,
                home.bottomTabProjectLabel, home.bottomTabSurveyLabel, home.bottomTabLibraryLabel,
                home.bottomTabAppLabel)) {
            assertTrue(idName(word), word.getText().length() > 0);
        }
        for (MaterialCardView card : List.of(home.actionSelectProject, home.actionTreeList, home.actionTreeMap,
                home.startSurveyBtn, home.actionExport, home.actionReportExport, home.actionSpeciesLibrary,
                home.actionSpeciesRecognition, home.actionCategoryManagement, home.actionCameraSettings,
                home.actionPhotoCalibration, home.actionCheckUpdate)) {
            // Each action card's first child is taken as its label. A card whose first child is
            // not a TextView fails here with a ClassCastException.
            assertTrue(idName(card), ((TextView) card.getChildAt(0)).getText().length() > 0);
        }
        // The seek bar must reach 255, the top of an 8-bit alpha channel.
        assertEquals(255, ActivityCameraSettingsBinding.inflate(inflater()).bgAlphaSeekBar.getMax());
    }

    @Test
    public void plainTextReadsLightOnTheDarkScreensAndCameraButtonsShowPictureAndWord() {
        ActivityEulaBinding eula = ActivityEulaBinding.inflate(inflater());
        int background = eula.getRoot().getContext().getColor(R.color.background_dark);
        for (TextView text : List.of(eula.eulaBody, eula.eulaCheckbox)) {
            // 4.5:1 is the WCAG AA minimum contrast for normal text, here measured against
            // background_dark.
            double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), background);
            assertTrue(idName(text) + " contrast " + contrast, contrast >= 4.5);
        }
        ActivityCameraBinding camera = ActivityCameraBinding.inflate(inflater());
        for (ImageButton button : List.of(camera.captureButton, camera.galleryButton)) {
            assertTrue(idName(button), button.getDrawable() != null && button.getContentDescription().length() > 0);
        }
        // Different constant states show that the two buttons carry different drawables rather
        // than one shared icon.
        assertTrue(camera.captureButton.getDrawable().getConstantState()
                != camera.galleryButton.getDrawable().getConstantState());
    }

    /**
     * This test overrides the class-level plain Application with ZalvorioApp and the integrity
     * shadow. app.core is instrumented so the shadow of its TileMath takes effect.
     */
    @Test
    @Config(application = ZalvorioApp.class, shadows = IntegrityPassed.class, instrumentedPackages = "app.core")
    public void permissionsScreenShowsItsTitleAndLabels() {
        // Registers an external storage directory with Robolectric before the screen is set up.
        ShadowEnvironment.addExternalDir("sdcard");
        PermissionsSetupActivity screen = Robolectric.buildActivity(PermissionsSetupActivity.class).setup().get();
        for (int id : new int[] {R.id.permissionsTitle, R.id.permissionsCameraLabel, R.id.permissionsStorageLabel}) {
            TextView label = screen.findViewById(id);
            assertTrue(idName(label), label.getText().length() > 0);
        }
    }

    private static String idName(View view) {
        // Returns the resource entry name of the view's id, which labels assertion failures. The
        // view must have an id.
        return view.getResources().getResourceEntryName(view.getId());
    }
}
