/*
 * Builds a JPA setup for one named data source from the Spring environment. It binds a Hikari pool
 * from platform.config.datasource.<name> and a string map of JPA properties from its .jpa sub-key.
 * It then creates an entity manager factory bean that joins a data source, a property map and the
 * packages to scan, with Hibernate as the provider. The Environment is field-injected, so the
 * binding methods work only after injection, not from a subclass constructor.
 */
package io.lanrara.common.jpa;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import com.zaxxer.hikari.HikariDataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * Base of the data source settings: each data source is configured under
 * platform.config.datasource.&lt;name&gt;, its JPA properties under platform.config.datasource.&lt;name&gt;.jpa.
 */
public abstract class EntityManagerSetting {

    private static final String PREFIX = "platform.config.datasource.";

    @Autowired
    private Environment environment;

    protected DataSource getDataSource(String name) {
        // bindOrCreate returns a default HikariDataSource when nothing is bound under the prefix,
        // so an unknown name gives an unconfigured pool rather than an error.
        return Binder.get(environment).bindOrCreate(PREFIX + name, HikariDataSource.class);
    }

    protected Map<String, String> jpaProperties(String name) {
        // A missing .jpa key yields an empty map, so getEntityManagerFactory never receives null
        // properties.
        return Binder.get(environment).bind(PREFIX + name + ".jpa", Bindable.mapOf(String.class, String.class))
                .orElseGet(HashMap::new);
    }

    protected LocalContainerEntityManagerFactoryBean getEntityManagerFactory(DataSource dataSource, String name,
            Map<String, String> properties, String[] packages) {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        factory.setPersistenceUnitName(name);
        factory.setPackagesToScan(packages);
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        factory.setJpaPropertyMap(properties);
        return factory;
    }
}
