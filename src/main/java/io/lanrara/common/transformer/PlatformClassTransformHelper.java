package io.lanrara.common.transformer;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.hibernate.bytecode.enhance.spi.DefaultEnhancementContext;
import org.hibernate.bytecode.enhance.spi.Enhancer;
import org.hibernate.bytecode.internal.BytecodeProviderInitiator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up load-time class transformation: every class under io/lanrara/ passes through Hibernate's
 * bytecode enhancer, so the JPA entities are enhanced however early they load.
 */
public class PlatformClassTransformHelper {

    private static final Logger log = LoggerFactory.getLogger(PlatformClassTransformHelper.class);

    /**
     * Must run before any class under io/lanrara/ loads. The transformer is added without
     * retransformation, so classes loaded earlier stay unenhanced.
     */
    public static void initializeDefaultTransformedClasses() {
        Enhancer enhancer = BytecodeProviderInitiator.buildDefaultBytecodeProvider()
                .getEnhancer(new DefaultEnhancementContext());
        // Attaches an agent to the running JVM, so this fails where the JVM does not allow
        // self-attach.
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                    ProtectionDomain protectionDomain, byte[] classfileBuffer) {
                // Class names come in internal form with slashes; they can be null for some
                // generated classes. Returning null keeps the bytes unchanged.
                if (className == null || !className.startsWith("io/lanrara/")) {
                    return null;
                }
                // The enhancer keeps state between calls, so classes loading in parallel take turns.
                synchronized (enhancer) {
                    // The enhancer returns null when a class needs no enhancement, so non-entities
                    // load as they are.
                    return enhancer.enhance(className, classfileBuffer);
                }
            }
        });
        log.info("Hibernate bytecode enhancement set up for classes under io.lanrara");
    }
}
