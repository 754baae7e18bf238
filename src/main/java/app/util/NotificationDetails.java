package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationDetails {

    private int importance;
    private int priority;
    private boolean autoCancel;
    private String title;
    private String content;
    private String channelId;
    private String channelName;
    private String description;

    public NotificationDetails(String channelId, String title, String content, String channelName, String description, boolean autoCancel, int priority, int importance) {

        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(description, "description");
        this.channelId = channelId;
        this.title = title;
        this.content = content;
        this.channelName = channelName;
        this.description = description;
        this.autoCancel = autoCancel;
        this.priority = priority;
        this.importance = importance;
    }

    public final boolean isAutoCancel() {
        return this.autoCancel;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public boolean equals(Object other) {

        if (this != other) {

            if (other instanceof NotificationDetails) {

                NotificationDetails that = (NotificationDetails) other;

                if (Intrinsics.areEqual(this.channelId, that.channelId) && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.content, that.content) && Intrinsics.areEqual(this.channelName, that.channelName) && Intrinsics.areEqual(this.description, that.description) && this.autoCancel == that.autoCancel && this.priority == that.priority && this.importance == that.importance) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public final int getImportance() {
        return this.importance;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        return ((((((this.channelId.hashCode() * 31 + this.title.hashCode()) * 31 + this.content.hashCode()) * 31 + this.channelName.hashCode()) * 31 + this.description.hashCode()) * 31 + Boolean.hashCode(this.autoCancel)) * 31 + this.priority) * 31 + this.importance;
    }

    @Override
    public String toString() {
        return "NotificationDetails(channelId=" + this.channelId + ", title=" + this.title + ", content=" + this.content + ", channelName=" + this.channelName + ", description=" + this.description + ", autoCancel=" + this.autoCancel + ", priority=" + this.priority + ", importance=" + this.importance + ")";
    }
}
