/*
 * Starts the whole application on a random port and checks the front data source setup. It saves
 * and reads an Item through the repository and checks which types back the repository, data source
 * and transaction manager. It also checks that a mass index run picks up a row inserted by plain
 * JDBC, and that static files are served.
 */
package io.lanrara;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import javax.sql.DataSource;

import com.zaxxer.hikari.HikariDataSource;
import io.lanrara.common.jpa.multitenant.MultiTenantJpaRepositoryFactoryBean;
import io.lanrara.common.search.config.HibernateSearchMassIndexer;
import io.lanrara.item.dao.ItemRepository;
import io.lanrara.item.domain.Item;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import org.hibernate.search.mapper.orm.Search;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.jpa.JpaTransactionManager;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FrontSettingTest {

    @Autowired
    ApplicationContext context;

    @Autowired
    ItemRepository repository;

    @Autowired
    EntityManagerFactory entityManagerFactory;

    @Autowired
    TestRestTemplate rest;

    @Test
    void sharedFrontDataSourceServesRepositories() {
        Item item = new Item();
        item.id = 1L;
        item.name = "paper lamp";
        repository.save(item);
        assertThat(repository.findById(1L)).get().extracting(saved -> saved.name).isEqualTo("paper lamp");
        // The & prefix asks the context for the factory bean itself, not the repository it
        // produces.
        assertThat(context.getBean("&itemRepository")).isInstanceOf(MultiTenantJpaRepositoryFactoryBean.class);
        assertThat(context.getBean("front", HikariDataSource.class).getJdbcUrl()).isEqualTo("jdbc:h2:mem:front");
        assertThat(context.getBean("transactionManager")).isInstanceOf(JpaTransactionManager.class);
    }

    @Test
    void massIndexerIndexesRowsWrittenPastHibernateSearch() throws Exception {
        // Writing through JdbcTemplate bypasses Hibernate, so Hibernate Search is not told of this
        // row and the first search finds nothing.
        new JdbcTemplate(context.getBean("front", DataSource.class))
                .update("insert into Item (id, name) values (?, ?)", 2L, "stone lantern");
        assertThat(searchLantern()).isEmpty();
        // Running the indexer by hand rebuilds the index from the table.
        context.getBean("rcmSearchIndexer", HibernateSearchMassIndexer.class).startIndexing();
        // Only the lantern row matches; the paper lamp item another test may have saved does not,
        // so exactly one id comes back.
        assertThat(searchLantern()).extracting(item -> item.id).containsExactly(2L);
    }

    private List<Item> searchLantern() {
        // A fresh entity manager outside any transaction; try-with-resources closes it after the
        // hits are fetched.
        try (EntityManager entityManager = entityManagerFactory.createEntityManager()) {
            return Search.session(entityManager).search(Item.class)
                    .where(f -> f.match().field("name").matching("lantern")).fetchHits(10);
        }
    }

    @Test
    void servesFaviconAndStaticScripts() {
        assertThat(rest.getForObject("/favicon.ico", String.class)).isEqualTo("icon");
        assertThat(rest.getForObject("/js/app.js", String.class)).isEqualTo("app();\n");
    }
}
