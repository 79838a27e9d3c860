/*
 * A single UnaryFunction type serves several unrelated callbacks, chosen by the kind given at
 * construction, with target holding whatever object that callback acts on. invoke casts both
 * target and its argument to the types that kind expects, so a mismatched pair fails with
 * ClassCastException. Side-effect callbacks return UnitValue.INSTANCE, the two decode kinds return
 * the decoded Bitmap, and kind 9 returns a Boolean match result.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.zalvorio.cam.BackupManagerActivity;
import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.CategoryEditorActivity;
import com.zalvorio.cam.CategoryManagementActivity;
import com.zalvorio.cam.ProjectSelectorActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.RecognitionModelDownloadActivity;
import com.zalvorio.cam.TreeMapActivity;
import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ActivityCameraBinding;
import com.zalvorio.cam.recognition.RecognitionModelHelper;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class SwitchCallback implements UnaryFunction {

	public final Object target;
	public final int kind;

	@Override
	public Object invoke(Object p1) {
		switch (kind) {
			case 2: {
				int value = (Integer) p1;
				((Counter) target).count = value;
				return UnitValue.INSTANCE;
			}
			case 3: {
				Category category = (Category) p1;
				Intrinsics.checkNotNullParameter(category, "category");
				CategoryManagementActivity activity = (CategoryManagementActivity) target;
				Intent intent = new Intent((Context) activity, CategoryEditorActivity.class);
				String projectId = activity.projectId;
				// An unset projectId raises the uninitialized-property error before any Intent is
				// started.
				if (projectId == null) {
					Intrinsics.throwUninitializedPropertyAccessException("projectId");
					throw null;
				}
				intent.putExtra("project_id", projectId);
				intent.putExtra("category", category.name());
				activity.startActivity(intent);
				return UnitValue.INSTANCE;
			}
			// Decodes every byte of the array held in target with the caller's options and returns
			// the Bitmap, which BitmapFactory leaves null when the data cannot be decoded.
			case 4: {
				BitmapFactory.Options opts = (BitmapFactory.Options) p1;
				Intrinsics.checkNotNullParameter(opts, "opts");
				byte[] bytes = (byte[]) target;
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			}
			// Works like kind 4 but reads from the InputStream held in target, passing no padding
			// rectangle.
			case 5: {
				BitmapFactory.Options opts = (BitmapFactory.Options) p1;
				Intrinsics.checkNotNullParameter(opts, "opts");
				return BitmapFactory.decodeStream((InputStream) target, null, opts);
			}
			case 6: {
				((ProjectSelectorActivity) target).showProjectActions((ProjectEntity) p1);
				return UnitValue.INSTANCE;
			}
			case 8: {
				String line = (String) p1;
				Intrinsics.checkNotNullParameter(line, "line");
				// Lines have the form "latin | georgian"; lines starting with "===" are skipped.
				if (!StringSearch.startsWith(line, "===", false) && StringUtils.containsChar(line, '|')) {
					// Splits at the first '|' and trims both halves, so "Quercus robur | oak "
					// gives the entry ("Quercus robur", "oak"). Target must be the ArrayList that
					// collects the entries.
					int separator = StringUtils.indexOf(line, '|', 0, false, 6);
					String left = line.substring(0, separator);
					Intrinsics.checkNotNullExpressionValue(left, "substring(...)");
					String latin = StringUtils.trim(left).toString();
					String right = line.substring(separator + 1);
					Intrinsics.checkNotNullExpressionValue(right, "substring(...)");
					String georgian = StringUtils.trim(right).toString();
					// A blank side, as in "Quercus robur |", adds no entry.
					if (latin.length() > 0 && georgian.length() > 0) {
						FloraEntry entry = new FloraEntry(latin, georgian);
						((ArrayList) target).add(entry);
					}
				}
				return UnitValue.INSTANCE;
			}
			// Returns true when the query occurs in the lowered Latin name, the Georgian name or
			// the combined name. The names are checked in that order, and the check stops at the
			// first hit.
			case 9: {
				FloraEntry entry = (FloraEntry) p1;
				Intrinsics.checkNotNullParameter(entry, "entry");
				Locale locale = Locale.ROOT;
				boolean matches = true;
				String latin = entry.latin.toLowerCase(locale);
				Intrinsics.checkNotNullExpressionValue(latin, "toLowerCase(...)");
				// The names are lowered with Locale.ROOT, while the query held in target is used
				// exactly as given.
				String query = (String) target;
				if (!StringUtils.contains(latin, query, false)) {
					String georgian = entry.georgian.toLowerCase(locale);
					Intrinsics.checkNotNullExpressionValue(georgian, "toLowerCase(...)");
					if (!StringUtils.contains(georgian, query, false)) {
						String combined = entry.getCombinedName().toLowerCase(locale);
						Intrinsics.checkNotNullExpressionValue(combined, "toLowerCase(...)");
						if (!StringUtils.contains(combined, query, false)) {
							matches = false;
						}
					}
				}
				return matches;
			}
			// Every kind not listed above, including 0, 1 and 7, lands here and expects a
			// TreeMapActivity and a Location.
			default: {
				Location location = (Location) p1;
				Intrinsics.checkNotNullParameter(location, "location");
				TreeMapActivity activity = (TreeMapActivity) target;
				activity.currentLocation = location;
				// Centering happens only while an initial center is still pending and the map is
				// ready; the distance views and the map center refresh on every fix.
				if (activity.initialCenterPending && activity.mapReady) {
					activity.centerOnLocation();
				}

				activity.updateDistanceViews();
				activity.updateMapCenter();
				return UnitValue.INSTANCE;
			}
		}
	}

	public SwitchCallback(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
}
