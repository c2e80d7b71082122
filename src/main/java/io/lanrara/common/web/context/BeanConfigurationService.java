/*
 * Removes listed controllers from a running web context. Spring calls the setter, which stores the
 * context in a static field. The static conditionalExcludeBeans later reads the switch and the
 * bean names from the environment. It unregisters every request mapping whose handler bean has a
 * listed name, then deletes that bean definition. conditionalExcludeBeans must run after the field
 * is set, or it fails on a null context.
 */
package io.lanrara.common.web.context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Keeps the started context so that controllers listed in platform.config.endpoint.excludes can be
 * taken out of it when platform.config.endpoint.conditional-exclude is true.
 */
@Service
public class BeanConfigurationService implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(BeanConfigurationService.class);

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static void conditionalExcludeBeans() {
        // The default is false, so with the property absent nothing is removed.
        if (!context.getEnvironment().getProperty("platform.config.endpoint.conditional-exclude", Boolean.class, false)) {
            return;
        }
        String[] excludes = context.getEnvironment().getProperty("platform.config.endpoint.excludes", String[].class, new String[0]);
        // These casts assume a configurable context whose bean factory is also a bean definition
        // registry.
        BeanDefinitionRegistry registry = (BeanDefinitionRegistry) ((ConfigurableApplicationContext) context).getBeanFactory();
        var mappings = context.getBeansOfType(RequestMappingHandlerMapping.class).values();
        for (String name : excludes) {
            for (RequestMappingHandlerMapping mapping : mappings) {
                for (var entry : mapping.getHandlerMethods().entrySet()) {
                    // Handler methods detected by bean name carry that name as their bean, so this
                    // compares it with the listed name; routes of other beans stay.
                    if (name.equals(entry.getValue().getBean())) {
                        mapping.unregisterMapping(entry.getKey());
                    }
                }
            }
            // This throws if no bean of that name is defined. It runs after the routes are gone,
            // so none of them points to a removed bean.
            registry.removeBeanDefinition(name);
            log.info("Excluded controller bean {}", name);
        }
    }
}
