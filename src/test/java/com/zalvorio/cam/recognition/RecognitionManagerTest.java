package com.zalvorio.cam.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import kotlin.Result;

import app.core.PhotoPathCollector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Recognition through the app's own manager, ONNX Runtime and taxonomy reader, with a tiny model made for the
 * model server's stand-in (stubs/recognition-root/recognition): it scores four species by the photo's mean red, green and blue, so a
 * green photo ranks the green species (index 1, Quercus robur) first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class RecognitionManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The bundled species lists, loaded as ZalvorioApp.onCreate loads them. */
    @Before
    public void loadSpeciesLists() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        PhotoPathCollector.Companion.setExtendedSpecies(
                PhotoPathCollector.Companion.readSpeciesAsset(context, "georgian_flora_wikipedia_clean.txt"));
        PhotoPathCollector.Companion.setCuratedSpecies(
                PhotoPathCollector.Companion.readSpeciesAsset(context, "curated_species_field_list.txt"));
    }

    private File resource(String name) throws Exception {
        // The model and taxonomy that the model server's stand-in serves.
        File out = tmp.newFile(name);
        Files.copy(new File("stubs/recognition-root/recognition", name).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return out;
    }

    private String photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile("photo" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void greenLeafRanksTheGreenSpeciesFirst() throws Exception {
        Object result = RecognitionManager.INSTANCE.recognize_0E7RQCE(resource("model.pt"), resource("gt.bin"),
                Arrays.asList(new RecognitionImage(photo(Color.GREEN), PlantOrganType.LEAF)));
        List<RecognitionCandidate> candidates = (List<RecognitionCandidate>) result;
        assertEquals("Quercus robur", candidates.get(0).getBinomial());
        assertEquals("Quercus robur L.", candidates.get(0).getDisplayLatin());
    }

    @Test
    public void aBrokenTaxonomyFileIsAFailure() throws Exception {
        File broken = tmp.newFile("gt.bin");
        Files.write(broken.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        Object result = RecognitionManager.INSTANCE.recognize_0E7RQCE(resource("model.pt"), broken,
                Arrays.asList(new RecognitionImage(photo(Color.GREEN), PlantOrganType.LEAF)));
        assertTrue(result instanceof Result.Failure);
    }
}
