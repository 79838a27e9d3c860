/*
 * Holds one tree_records row as a value object with all fields final. The constructor null-checks
 * the strings whose columns are NOT NULL, and copy builds a new record that may take four of its
 * fields from arguments. equals, hashCode and toString cover all twenty-two fields. The nullable
 * strings and the Integer, Double and Float wrappers mirror the columns that may hold NULL.
 */
package com.zalvorio.cam.data;

import app.core.Checks;
import app.core.HashCombiner;
import app.core.Hashing;

public final class TreeRecordEntity
{
  public final String id;
  /**
   * This is the foreign key column, so the database removes this record along with its projects
   * row.
   */
  public final String projectId;
  /**
   * photoNumber is a primitive and never null; its index is non-unique, so two records may share a
   * number.
   */
  public final int photoNumber;
  public final String treeNumberText;
  /**
   * Nullable Integers keep null distinct from 0 in equals, although both add 0 to hashCode.
   */
  public final Integer treeNumberStart;
  public final Integer treeNumberEnd;
  public final String photoPath;
  public final String extraPhotoPaths;
  public final String species;
  public final String lifeForm;
  public final String diameter13;
  public final String diameter01;
  public final String diameter13MeasurementMethod;
  public final String diameter01MeasurementMethod;
  public final String age;
  public final String condition;
  public final String note;
  public final String extraFieldsJson;
  public final Double latitude;
  public final Double longitude;
  /**
   * The three location wrappers are nullable, matching the REAL columns that allow NULL.
   */
  public final Float locationAccuracyMeters;
  public final long createdAt;
  
  public TreeRecordEntity(
      String id,
      String projectId,
      int photoNumber,
      String treeNumberText,
      Integer treeNumberStart,
      Integer treeNumberEnd,
      String photoPath,
      String extraPhotoPaths,
      String species,
      String lifeForm,
      String diameter13,
      String diameter01,
      String diameter13MeasurementMethod,
      String diameter01MeasurementMethod,
      String age,
      String condition,
      String note,
      String extraFieldsJson,
      Double latitude,
      Double longitude,
      Float locationAccuracyMeters,
      long createdAt)
  {
    // Twelve fields are checked, the strings stored in NOT NULL columns; treeNumberText, both
    // measurement methods and the three location wrappers may be null.
    Checks.checkNotNull(id, "id");
    Checks.checkNotNull(projectId, "projectId");
    Checks.checkNotNull(photoPath, "photoPath");
    Checks.checkNotNull(extraPhotoPaths, "extraPhotoPaths");
    Checks.checkNotNull(species, "species");
    Checks.checkNotNull(lifeForm, "lifeForm");
    Checks.checkNotNull(diameter13, "diameter13");
    Checks.checkNotNull(diameter01, "diameter01");
    Checks.checkNotNull(age, "age");
    Checks.checkNotNull(condition, "condition");
    Checks.checkNotNull(note, "note");
    Checks.checkNotNull(extraFieldsJson, "extraFieldsJson");
    
    this.id = id;
    this.projectId = projectId;
    this.photoNumber = photoNumber;
    this.treeNumberText = treeNumberText;
    this.treeNumberStart = treeNumberStart;
    this.treeNumberEnd = treeNumberEnd;
    this.photoPath = photoPath;
    this.extraPhotoPaths = extraPhotoPaths;
    this.species = species;
    this.lifeForm = lifeForm;
    this.diameter13 = diameter13;
    this.diameter01 = diameter01;
    this.diameter13MeasurementMethod = diameter13MeasurementMethod;
    this.diameter01MeasurementMethod = diameter01MeasurementMethod;
    this.age = age;
    this.condition = condition;
    this.note = note;
    this.extraFieldsJson = extraFieldsJson;
    this.latitude = latitude;
    this.longitude = longitude;
    this.locationAccuracyMeters = locationAccuracyMeters;
    this.createdAt = createdAt;
  }
  
  // A set bit in i keeps the value of entity instead of the given argument
  public static TreeRecordEntity copy(TreeRecordEntity entity, String id, String projectId, String photoPath, String extraPhotoPaths, int i)
  {
    // Only bits 1, 2, 64 and 128 are read, for id, projectId, photoPath and extraPhotoPaths; every
    // other field comes from entity whatever i holds. Example: i = 65 (1 + 64) keeps entity's id
    // and photoPath and uses the projectId and extraPhotoPaths arguments, while i = 0 uses all
    // four arguments.
    if ((i & 1) != 0) id = entity.id;
    
    if ((i & 2) != 0) projectId = entity.projectId;
    
    int photoNumber = entity.photoNumber;
    
    String treeNumberText = entity.treeNumberText;
    Integer treeNumberStart = entity.treeNumberStart;
    Integer treeNumberEnd = entity.treeNumberEnd;
    if ((i & 64) != 0) photoPath = entity.photoPath;
    
    if ((i & 128) != 0) extraPhotoPaths = entity.extraPhotoPaths;
    
    String species = entity.species;
    String lifeForm = entity.lifeForm;
    String diameter13 = entity.diameter13;
    String diameter01 = entity.diameter01;
    String diameter13MeasurementMethod = entity.diameter13MeasurementMethod;
    String diameter01MeasurementMethod = entity.diameter01MeasurementMethod;
    String age = entity.age;
    String condition = entity.condition;
    String note = entity.note;
    String extraFieldsJson = entity.extraFieldsJson;
    Double latitude = entity.latitude;
    Double longitude = entity.longitude;
    Float locationAccuracyMeters = entity.locationAccuracyMeters;
    long createdAt = entity.createdAt;
    
    // The checks run on the chosen values, so a null argument reaches a check only when its bit is
    // clear.
    Checks.checkNotNull(id, "id");
    Checks.checkNotNull(projectId, "projectId");
    Checks.checkNotNull(photoPath, "photoPath");
    Checks.checkNotNull(extraPhotoPaths, "extraPhotoPaths");
    Checks.checkNotNull(species, "species");
    Checks.checkNotNull(lifeForm, "lifeForm");
    Checks.checkNotNull(diameter13, "diameter13");
    Checks.checkNotNull(diameter01, "diameter01");
    Checks.checkNotNull(age, "age");
    Checks.checkNotNull(condition, "condition");
    Checks.checkNotNull(note, "note");
    Checks.checkNotNull(extraFieldsJson, "extraFieldsJson");
    
    // Always builds a new object, and entity is never modified because its fields are final.
    return new TreeRecordEntity(
        id,
        projectId,
        photoNumber,
        treeNumberText,
        treeNumberStart,
        treeNumberEnd,
        photoPath,
        extraPhotoPaths,
        species,
        lifeForm,
        diameter13,
        diameter01,
        diameter13MeasurementMethod,
        diameter01MeasurementMethod,
        age,
        condition,
        note,
        extraFieldsJson,
        latitude,
        longitude,
        locationAccuracyMeters,
        createdAt);
  }
  
  @Override
  public final boolean equals(Object o)
  {
    // Compares fields in declaration order and returns at the first difference: object fields
    // through Checks.areEqual, the int and long fields through !=.
    if (this == o) return true;
    
    if (!(o instanceof TreeRecordEntity)) return false;
    
    TreeRecordEntity entity = (TreeRecordEntity)o;
    
    if (!Checks.areEqual(this.id, entity.id))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.projectId, entity.projectId))
    {
      return false;
    }
    
    if (this.photoNumber != entity.photoNumber) return false;
    
    if (!Checks.areEqual(this.treeNumberText, entity.treeNumberText))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.treeNumberStart, entity.treeNumberStart))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.treeNumberEnd, entity.treeNumberEnd))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.photoPath, entity.photoPath))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.extraPhotoPaths, entity.extraPhotoPaths)) return false;
    
    if (!Checks.areEqual(this.species, entity.species))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.lifeForm, entity.lifeForm)) return false;
    
    if (!Checks.areEqual(this.diameter13, entity.diameter13))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.diameter01, entity.diameter01)) return false;
    
    if (!Checks.areEqual(this.diameter13MeasurementMethod, entity.diameter13MeasurementMethod))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.diameter01MeasurementMethod, entity.diameter01MeasurementMethod))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.age, entity.age)) return false;
    
    if (!Checks.areEqual(this.condition, entity.condition))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.note, entity.note)) return false;
    
    if (!Checks.areEqual(this.extraFieldsJson, entity.extraFieldsJson))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.latitude, entity.latitude)) return false;
    
    if (!Checks.areEqual(this.longitude, entity.longitude))
    {
      return false;
    }
    
    if (!Checks.areEqual(this.locationAccuracyMeters, entity.locationAccuracyMeters))
    {
      return false;
    }
    
    if (this.createdAt != entity.createdAt)
    {
      return false;
    }
    
    return true;
  }
  
  @Override
  public final int hashCode()
  {
    // Fields are folded in the same order as equals; each step multiplies the running value by 31
    // and adds the next field's hash, with 0 for a null field.
    int hash = this.id.hashCode();
    hash = HashCombiner.combine(hash * 31, 31, this.projectId);
    hash = Hashing.combine(this.photoNumber, hash, 31);
    
    String treeNumberText = this.treeNumberText;
    int treeNumberTextHash = 0;
    
    if (treeNumberText == null) 
    {
      hash += treeNumberTextHash; 
    } 
    else 
    {
      hash += treeNumberText.hashCode();
    }
    
    hash *= 31;
    
    // Example: if hash is 1 after photoNumber, a null treeNumberText leaves 1, the multiply gives
    // 31, treeNumberStart 3 adds 3 for 34, and the next multiply gives 1054.
    Integer treeNumberStart = this.treeNumberStart;
    int treeNumberStartHash = 0;
    
    if (treeNumberStart == null)
    {
      hash += treeNumberStartHash;
    } 
    else 
    {
      hash += treeNumberStart.hashCode();
    }
    
    hash *= 31;
    
    Integer treeNumberEnd = this.treeNumberEnd;
    if (treeNumberEnd == null)
    {
      hash += 0;
    }
    else
    {
      hash += treeNumberEnd.hashCode();
    }
    
    hash = 31 * hash;
    
    hash = HashCombiner.combine(hash, 31, this.photoPath);
    hash = HashCombiner.combine(hash, 31, this.extraPhotoPaths);
    hash = HashCombiner.combine(hash, 31, this.species);
    hash = HashCombiner.combine(hash, 31, this.lifeForm);
    hash = HashCombiner.combine(hash, 31, this.diameter13);
    hash = HashCombiner.combine(hash, 31, this.diameter01);
    
    String m13Method = this.diameter13MeasurementMethod;
    // treeNumberTextHash still holds 0 here, so a null measurement method adds 0, like the earlier
    // null branches.
    if (m13Method == null)
    {
      hash += treeNumberTextHash;
    }
    else
    {
      hash += m13Method.hashCode();
    }

    hash = 31 * hash;
    String m01Method = this.diameter01MeasurementMethod;
    // The local is reused: it now holds 31 * (hash plus the diameter01 method's hash, or 0 when
    // null) and seeds the age step.
    treeNumberTextHash = 31 * (hash + (m01Method == null ? 0 : m01Method.hashCode()));

    hash = HashCombiner.combine(treeNumberTextHash, 31, this.age);
    hash = HashCombiner.combine(hash, 31, this.condition);
    hash = HashCombiner.combine(hash, 31, this.note);
    hash = HashCombiner.combine(hash, 31, this.extraFieldsJson);
    
    Double latitude = this.latitude;
    // Reset to 0 so that the three location null branches below add nothing.
    treeNumberTextHash = 0;

    if (latitude == null)
    {
      hash += treeNumberTextHash;
    }
    else
    {
      // Double.hashCode comes from the bit pattern, so 0.0 and -0.0 hash differently, consistent
      // with Double.equals treating them as unequal.
      hash = latitude.hashCode() + hash;
    }
    
    hash = 31 * hash;
    
    Double longitude = this.longitude;
    if (longitude == null)
    {
      hash = hash + treeNumberTextHash;
    }
    else
    {
      hash = longitude.hashCode() + hash;
    }
    
    hash = 31 * hash;
    
    Float accuracy = this.locationAccuracyMeters;
    if (accuracy == null)
    {
      hash += treeNumberTextHash;
    }
    else
    {
      hash += accuracy.hashCode();
    }
    hash = 31 * hash;
    
    // createdAt enters last, with no multiply by 31 after it.
    hash += Long.hashCode(this.createdAt);
    
    return hash;
  }
  
  @Override
  public final String toString()
  {
    String id = this.id;
    String projectId = this.projectId;
    int photoNumber = this.photoNumber;
    String treeNumberText = this.treeNumberText;
    Integer treeNumberStart = this.treeNumberStart;
    Integer treeNumberEnd = this.treeNumberEnd;
    String photoPath = this.photoPath;
    String extraPhotoPaths = this.extraPhotoPaths;
    String species = this.species;
    String lifeForm = this.lifeForm;
    String diameter13 = this.diameter13;
    String diameter01 = this.diameter01;
    String m13Method = this.diameter13MeasurementMethod;
    String m01Method = this.diameter01MeasurementMethod;
    String age = this.age;
    String condition = this.condition;
    String note = this.note;
    String extraFieldsJson = this.extraFieldsJson;
    Double latitude = this.latitude;
    Double longitude = this.longitude;
    Float locationAccuracyMeters = this.locationAccuracyMeters;
    long createdAt = this.createdAt;
    
    // Builds the same field=value layout as ProjectEntity.toString; a null field is appended as
    // the text null.
    StringBuilder sb = new StringBuilder("TreeRecordEntity(id=");
    sb.append(id);
    sb.append(", projectId=");
    sb.append(projectId);
    sb.append(", photoNumber=");
    sb.append(photoNumber);
    sb.append(", treeNumberText=");
    sb.append(treeNumberText);
    sb.append(", treeNumberStart=");
    sb.append(treeNumberStart);
    sb.append(", treeNumberEnd=");
    sb.append(treeNumberEnd);
    sb.append(", photoPath=");
    sb.append(photoPath);
    sb.append(", extraPhotoPaths=");
    sb.append(extraPhotoPaths);
    sb.append(", species=");
    sb.append(species);
    sb.append(", lifeForm=");
    sb.append(lifeForm);
    sb.append(", diameter13=");
    sb.append(diameter13);
    sb.append(", diameter01=");
    sb.append(diameter01);
    sb.append(", diameter13MeasurementMethod=");
    sb.append(m13Method);
    sb.append(", diameter01MeasurementMethod=");
    sb.append(m01Method);
    sb.append(", age=");
    sb.append(age);
    sb.append(", condition=");
    sb.append(condition);
    sb.append(", note=");
    sb.append(note);
    sb.append(", extraFieldsJson=");
    sb.append(extraFieldsJson);
    sb.append(", latitude=");
    sb.append(latitude);
    sb.append(", longitude=");
    sb.append(longitude);
    sb.append(", locationAccuracyMeters=");
    sb.append(locationAccuracyMeters);
    sb.append(", createdAt=");
    
    // createdAt and the closing parenthesis are passed to HashCombiner.appendAndBuild, and its
    // return value is the result.
    return HashCombiner.appendAndBuild(sb, createdAt, ")");
  }
}
