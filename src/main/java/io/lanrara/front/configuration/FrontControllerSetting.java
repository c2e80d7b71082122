/*
 * Chooses which Spring MVC controller scan runs from two properties, and maps static resource URLs
 * onto classpath folders. With monolithic off, only io.lanrara.front is scanned. With monolithic
 * on and conditional exclusion off, all of io.lanrara is scanned. With both on, neither scanning
 * class loads. The resource mapping class has no condition, so it loads in every mode.
 */
package io.lanrara.front.configuration;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class FrontControllerSetting {

    private static final Logger log = LoggerFactory.getLogger(FrontControllerSetting.class);

    /**
     * The monolithic property defaults to false, so this narrower scan is the one used when
     * nothing is set.
     */
    @ConditionalOnExpression("!${platform.config.microservice.monolithic:false}")
    @Configuration
    @EnableWebMvc
    @ComponentScan(value = {"io.lanrara.front"})
    public class FrontControllerConfig {
    }

    /**
     * Active only in a monolith that has not turned on conditional endpoint exclusion; it scans
     * all of io.lanrara so every module's controllers load in one context.
     */
    @ConditionalOnExpression("${platform.config.microservice.monolithic:false} && !${platform.config.endpoint.conditional-exclude:false}")
    @Configuration
    @EnableWebMvc
    @ComponentScan(value = {"io.lanrara"})
    public class PlatformControllerSetting {
        // Building this bean only writes the log line below; the method returns null as its value.
        @Bean(name = "testFrontControllers")
        public Properties test() {
            log.info("모놀리틱 서비스에서 등록되는 Controller 셋팅 완료");
            return null;
        }
    }

    @Configuration
    public class FrontWebConfig implements WebMvcConfigurer {

        @Override
        public void addResourceHandlers(ResourceHandlerRegistry registry) {
            log.info("Mapping below resources of classpath(include static) to /resources/ and /resources/static/\n /js/**, /css/**, /img/**, /image/**, /images/**, /font/**, /fonts/**, /favicon.ico");
            registry.addResourceHandler("/resources/**").addResourceLocations("classpath:/resources/");
            // Each handler tries its locations in the listed order, so /js/app.js is looked up at
            // classpath:/js/app.js before classpath:/static/js/app.js.
            registry.addResourceHandler("/js/**").addResourceLocations("classpath:/js/", "classpath:/static/js/");
            registry.addResourceHandler("/css/**").addResourceLocations("classpath:/css/", "classpath:/static/css/");
            // All three URL prefixes share the six locations, so /image/a.png can be served from
            // classpath:/img/a.png when the file exists there.
            registry.addResourceHandler("/img/**", "/image/**", "/images/**").addResourceLocations("classpath:/img/", "classpath:/image/", "classpath:/images/", "classpath:/static/img/", "classpath:/static/image/", "classpath:/static/images/");
            registry.addResourceHandler("/font/**", "/fonts/**").addResourceLocations("classpath:/font/", "classpath:/fonts/", "classpath:/static/font/", "classpath:/static/fonts/");
            registry.addResourceHandler("/favicon.ico").addResourceLocations("classpath:/static/");
        }
    }
}
