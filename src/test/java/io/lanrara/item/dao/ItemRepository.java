/*
 * Spring Data repository of Item entities with Long ids, used by tests.
 */
package io.lanrara.item.dao;

import io.lanrara.item.domain.Item;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ItemRepository extends JpaRepository<Item, Long> {
}
