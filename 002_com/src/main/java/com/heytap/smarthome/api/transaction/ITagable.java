package com.heytap.smarthome.api.transaction;

/**
 * Something that carries a tag, so the transactions started for it can be canceled together.
 */
public interface ITagable {
    String getTag();
}
