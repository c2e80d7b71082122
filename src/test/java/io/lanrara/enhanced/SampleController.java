package io.lanrara.enhanced;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/** A controller for the exclusion test; it also hands the tests the context that main started. */
@RestController
public class SampleController implements ApplicationContextAware {

    /**
     * Public and static so tests can reach the context that main started. Each context creating
     * this controller overwrites it.
     */
    public static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /**
     * Once excluded, this path answers 404.
     */
    @GetMapping("/sample")
    public String sample() {
        return "sample";
    }
}
