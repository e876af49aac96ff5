// Stand-in for the scene service SDK's data API (outside code that no registry serves; the scene
// service is a system app of the maker's phones). Without that app there is no user profile and no
// scene status, so both queries give null and SceneUtils answers "not home".
package com.oplus.sceneservice.sdk.dataprovider.api;

import android.content.Context;

public final class DataAbilityApi {
    private DataAbilityApi() {
    }

    public static UserProfile queryFinalUserProfile(Context context) {
        return null;
    }

    public static SceneStatus querySceneStatusByName(String sceneName, Context context) {
        return null;
    }

    /** The user's profile as the scene service learned it. */
    public static final class UserProfile {
        public String mHomeWifiName;
    }

    /** A scene's current status (1 or 2: the user is in the scene). */
    public static final class SceneStatus {
        public int mSceneStatus;
    }
}
