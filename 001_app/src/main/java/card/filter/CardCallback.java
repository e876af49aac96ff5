package card.filter;

import error.CardPayload;

/**
 * 卡片回调
 */
public interface CardCallback {
    /**
     * 卡片回调
     *
     * @param cardId 卡片id
     * @param type   卡片类型
     * @param card   卡片
     */
    boolean onCard(long cardId, int type, CardPayload card);

    /**
     * 卡片回调
     *
     * @param cardId 卡片id
     * @param type   卡片类型
     * @param bytes  卡片数据
     */
    boolean onBytes(long cardId, int type, byte[] bytes);
}
