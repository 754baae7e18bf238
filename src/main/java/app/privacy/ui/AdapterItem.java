/*
 * Holds four values for one privacy list row and compares them field by field. The fields have
 * getters but no setters, so they never change after construction.
 */
package app.privacy.ui;

import com.lanrilor.privacy.AWPrivacyPermissionType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Title, summary, permission type and web clips id of a privacy list item.
 */
public final class AdapterItem {

    private String title;
    private String summary;
    private AWPrivacyPermissionType permissionType;
    private Integer webClipsId;

    public AdapterItem(String title, String summary, AWPrivacyPermissionType permissionType, Integer webClipsId) {
        this.title = title;
        this.summary = summary;
        this.permissionType = permissionType;
        this.webClipsId = webClipsId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSummary() {
        return summary;
    }

    public final AWPrivacyPermissionType getPermissionType() {
        return permissionType;
    }

    public final Integer getWebClipsId() {
        return webClipsId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdapterItem)) return false;

        AdapterItem that = (AdapterItem) o;

        // areEqual treats two nulls as equal, so null fields compare without throwing.
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.summary, that.summary)) return false;
        // permissionType is compared by reference, not with equals().
        if (this.permissionType != that.permissionType) return false;
        if (!Intrinsics.areEqual(this.webClipsId, that.webClipsId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = title.hashCode();
        // Standard 31-multiplier hash; null optional fields contribute 0.
        result = 31 * result + (summary == null ? 0 : summary.hashCode());
        result = 31 * result + (permissionType == null ? 0 : permissionType.hashCode());
        result = 31 * result + (webClipsId == null ? 0 : webClipsId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The text labels permissionType as imageId, so anything reading this output must expect
        // those labels.
        return "AWPrivacyFragmentListItemDetail(title=" + this.title + ", summary=" + this.summary + ", imageId=" + this.permissionType + ", webClipsId=" + this.webClipsId + ')';
    }
}
