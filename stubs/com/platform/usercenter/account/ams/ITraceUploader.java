// Stand-in for the account SDK's trace uploader hook (the account sign-in service is not rebuilt).
package com.platform.usercenter.account.ams;

import java.util.Map;

public interface ITraceUploader {
    void upload(String eventGroup, String eventId, String tag, Map<String, String> values);
}
