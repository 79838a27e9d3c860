/*
 * Holds one map position for a tree record, together with its cluster members and whether the
 * cluster is collapsed. It is a value type: equals, hashCode and toString use all five fields in
 * the same order.
 */
package app.core;


import com.zalvorio.cam.data.TreeRecordEntity;

import java.util.List;

public final class DisplayPosition {
    public final TreeRecordEntity record;
    public final double latitude;
    public final double longitude;
    public final List clusterMembers;
    /**
     * Records whether this position stands for a collapsed cluster of records.
     */
    public final boolean isCollapsedCluster;

    public DisplayPosition(TreeRecordEntity record, double latitude, double longitude, List clusterMembers, boolean isCollapsedCluster) {
        this.record = record;
        this.latitude = latitude;
        this.longitude = longitude;
        this.clusterMembers = clusterMembers;
        this.isCollapsedCluster = isCollapsedCluster;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DisplayPosition)) {
            return false;
        } else {
            DisplayPosition position = (DisplayPosition)other;
            if (!Intrinsics.areEqual(this.record, position.record)) {
                return false;
            } else if (Double.compare(this.latitude, position.latitude) != 0) {
                return false;
            } else if (Double.compare(this.longitude, position.longitude) != 0) {
                return false;
            } else if (!this.clusterMembers.equals(position.clusterMembers)) {
                return false;
            } else {
                return this.isCollapsedCluster == position.isCollapsedCluster;
            }
        }
    }

    @Override
    public final int hashCode() {
        // hashCode needs a non-null record and clusterMembers, while equals compares record
        // through Intrinsics.areEqual.
        int hash = this.record.hashCode();
        // Each field is folded in as hash * 31 + fieldHash, in the same order equals checks them,
        // so equal positions give equal hashes.
        hash = (hash * 31 + Double.hashCode(this.latitude)) * 31 + Double.hashCode(this.longitude);
        return ((hash * 31 + this.clusterMembers.hashCode()) * 31 + Boolean.hashCode(this.isCollapsedCluster));
    }

    @Override
    public final String toString() {
        // Produces text such as DisplayPosition(record=…, latitude=41.7, longitude=44.8,
        // clusterMembers=[], isCollapsedCluster=false).
        StringBuilder builder = new StringBuilder("DisplayPosition(record=");
        builder.append(this.record);
        builder.append(", latitude=");
        builder.append(this.latitude);
        builder.append(", longitude=");
        builder.append(this.longitude);
        builder.append(", clusterMembers=");
        builder.append(this.clusterMembers);
        builder.append(", isCollapsedCluster=");
        builder.append(this.isCollapsedCluster);
        builder.append(')');
        return builder.toString();
    }
}
