/*
 * Groups string constants used as JSON field names into nested static classes by topic: result
 * code and warning, image scene, landmark and label, and face results. Each constant holds the
 * literal key text, and the spellings mix styles, such as "face_emotion_attributes" beside
 * "facefeatures".
 */
package com.rensalia.aon.utils.common;

public class JSONKey {

    // 图像接口通用
    public static class ResultCodeKey {
        public static final String RESULT_CODE = "resultCode";
        public static final String WARNING_MSG = "warningMsg";
    }

    public static class ImageKey {
        public static final String SCENE  = "scene";
        public static final String LANDMARK = "landmark";
        public static final String LABEL = "label";
    }

    // 人脸接口通用
    public static class FaceKey {
        public static final String FACE_CLUSTER = "faceCluster";
        public static final String FACES = "faces";
        public static final String FACE_EMOTION_ATTRIBUTIES = "face_emotion_attributes";
        public static final String FACE_FEATURES = "facefeatures";
        public static final String FACE_COMPARE = "faceCompare";
    }
}
