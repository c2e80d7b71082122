/*
 * Runs the real main method and checks its side effects: a pid file holding this process id, and
 * the local profile when none is set. It also checks Hibernate enhancement of an entity class
 * loaded after start, and controller exclusion driven by command-line properties.
 */
package io.lanrara;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;

import io.lanrara.enhanced.SampleController;

import org.hibernate.engine.spi.ManagedEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;

@ExtendWith(OutputCaptureExtension.class)
class MonolithicFrontApplicationTest {

    @Test
    void startsWithPidFileLocalProfileAndEnhancedEntities(CapturedOutput output) throws Exception {
        MonolithicFrontApplication.main(new String[]{"--server.port=0"});
        assertThat(Files.readString(Path.of("mono-front.pid")).trim()).isEqualTo(String.valueOf(ProcessHandle.current().pid()));
        assertThat(output).contains("The following 1 profile is active: \"local\"");
        // Class.forName loads EnhancedSample only now, after main set up transformation, so it
        // implements ManagedEntity only if the enhancer ran on it.
        assertThat(ManagedEntity.class.isAssignableFrom(Class.forName("io.lanrara.enhanced.EnhancedSample"))).isTrue();
    }

    @Test
    void addsLocalProfileOnlyWithoutSystemProperty() {
        SpringApplication application = new SpringApplication();
        MonolithicFrontApplication.setDefaultProfile(application);
        assertThat(application.getAdditionalProfiles()).containsExactly("local");
        // An active profile set as a system property must stop the local profile being added; the
        // finally block clears it so later tests in the JVM start without it.
        System.setProperty("spring.profiles.active", "dev");
        try {
            application = new SpringApplication();
            MonolithicFrontApplication.setDefaultProfile(application);
            assertThat(application.getAdditionalProfiles()).isEmpty();
        } finally {
            System.clearProperty("spring.profiles.active");
        }
    }

    @Test
    void excludesListedControllersOnlyWhenSwitchedOn(CapturedOutput output) {
        // With exclusion on, the route is unregistered so /sample answers 404, and the bean
        // definition is removed.
        assertThat(startMonolithAndCallSample(true)).isEqualTo("404");
        assertThat(SampleController.context.containsBean("sampleController")).isFalse();
        assertThat(startMonolithAndCallSample(false)).isEqualTo("sample");
        assertThat(output).contains("모놀리틱 서비스에서 등록되는 Controller 셋팅 완료");
    }

    private String startMonolithAndCallSample(boolean conditionalExclude) {
        MonolithicFrontApplication.main(new String[]{"--server.port=0", "--platform.config.microservice.monolithic=true",
                "--platform.config.endpoint.conditional-exclude=" + conditionalExclude,
                "--platform.config.endpoint.excludes=sampleController"});
        // The static field holds the context of the latest start that created SampleController.
        int port = ((WebServerApplicationContext) SampleController.context).getWebServer().getPort();
        try {
            return RestClient.create().get().uri("http://localhost:" + port + "/sample").retrieve().body(String.class);
        } catch (HttpClientErrorException e) {
            // A 4xx reply throws HttpClientErrorException; its status is returned as text, so a
            // missing route gives "404".
            return String.valueOf(e.getStatusCode().value());
        }
    }
}
