package io.lanrara.common.search.config;

import jakarta.persistence.EntityManager;

import org.hibernate.search.mapper.orm.Search;
import org.hibernate.search.mapper.orm.mapping.SearchMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;

/**
 * Rebuilds the search index of every indexed entity once the application is ready.
 */
public abstract class HibernateSearchMassIndexer {

    private static final Logger log = LoggerFactory.getLogger(HibernateSearchMassIndexer.class);

    public abstract EntityManager getEntityManager();

    @EventListener(ApplicationReadyEvent.class)
    public void startIndexing() throws InterruptedException {
        // The shared EntityManager cannot be unwrapped outside a transaction; its factory can.
        SearchMapping mapping = Search.mapping(getEntityManager().getEntityManagerFactory());
        // A scope over Object.class needs at least one indexed entity, so it is not built when
        // none exist.
        if (mapping.allIndexedEntities().isEmpty()) {
            log.info("No indexed entity; mass indexing skipped");
            return;
        }
        // Blocks the thread that delivers the ready event until reindexing ends. Rows written past
        // Hibernate, for example by JDBC, reach the index here.
        mapping.scope(Object.class).massIndexer().startAndWait();
    }
}
