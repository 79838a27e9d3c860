/*
 * Holds one projects row as a value object whose equals, hashCode and toString cover all seven
 * fields; only photoCounter and updatedAt can change after construction.
 */
package com.zalvorio.cam.data;

import app.core.Checks;
import app.core.HashCombiner;
import app.core.Hashing;

public final class ProjectEntity
{
  public final String id;
  public final String address;
  public final String methodology;
  public final String cadastralCode;
  public final long createdAt;
  /**
   * Both mutable fields feed equals and hashCode, so changing one while the instance is a hash-map
   * key or set member leaves it filed under its old hash.
   */
  public int photoCounter;
  public long updatedAt;
  
  public ProjectEntity(
      String id,
      String address,
      String methodology,
      String cadastralCode,
      int photoCounter,
      long createdAt,
      long updatedAt)
  {
    // Only the four text fields go through Checks.checkNotNull; the numeric fields are primitives
    // and cannot be null, matching the NOT NULL columns of projects.
    Checks.checkNotNull(id, "id");
    Checks.checkNotNull(address, "address");
    Checks.checkNotNull(methodology, "methodology");
    Checks.checkNotNull(cadastralCode, "cadastralCode");
    
    this.id = id;
    this.address = address;
    this.methodology = methodology;
    this.cadastralCode = cadastralCode;
    this.photoCounter = photoCounter;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }
  
  @Override
  public final boolean equals(Object o)
  {
      if (this == o) return true;
      if (!(o instanceof ProjectEntity)) return false;
      
      ProjectEntity entity = (ProjectEntity) o;
      
      if (!Checks.areEqual(this.id, entity.id))
      {
        return false;
      }
      
      if (!Checks.areEqual(this.address, entity.address))
      {
        return false;
      }
      
      if (!Checks.areEqual(this.methodology, entity.methodology))
      {
        return false;
      }
      if (!Checks.areEqual(this.cadastralCode, entity.cadastralCode))
      {
        return false;
      }
      if (this.photoCounter != entity.photoCounter)
      {
        return false;
      }
      if (this.createdAt != entity.createdAt)
      {
        return false;
      }
      if (this.updatedAt != entity.updatedAt)
      {
        return false;
      }
      return true;
  }
  
  @Override
  public final int hashCode()
  {
    // id is checked non-null in the constructor, so its hashCode is taken directly; the later
    // fields are folded in with the multiplier 31 passed to the helpers.
    int result = this.id.hashCode();
    result = HashCombiner.combine(result * 31, 31, this.address);
    result = HashCombiner.combine(result, 31, this.methodology);
    result = HashCombiner.combine(result, 31, cadastralCode);
    result = Hashing.combine(photoCounter, result, 31);
    // Example: a running result of 2 and createdAt 5 give 31 * (5 + 2) = 217, and updatedAt 5 then
    // makes the return value 222, since Long.hashCode of a small non-negative value is the value
    // itself.
    result = 31 * (Long.hashCode(createdAt) + result);
    return Long.hashCode(updatedAt) + result;
  }
  
  @Override
  public final String toString()
  {
    String idString = this.id;
    String addressString = this.address;
    String methodologyString = this.methodology;
    String cadastralCodeString = this.cadastralCode;
    int photoCounterValue = this.photoCounter;
    long createdAtValue = this.createdAt;
    long updatedAtValue = this.updatedAt;
    
    return "ProjectEntity(id=" + idString + ", address=" + addressString + ", methodology=" + methodologyString + ", cadastralCode=" + cadastralCodeString + ", photoCounter=" + photoCounterValue + ", createdAt=" + createdAtValue + ", updatedAt=" + updatedAtValue + ")";
  }
}
