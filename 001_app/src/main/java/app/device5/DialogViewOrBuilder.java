package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of NotificationDialogInfo's fields, shared by the message and its builder.
 */
public interface DialogViewOrBuilder extends MessageOrBuilder {
    String getPackageName();

    ByteString getPackageNameBytes();

    String getNotificationTitle();

    ByteString getNotificationTitleBytes();

    String getNotificationContent();

    ByteString getNotificationContentBytes();

    String getDialogTitle();

    ByteString getDialogTitleBytes();

    String getPrimaryButtonDescription();

    ByteString getPrimaryButtonDescriptionBytes();

    int getPrimaryButtonState();

    int getDialogState();

    boolean hasDrawableDes();

    NotificationDialogInfo.DrawableDescription getDrawableDes();

    NotificationDialogInfo.DrawableDescriptionOrBuilder getDrawableDesOrBuilder();
}

