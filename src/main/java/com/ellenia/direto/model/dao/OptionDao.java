/*
 * Writes and removes rows of the option table, one at a time or as lists.
 */
package com.ellenia.direto.model.dao;

import com.ellenia.direto.model.entity.Option;

import java.util.List;

public interface OptionDao {

    long insert(Option option);

    List<Long> insertAll(List<Option> options);

    void delete(Option option);

    void deleteAll(List<Option> options);
}
