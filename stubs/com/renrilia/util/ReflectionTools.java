/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.reflections.Reflections;

/**
 * Class path scanning.
 */
public final class ReflectionTools {
    private ReflectionTools() {
    }

    /**
     * Adds the classes of the package, and of the packages below it, that carry the annotation.
     */
    public static void getTypesAnnotatedWith(Set<Class<?>> classes,
            Class<? extends Annotation> annotation, String pkg) {
        classes.addAll(new Reflections(pkg).getTypesAnnotatedWith(annotation));
    }
}
