package com.ellenia.direto.model.dao;

/**
 * Room access for user messages; nothing reads or writes them yet.
 */
public interface UserMessageDao {
}
