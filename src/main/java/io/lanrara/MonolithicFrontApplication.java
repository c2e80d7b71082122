/*
 * Starts the Spring Boot front application. main builds a SpringApplication that writes its
 * process id to a pid file, runs the platform class-transform setup, adds the "local" profile when
 * no active profile is given as a system property, starts the context, and then applies
 * conditional bean exclusion.
 */
package io.lanrara;

import io.lanrara.common.transformer.PlatformClassTransformHelper;
import io.lanrara.common.web.context.BeanConfigurationService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.elasticsearch.ElasticsearchRestClientAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.liquibase.LiquibaseAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Boot entry point for the monolithic front. The excluded auto-configurations (JDBC data source,
 * Liquibase, Mongo, Elasticsearch REST client, default user details) are left off, so any of those
 * beans this app needs must be declared explicitly under io.lanrara.
 */
@EnableCaching
@EnableTransactionManagement
@EnableAsync
@EnableScheduling
@SpringBootApplication(scanBasePackages = "io.lanrara", exclude = { DataSourceAutoConfiguration.class,
		UserDetailsServiceAutoConfiguration.class, LiquibaseAutoConfiguration.class, MongoAutoConfiguration.class,
		MongoDataAutoConfiguration.class, ElasticsearchRestClientAutoConfiguration.class })
public class MonolithicFrontApplication {

	private static final Logger log = LoggerFactory.getLogger(MonolithicFrontApplication.class);

	public static void main(String[] args) {
		// The relative path "./mono-front.pid" resolves against the process working directory, not
		// the jar location.
		SpringApplication application = new SpringApplicationBuilder()
				.sources(MonolithicFrontApplication.class)
				.listeners(new ApplicationPidFileWriter("./mono-front.pid"))
				.build();

		// Called before run, so this setup happens before the Spring context loads and creates any
		// beans.
		PlatformClassTransformHelper.initializeDefaultTransformedClasses();
		setDefaultProfile(application);
		application.run(args);
		// Reached only after run returns, that is, once the context has started.
		BeanConfigurationService.conditionalExcludeBeans();
	}

	// Reads only the JVM system property, so a profile given another way (such as a command-line
	// argument or an environment variable) is not seen here, and "local" is added alongside it.
	public static void setDefaultProfile(SpringApplication application) {
		String profile = System.getProperty("spring.profiles.active");
		// isEmpty treats both a missing property (null) and "" as unset, so a plain launch with no
		// -D flag runs with "local".
		if (StringUtils.isEmpty(profile)) {
			application.setAdditionalProfiles("local");
		}
	}

}
