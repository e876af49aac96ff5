package com.heytap.smarthome.iot.util;

import java.util.List;
import java.util.Map;

public class ListUtils {

    /**
     * 判断一个list检查大小
     * @param list
     * @param size
     * @return
     * @param <E>
     */
    public static <E> boolean checkListNullOrSize(List<E>list, int size){
        // True when list is null or has fewer than size elements. With size 0 it is true only for
        // null.
        return list == null || list.size() < size;
    }
    /**
     * 判断是否是空的 list
     *
     * @param list 要检查的list
     * @param <E>  list的泛型
     * @return
     */
    public static <E> boolean isNotNullOrEmpty(List<E> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 判断是否是空的 list
     *
     * @param list 要检查的list
     * @param <E>  list的泛型
     * @return
     */
    public static <E> boolean isNullOrEmpty(List<E> list) {
        return list == null || list.isEmpty();
    }


    /**
     * 判断是否是空的MAP,
     *
     * @param map
     * @param <T>
     * @param <E>
     * @return
     */
    public static <T, E> boolean isNotNullOrEmpty(Map<T, E> map) {
        return map != null && !map.isEmpty();
    }

    public static <T, E> boolean isNullOrEmpty(Map<T, E> map) {
        return map == null || map.isEmpty();
    }
}
