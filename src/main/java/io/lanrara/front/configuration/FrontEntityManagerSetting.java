/*
 * Builds the JPA stack for the shared front data source when data is not split per service. That
 * stack is a data source, an entity manager factory over the domain packages, a search mass
 * indexer and a transaction manager. Repositories under the dao packages are created through the
 * multi-tenant factory bean and bound to the factory named entityManager. The data source and
 * factory come from helpers inherited from EntityManagerSetting.
 */
package io.lanrara.front.configuration;

import io.lanrara.common.jpa.EntityManagerSetting;
import io.lanrara.common.jpa.multitenant.MultiTenantJpaRepositoryFactoryBean;
import io.lanrara.common.search.config.HibernateSearchMassIndexer;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class FrontEntityManagerSetting extends EntityManagerSetting {

    public static final String ENTITY_MANAGER = "entityManager";
    public static final String TRANSACTION_MANAGER = "transactionManager";
    public static final String SEARCH_INDEXER = "rcmSearchIndexer";
    public static final String DATA_SOURCE_NAME = "front";
    public static final String[] ENTITY_PACKAGES = new String[]{"io.lanrara.**.**.domain.**"};

    /**
     * The property defaults to true, so this whole configuration stays off unless
     * data-per-services is set to false.
     */
    @ConditionalOnExpression("!${platform.config.datasource.data-per-services:true}")
    @EnableJpaRepositories(basePackages = {"io.lanrara.**.**.dao.**"},
            repositoryFactoryBeanClass = MultiTenantJpaRepositoryFactoryBean.class,
            entityManagerFactoryRef = ENTITY_MANAGER)
    @Configuration
    public class FrontEntityManagerConfig {

        @Bean(name = DATA_SOURCE_NAME)
        public DataSource dataSource() {
            return getDataSource(DATA_SOURCE_NAME);
        }

        @Bean(name = ENTITY_MANAGER)
        public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
            // Passes the front name for both the data source and its JPA properties, together with
            // the domain package pattern.
            return getEntityManagerFactory(dataSource(), DATA_SOURCE_NAME, jpaProperties(DATA_SOURCE_NAME), ENTITY_PACKAGES);
        }

        @Bean(name = SEARCH_INDEXER)
        @DependsOn(ENTITY_MANAGER)
        public HibernateSearchMassIndexer frontSearchMassIndexer() {
            return new HibernateSearchMassIndexer() {
                @PersistenceContext(unitName = ENTITY_MANAGER)
                private EntityManager em;

                public EntityManager getEntityManager() {
                    return em;
                }
            };
        }

        @Bean(name = TRANSACTION_MANAGER)
        @Primary
        @ConditionalOnExpression("!${platform.config.datasource.provider.atomikos:false}")
        public PlatformTransactionManager transactionManager() {
            JpaTransactionManager transactionManager = new JpaTransactionManager();
            // getObject() unwraps the built EntityManagerFactory from its factory bean.
            transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());
            return transactionManager;
        }
    }
}
