/*
 * Reduces a posted Android notification to package, tag, id, title, description, post time and
 * content intent, for listing, storing and passing in parcels. Both constructors that take a live
 * notification run parseNotification, which scans the content RemoteViews by reflection first,
 * then prefers the extras title and text, falling back to the scanned strings and the ticker text.
 * Progress notifications end parsing early and count as empty content. Identity is package, tag
 * and id; isSameContent also compares text and time, and compareTo orders newest first.
 */
package com.zennolix.march.business.model;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zennolix.libs.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationWrapper implements Parcelable, Comparable<NotificationWrapper> {

    public final static Creator<NotificationWrapper> CREATOR = new Creator<NotificationWrapper>() {
        @Override
        public NotificationWrapper createFromParcel(Parcel source) {
            return new NotificationWrapper(source);
        }

        @Override
        public NotificationWrapper[] newArray(int size) {
            return new NotificationWrapper[size];
        }
    };
    /**
     * Used with String.matches, which tests the whole string, so only a string that is exactly a
     * 24-hour time such as "09:45" or "23:59" matches, while "at 09:45" or "24:00" does not.
     */
    private static final String TIME_PATTERN = "([01][0-9]|[2][0-3]):[0-5][0-9]$";
    public String description;
    public PendingIntent contentIntent;
    /**
     * Set to the parse time when the notification's when is 0.
     */
    public long postTime; // notification.when
    public String packageName;
    public int id;
    public String tag;
    public String title;
    /**
     * Set only by extractTexts on a setProgress action; it makes isEmptyContent true and is not
     * parcelled.
     */
    private boolean inProgress = false; // 通知栏展示的是一个进度

    /**
     * Parses the notification the same way as the StatusBarNotification constructor, with the
     * identity fields passed in directly.
     */
    public NotificationWrapper(String packageName, Notification notification, String tag, int id) {
        this.packageName = packageName;
        this.tag = tag;
        this.id = id;
        parseNotification(notification);
    }

    @TargetApi(18)
    public NotificationWrapper(StatusBarNotification sbn) {
        packageName = sbn.getPackageName();
        id = sbn.getId();
        tag = sbn.getTag();
        parseNotification(sbn.getNotification());
    }

    /**
     * Restores fields in writeToParcel's order; inProgress is not in the parcel, so a restored
     * wrapper always reads it as false.
     */
    protected NotificationWrapper(Parcel in) {
        this.packageName = in.readString();
        this.tag = in.readString();
        this.id = in.readInt();
        this.description = in.readString();
        this.title = in.readString();
        this.postTime = in.readLong();
        this.contentIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * Calls extractTexts first because that call sets inProgress; a progress notification then
     * returns with title, description, postTime and contentIntent left unset.
     */
    @TargetApi(19)
    private void parseNotification(Notification notif) {
        List<String> texts = extractTexts(notif.contentView);
        if (inProgress) {
            return; // 进度通知不需要处理
        }
        // 如果 Extras 的 android.title 和 android.text 被设置了, 优先用于 title 和 description
        Bundle extras = notif.extras;
        if (extras != null && extras.containsKey(Notification.EXTRA_TITLE)) {
            CharSequence temp = extras.getCharSequence(Notification.EXTRA_TITLE);
            if (temp != null) {
                title = temp.toString();
            }
        }
        if (extras != null && extras.containsKey(Notification.EXTRA_TEXT)) {
            CharSequence temp = extras.getCharSequence(Notification.EXTRA_TEXT);
            if (temp != null) {
                description = temp.toString();
            }
        }
        // 如果通过 Extras 没能获得 title 或者 des, 则通过 RemoteView 进行提取
        if (TextUtils.isEmpty(title) && texts.size() > 0) {
            title = texts.get(0);
        }
        // Falls back to the second scanned string, or to the ticker only when fewer than two were
        // found; if extras gave title "Alice" but no text and the scan found ["Alice", "Hi"], the
        // description becomes "Hi".
        if (TextUtils.isEmpty(description)) {
            if (texts.size() > 1) {
                description = texts.get(1);
            } else {
                // 若RemoteView中的description也是空的，这使用 TickerText 作为description
                CharSequence temp = notif.tickerText;
                // A ticker given as a styled CharSequence is not a String and is skipped.
                if (temp != null && temp instanceof String) {
                    description = (String) temp;
                }
            }
        }
        postTime = notif.when;
        if (postTime == 0) { // when 为空则取当前时间
            postTime = System.currentTimeMillis();
        }
        contentIntent = notif.contentIntent;
    }

    /**
     * Reads up to two text values set through the RemoteViews' setText actions, skipping times.
     */
    private List<String> extractTexts(RemoteViews remoteView) {
        // Always returns a list, possibly empty, and never null.
        List<String> texts = new ArrayList<>();
        if (remoteView == null) {
            return texts;
        }
        try {
            @SuppressWarnings("unchecked")
            List<Object> actions = (List<Object>) ReflectUtil.getFieldValue(remoteView, "mActions");
            if (actions == null) {
                return texts;
            }
            for (Object action : actions) {
                Object methodNameV = ReflectUtil.getFieldValue(action, "methodName");
                String methodName = "";
                if (methodNameV == null) {
                    methodName = "";
                } else if (methodNameV instanceof String) {
                    methodName = (String) methodNameV;
                } else {
                    methodName = methodNameV.toString();
                }
                // Discards any gathered text and stops the scan; this is seen only if the loop has
                // not already broken after two strings.
                if ("setProgress".equals(methodName)) {
                    inProgress = true;
                    texts.clear();
                    break;
                }
                if (!"setText".equals(methodName)) {
                    continue;
                }
                // Actions whose viewId is missing or not an Integer are skipped.
                Integer viewId = null;
                try {
                    viewId = (Integer) ReflectUtil.getFieldValue(action, "viewId");
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                if (viewId == null) {
                    continue;
                }
                // Placed after the setText filter, so the loop stops at the first further setText
                // action once two strings are held.
                if (texts.size() >= 2) {
                    break;
                }
                Object v = ReflectUtil.getFieldValue(action, "value");
                String s = "";
                if (v != null) {
                    if (v instanceof String) {
                        s = (String) v;
                    } else {
                        s = v.toString();
                    }
                }
                // Empty strings and pure clock times are dropped and do not count toward the two;
                // actions setting "12:30", "Alice" and "Hello" yield ["Alice", "Hello"].
                if (!TextUtils.isEmpty(s) && !s.matches(TIME_PATTERN)) {
                    texts.add(s);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return texts;
    }

    /**
     * Identity is package, id and tag only, ignoring text and time; packageName is assumed
     * non-null, and two null tags match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationWrapper that = (NotificationWrapper) o;
        if (id != that.id) return false;
        if (!packageName.equals(that.packageName)) return false;
        return tag != null ? tag.equals(that.tag) : that.tag == null;
    }

    /**
     * Built from the same three fields as equals, so equal wrappers hash alike.
     */
    @Override
    public int hashCode() {
        int result = packageName.hashCode();
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + id;
        return result;
    }

    /**
     * Orders by postTime descending, so sorting puts the newest first, with posts at 200 ahead of
     * posts at 100; a null argument sorts after this one.
     */
    @Override
    public int compareTo(NotificationWrapper another) {
        if (another == null) {
            return -1;
        }
        if (this.postTime < another.postTime) {
            return 1;
        } else if (this.postTime == another.postTime) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * True when title and description are both empty, or for any progress notification whatever
     * its text.
     */
    public boolean isEmptyContent() {
        return (TextUtils.isEmpty(description) && TextUtils.isEmpty(title)) || inProgress;
    }

    @Override
    public String toString() {
        return "NotificationWrapper{" +
                "pkg='" + packageName + '\'' +
                ", tag='" + tag + '\'' +
                ", id=" + id +
                ", des='" + description + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Stricter than equals: the same identity must also carry the same title, description and post
     * time, so an update posted under the same package, tag and id reads as different content.
     */
    public boolean isSameContent(NotificationWrapper nw) {
        if (!this.equals(nw)) {
            return false;
        }
        if (!TextUtils.equals(this.title, nw.title)) {
            return false;
        }
        if (!TextUtils.equals(this.description, nw.description)) {
            return false;
        }
        if (this.postTime != nw.postTime) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.tag);
        dest.writeInt(this.id);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeLong(this.postTime);
        dest.writeParcelable(this.contentIntent, flags);
    }

    /**
     * Entries the store does not keep: WhatsApp's group summary, which repeats its messages.
     */
    public boolean isIgnored() {
        return isWhatsAppSummary();
    }

    /**
     * Duplicate means the same identity plus the same title, description and post time, exactly as
     * isSameContent checks.
     */
    public boolean isDuplicateOf(NotificationWrapper nw) {
        return isSameContent(nw);
    }

    /**
     * Matches only notifications from the one hard-coded package whose tag is null or empty; below
     * API 21 it returns false, so nothing is ignored there.
     */
    public boolean isWhatsAppSummary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        return "com.whatsapp".equals(packageName) && TextUtils.isEmpty(tag);
    }
}
