/*
 * Test entity stored by JPA and indexed by Hibernate Search; only name is full-text searchable.
 */
package io.lanrara.item.domain;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import org.hibernate.search.mapper.pojo.mapping.definition.annotation.FullTextField;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.Indexed;

@Entity
@Indexed
public class Item {

    @Id
    public Long id;

    @FullTextField
    public String name;
}
