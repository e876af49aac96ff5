/*
 * Wraps a Frame together with accessory and session ids, a status, a tag number and flags, and
 * exposes them through ChannelInfo. A copy constructor makes a new item from an existing one.
 * getName and toString produce text views of the item.
 */
package protocol.message;

import androidx.annotation.NonNull;

import app.psm.ChannelInfo;

public final class MessageItem implements ChannelInfo {
  public final long mAccessoryId;
  public final long mSessionId;
  public boolean mIsRetransmitPacket;
  public Frame mMessage;
  public int mStatus;
  public long mTagNum;
  public int mChannelType;
  public boolean mIsSecure;
  public String uniqueId;

  /**
   * New items start with channel type 1, not secure, status 0, tag 0, and no frame until mMessage
   * is assigned.
   */
  public MessageItem(long accessoryId, long sessionId) {
    mChannelType = 1;
    mIsSecure = false;
    mAccessoryId = accessoryId;
    mSessionId = sessionId;
    mStatus = 0;
  }

  /**
   * Ids, status, tag and the retransmit flag are copied. Channel type and the secure flag are
   * reset to 1 and false rather than copied, and uniqueId stays null. A null source frame leaves
   * this frame null.
   */
  public MessageItem(@NonNull MessageItem c) {
    this.mChannelType = 1;
    this.mIsSecure = false;
    this.mAccessoryId = c.mAccessoryId;
    this.mSessionId = c.mSessionId;
    this.mStatus = c.mStatus;
    this.mTagNum = c.mTagNum;
    this.mIsRetransmitPacket = c.mIsRetransmitPacket;
    if (c.mMessage != null) {
      this.mMessage = new Frame(c.mMessage);
    }
  }

  /**
   * The active state is the retransmit flag.
   */
  @Override
  public boolean isActive() {
    return this.mIsRetransmitPacket;
  }

  @Override
  public boolean isSecure() {
    return mIsSecure;
  }

  /**
   * Only the status is reset to 0; the frame and ids are kept.
   */
  @Override
  public void release() {
    this.mStatus = 0;
  }

  @Override
  public Frame getFlow() {
    return this.mMessage;
  }

  @NonNull
  @Override
  public String getName() {
    // A null frame or payload throws inside the try, so the name becomes the exception's text
    // instead of failing.
    try {
      Frame frame = mMessage;
      int len = Math.min(20, frame.getPayload().getData().length);
      byte[] flowPayloadSlice = new byte[len];
      System.arraycopy(frame.getPayload().getData(), 0, flowPayloadSlice, 0, len);
      return frame.toString() + ", uniqueId:" + uniqueId;
    } catch (Exception e) {
      return e.toString();
    }
  }

  @Override
  public int getChannelType() {
    return mChannelType;
  }

  @Override
  public String toString() {
    // mIsSecure is not part of this text.
    return "MessageItem{" +
            "mAccessoryId=" + mAccessoryId +
            ", mSessionId=" + mSessionId +
            ", mIsRetransmitPacket=" + mIsRetransmitPacket +
            ", mMessage=" + mMessage +
            ", mStatus=" + mStatus +
            ", mTagNum=" + mTagNum +
            ", mChannelType=" + mChannelType +
            ", uniqueId='" + uniqueId + '\'' +
            '}';
  }
}
