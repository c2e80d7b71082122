/*
 * Adds nothing to Spring Data's JpaRepositoryFactoryBean; it only passes the repository interface
 * to the parent, so its repositories behave as plain JPA repositories.
 */
package io.lanrara.common.jpa.multitenant;

import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;

/**
 * Factory bean of the platform's JPA repositories.
 */
public class MultiTenantJpaRepositoryFactoryBean<T extends Repository<S, ID>, S, ID> extends JpaRepositoryFactoryBean<T, S, ID> {

    public MultiTenantJpaRepositoryFactoryBean(Class<? extends T> repositoryInterface) {
        super(repositoryInterface);
    }
}
